/*
 * Shows an unopened red packet with the sender's avatar, name and description, and handles opening
 * it. show builds the view, then setData stores the ids, the message and the onOpened callback and
 * starts loading the sender. After that, DialogBuilder hosts the view. Tapping the open icon sends
 * a request whose result picks the next step: a frame animation followed by the detail dialog, or
 * a message and a closed dialog. Tapping the check-detail text skips opening and goes straight to
 * RedPacketDetailDialog.fetchAndShow.
 */
package com.talvavia.snake.module.redpacket;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.chat.RedPacketMsgInfo;
import com.talvavia.snake.model.entity.social.wedding.RedPacketModel;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.store.item.RedPacketHelper;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.request.balance.RedPacketHandler;

public class RedPacketReceiveDialog extends DialogContainerView {

    HeadIconView headIcon;
    TextView nameText;
    private TextView descText;

    private TextView checkDetailText;
    private ImageView closeIcon;
    private ImageView openIcon;

    /**
     * Optional. Runs once for each response to the open request, success or error. It is also
     * passed to fetchAndShow as the callback for a failed fetch.
     */
    Runnable onOpened;
    String senderId;
    String packetId;
    RedPacketMsgInfo msgInfo;

    /**
     * Only inflates and wires clicks. The packet data arrives later through setData, which show
     * calls before building the dialog.
     */
    public RedPacketReceiveDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.red_packet_receive, this);
        headIcon = findViewById(R.id.red_packet_head_icon);
        nameText = findViewById(R.id.red_packet_name_tv);
        descText = findViewById(R.id.red_packet_desc_tv);
        checkDetailText = findViewById(R.id.check_detail_tv);
        closeIcon = findViewById(R.id.receive_red_packet_close_iv);
        openIcon = findViewById(R.id.red_packet_receive_iv);
        closeIcon.setOnClickListener(v -> onCloseClick(v));
        checkDetailText.setOnClickListener(clickListener);
        openIcon.setOnClickListener(clickListener);
    }

    public static void show(Context context, String sendId, String packetId, RedPacketMsgInfo msgInfo, Runnable onOpen) {
        RedPacketReceiveDialog redPacketReceiveDialog = new RedPacketReceiveDialog(context);
        redPacketReceiveDialog.setData(sendId, packetId, msgInfo, onOpen);
        DialogBuilder
                .create()
                .setContentView(redPacketReceiveDialog)
                .setCancelableOnTouchOutside(false)
                .setMode(1)
                .build();
    }

    final void onCloseClick(View view) {
        close();
    }


    private void loadSenderInfo() {
        UserInfoManager.getInstance().fetchUserInfo(senderId, new UserInfoListener() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // post moves the avatar and name update onto the view's UI-thread queue.
                post(() -> {
                    headIcon.showAvatar(userInfo);
                    nameText.setText(userInfo.nickname);
                });
            }

            @Override
            public void onFail(String err) {

            }
        });
        // Set synchronously, so msgInfo must be non-null when setData runs.
        descText.setText(msgInfo.desc);
    }

    private void requestOpen() {
        // Opens with 1 as the third argument, where the detail dialog's requests pass 2.
        RedPacketHelper.receiveRedPacket(packetId, msgInfo, 1, new RedPacketHandler.RedPacketCallback() {
            @Override
            public void onRedPacket(RedPacketModel data) {
                if (onOpened != null) {
                    onOpened.run();
                }
                playOpenAnimation();
                // The detail dialog replaces this one 650 ms after the open animation starts, and
                // it receives the model from this response.
                postDelayed(() -> {
                    openDetailWithModel(data);
                }, 650);
            }

            @Override
            public void onError(int code, String errMsg) {
                if (onOpened != null) {
                    onOpened.run();
                }

                // 504: 红包已领完, 503: 已领取过
                if (code == 504) {
                    // The same animation and delay as on success, but the detail is shown in its
                    // empty state by id, with no model.
                    playOpenAnimation();
                    postDelayed(() -> {
                        closeAndOpenDetail();
                    }, 650);
                } else if(code == 503){
                    ToastUtil.show("红包已领取过");
                    close();
                    // onOpened has already run above. If this fetch fails, it runs a second time.
                    RedPacketDetailDialog.fetchAndShow(getContext(), senderId, packetId, msgInfo, onOpened);
                }else {
                    ToastUtil.show(errMsg);
                    close();
                }
            }


            // Both helpers close this dialog first and then show the detail dialog with the same
            // sender and message.
            void closeAndOpenDetail() {
                close();
                RedPacketDetailDialog.showById(getContext(), senderId, packetId, msgInfo);
            }


            void openDetailWithModel(RedPacketModel data) {
                close();
                RedPacketDetailDialog.show(getContext(), senderId, msgInfo, data);
            }
        });
    }


    /**
     * Replaces the icon image with the open animation and starts it. The cast requires that
     * drawable to be an AnimationDrawable, and the null check covers a missing drawable.
     */
    final void playOpenAnimation() {
        openIcon.setImageResource(R.drawable.anim_red_pack_open);
        AnimationDrawable anim = (AnimationDrawable) openIcon.getDrawable();
        if (anim != null) {
            anim.start();
        }
    }

    public void setData(String sendId, String packetId, RedPacketMsgInfo msgInfo, Runnable onOpen) {
        this.senderId = sendId;
        this.packetId = packetId;
        this.msgInfo = msgInfo;
        this.onOpened = onOpen;
        loadSenderInfo();
    }

    /**
     * Shared by the check-detail text and the open icon, and told apart by reference comparison.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (checkDetailText == v) {
                close();
                // No open request is sent on this path; the detail is fetched directly.
                RedPacketDetailDialog.fetchAndShow(getContext(), senderId, packetId, msgInfo, onOpened);
            } else if (openIcon == v) {
                requestOpen();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        openIcon.clearAnimation();
    }
}
