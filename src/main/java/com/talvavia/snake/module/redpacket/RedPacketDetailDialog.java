/*
 * Shows the outcome of a red packet in one of two states: a detail state with a summary line and
 * the list of receivers, or an empty state with a link for loading that detail. The constructor
 * used sets emptyMode, and both constructors end in initViews, which wires the clicks and calls
 * bindData to fill whichever state applies. The static show and showById host the view through
 * DialogBuilder, while fetchAndShow first requests the packet and shows the dialog only if that
 * request succeeds. In the empty state, tapping the check-detail text requests the same data,
 * stores it, clears emptyMode and runs bindData again.
 */
package com.talvavia.snake.module.redpacket;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class RedPacketDetailDialog extends DialogContainerView {
    private TextView nameText;
    private TextView descText;

    private FrameLayout emptyLayout;
    private TextView checkDetailText;

    private LinearLayout detailLayout;
    private TextView sendInfoText;
    private RecyclerView detailList;

    private HeadIconView headIcon;
    private ImageView closeIcon;


    private String senderId;
    private String packetId;
    private RedPacketMsgInfo msgInfo;
    private RedPacketModel packetModel;
    /**
     * Decides which of the two layouts bindData makes visible; true only for the packetId
     * constructor, until getRedPacketDetail succeeds.
     */
    private boolean emptyMode = false;

    /**
     * Detail-state constructor. Every field must be assigned before initViews, because initViews
     * calls bindData, which reads msgInfo, senderId and packetModel.
     */
    public RedPacketDetailDialog(Context context, String sendId, RedPacketMsgInfo msgInfo, RedPacketModel packetModel) {
        super(context);
        this.emptyMode = false;
        this.senderId = sendId;
        this.msgInfo = msgInfo;
        this.packetModel = packetModel;
        initViews();
    }

    /**
     * Empty-state constructor: packetModel stays null until getRedPacketDetail stores a result.
     */
    public RedPacketDetailDialog(Context context, String sendId, String packetId, RedPacketMsgInfo msgInfo) {
        super(context);
        this.emptyMode = true;
        this.senderId = sendId;
        this.packetId = packetId;
        this.msgInfo = msgInfo;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.red_packet_receive_detail_dialog, this);
        nameText = findViewById(R.id.red_packet_received_name_tv);
        descText = findViewById(R.id.red_packet_received_desc_tv);
        emptyLayout = findViewById(R.id.red_packet_empty_lay);
        checkDetailText = findViewById(R.id.received_check_detail_tv);

        detailLayout = findViewById(R.id.red_packet_detail_lay);
        sendInfoText = findViewById(R.id.red_packet_send_info_tv);
        detailList = findViewById(R.id.red_packet_detail_rv);

        headIcon = findViewById(R.id.red_packet_received_head_icon);

        closeIcon = findViewById(R.id.red_packet_received_close_iv);
        closeIcon.setOnClickListener(v -> onCloseClick(v));
        // clickListener is an instance field initialiser, so it is already set once super(context)
        // returns, before this constructor body runs.
        checkDetailText.setOnClickListener(clickListener);

        bindData();
    }

    public static void show(Context context, String sendId, RedPacketMsgInfo msgInfo, RedPacketModel packetModel) {
        // Built so that tapping outside does not dismiss it; the close icon calls close().
        DialogBuilder.create().
                setContentView(new RedPacketDetailDialog(context, sendId, msgInfo, packetModel)).
                setCancelableOnTouchOutside(false).setMode(1).build();

    }

    public static void showById(Context context, String sendId, String packetId, RedPacketMsgInfo msgInfo) {
        DialogBuilder.create().
                setContentView(new RedPacketDetailDialog(context, sendId, packetId, msgInfo)).
                setCancelableOnTouchOutside(false).setMode(1).build();
    }

    /**
     * Requests the packet with 2 as the third argument, as getRedPacketDetail does. On success it
     * shows the detail state with the returned model. On error it shows the server message, runs
     * clear if one was given and opens no dialog.
     */
    public static void fetchAndShow(Context context, String sendId, String packetId, RedPacketMsgInfo msgInfo, Runnable clear) {
        RedPacketHelper.receiveRedPacket(packetId, msgInfo, 2, new RedPacketHandler.RedPacketCallback() {
            @Override
            public void onRedPacket(RedPacketModel data) {
                show(context, sendId, msgInfo, data);
            }

            @Override
            public void onError(int code, String errMsg) {
                ToastUtil.show(errMsg);
                if (clear != null) {
                    clear.run();
                }
            }
        });
    }

    final void onCloseClick(View view) {
        close();
    }

    private void bindData() {
        // Both layouts are set on every call, so the rebind after a successful fetch switches the
        // view from the empty state to the detail state.
        emptyLayout.setVisibility(emptyMode ? VISIBLE : GONE);
        detailLayout.setVisibility(emptyMode ? GONE : VISIBLE);

        // msgInfo is dereferenced here, so both constructors need a non-null msgInfo.
        descText.setText(msgInfo.desc);

        // The sender is fetched on every bind, including the rebind after a fetch. If the fetch
        // fails, the avatar and name keep their layout defaults.
        loadSenderInfo();
        // In detail mode with a null model, the summary and the list stay empty.
        if (!emptyMode && packetModel != null) {
            // A total of one packet gets the short form: total_diamond 50 gives "1个红包，共50".
            // Otherwise num 3, total_num 5, diamond 120 and total_diamond 200 give
            // "已领取3/5个，共120/200".
            boolean normalPacket = packetModel.total_num == 1;
            String sendInfo = normalPacket ?
                    String.format("1个红包，共%d", packetModel.total_diamond) :
                    String.format("已领取%d/%d个，共%d/%d", packetModel.num, packetModel.total_num, packetModel.diamond, packetModel.total_diamond);
            sendInfoText.setText(sendInfo);
            // Each bind installs a fresh layout manager and a fresh adapter over the model's
            // receivers.
            detailList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            detailList.setAdapter(new RedPacketReceiveAdapter(getContext(), packetModel.redPacketsReceivers));
        }
    }


    private void loadSenderInfo() {
        UserInfoManager.getInstance().fetchUserInfo(senderId, new UserInfoListener() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                headIcon.showAvatar(userInfo);
                nameText.setText(userInfo.nickname);
            }

            @Override
            public void onFail(String err) {

            }
        });

    }

    /**
     * Same request as fetchAndShow, but the result updates this dialog in place. On error it only
     * shows the message, and the dialog stays in the empty state.
     */
    private void getRedPacketDetail() {
        RedPacketHelper.receiveRedPacket(packetId, msgInfo, 2, new RedPacketHandler.RedPacketCallback() {
            @Override
            public void onError(int code, String errMsg) {
                ToastUtil.show(errMsg);
            }

            @Override
            public void onRedPacket(RedPacketModel data) {
                packetModel = data;
                emptyMode = false;
                bindData();
            }
        });
    }

    /**
     * Only checkDetailText is registered with this listener; the identity check keeps other views
     * from triggering the fetch.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (checkDetailText == v) {
                getRedPacketDetail();
            }
        }
    };
}
