/*
 * Shows a red-packet chat message and, on tap, opens the dialog that fits its status. bindMessage
 * parses the content, shows its description, stamps the chat type into the parsed info as its
 * source and hands off to bindPacket. bindPacket reads the status once, shows the received icon
 * for any status other than 1, and installs a click listener keyed to that status. Each dialog it
 * opens gets a callback that runs bindPacket again with the same message and info.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.chat.RedPacketMsgInfo;
import com.talvavia.snake.module.chat.send.MsgJsonUtil;
import com.talvavia.snake.module.redpacket.RedPacketDetailDialog;
import com.talvavia.snake.module.redpacket.RedPacketReceiveDialog;

public class RedPacketsItem extends FrameLayout {

    boolean isSelf = false;

    private ImageView packetIcon;
    private ImageView receivedIcon;
    private TextView descView;

    public RedPacketsItem(@NonNull Context context, boolean isSelf) {
        super(context);
        this.isSelf = isSelf;
        initViews();
    }


    public void initViews() {
        inflate(getContext(), R.layout.chat_red_packet_item, this);
        packetIcon = (ImageView) findViewById(R.id.chat_red_packet_iv);
        receivedIcon = (ImageView) findViewById(R.id.chat_red_packet_received_iv);
        descView = (TextView) findViewById(R.id.chat_red_packet_desc_tv);

        packetIcon.setImageResource(isSelf ? R.drawable.chat_self_red_packet_icon : R.drawable.chat_friend_red_packet_icon);
        receivedIcon.setImageResource(isSelf ? R.drawable.chat_self_red_packet_receive_icon : R.drawable.chat_friend_red_packet_receive_icon);
    }


    public void bindMessage(ChatMsg chatMsg) {
        RedPacketMsgInfo msgInfo = MsgJsonUtil.parseRedPacket(chatMsg.getContent());

        descView.setText(msgInfo.desc);
        // The source must be set before bindPacket, because the dialogs receive this same info
        // object.
        msgInfo.source = chatMsg.getChatType();
        bindPacket(chatMsg, msgInfo);
    }


    final void bindPacket(final ChatMsg chatMsg, final RedPacketMsgInfo msgInfo) {

        // Read once per bind; the listener acts on this value until bindPacket runs again.
        final int status = msgInfo.getStatus();
        receivedIcon.setVisibility(status != 1 ? VISIBLE : GONE);

        // Replaces any earlier listener, so only the latest bind's status drives the click.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // 弹窗关闭后重新绑定红包状态
                switch (status) {
                    case 1:
                        // For status 1, the detail dialog opens only for one's own message in chat
                        // type 1; every other case opens the receive dialog.
                        if (isSelf && chatMsg.getChatType() == 1) {
                            //如果是自己的消息，选择弹出来详情界面
                            RedPacketDetailDialog.fetchAndShow(getContext(), chatMsg.getSend_uid(), chatMsg.getMid(), msgInfo, () -> bindPacket(chatMsg, msgInfo));
                        } else {
                            RedPacketReceiveDialog.show(getContext(), chatMsg.getSend_uid(), chatMsg.getMid(), msgInfo, () -> bindPacket(chatMsg, msgInfo));
                        }
                        break;
                    // Status 4 shows a toast only, statuses 2 and 3 open the detail dialog, and
                    // any other value does nothing.
                    case 4:
                        ToastUtil.show("红包已过期");
                        break;
                    case 2:
                    case 3:
                        RedPacketDetailDialog.fetchAndShow(getContext(), chatMsg.getSend_uid(), chatMsg.getMid(), msgInfo, () -> bindPacket(chatMsg, msgInfo));
                        break;
                }
            }
        });

    }
}
