/*
 * Lists marriage messages. Each row shows the title and partner avatar, plus a red dot when
 * MarryManager still counts the message id as unread. The "look" button marks the message read and
 * hands it to MarryMessageHandler. The handler's callback either drops the row locally (types 2
 * and 6) or deletes it on the server first (3, 4, 7, 8, 9). removeMessageItem keeps the adapter
 * list and the manager in step and fires EmptyListener when the list runs out.
 */
package com.talvavia.snake.module.social.church.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.social.marry.MarryMessageInfo;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.social.church.MarryMessageHandler;

import java.util.List;

public class MessageListAdapter extends BaseRecyclerAdapter<MarryMessageInfo> {
    private RingManager ringManager = RingManager.getInstance();
    private MarryManager messageManager = MarryManager.getInstance();

    /**
     * Optional; removeMessageItem checks it for null.
     */
    private EmptyListener listener;

    public MessageListAdapter(Context c, List<MarryMessageInfo> list) {
        super(c, R.layout.church_message_item, list);
    }

    @Override
    public void bindItem(ViewHolder holder, final MarryMessageInfo info, int position) {
        final HeadIconView husband = (HeadIconView) holder.getView(R.id.message_husband_header);
        final HeadIconView wife = (HeadIconView) holder.getView(R.id.message_wife_header);
        TextView desc = (TextView) holder.getView(R.id.message_desc_tv);
        final RingView ringView = (RingView) holder.getView(R.id.message_ring_view);
        Button look = (Button) holder.getView(R.id.message_look_btn);
        ImageView delete = (ImageView) holder.getView(R.id.message_delete_iv);
        final View redDot = holder.getView(R.id.message_reddot_view);

        desc.setText(info.title);
        husband.showAvatar(info.cpUser);
        // Everything optional is hidden first because holders are recycled; the type branches
        // below turn back on only what each type needs.
        wife.setVisibility(View.GONE);
        ringView.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        redDot.setVisibility(View.GONE);

        if (messageManager.getUnreadIds().contains(info.msgId)) {
            redDot.setVisibility(View.VISIBLE);
        }

        if (info.type == MarryMessageInfo.TYPE_INVITE_CARD) {
            wife.setVisibility(View.VISIBLE);
            // The ring shows only when RingManager knows the message's ringId.
            ringView.setVisibility(ringManager.getRingModel(info.ringId) != null ? View.VISIBLE : View.GONE);
            delete.setVisibility(View.VISIBLE);
            // Only invite-card rows have a second avatar, which is the message's user rather than
            // the partner.
            wife.showAvatar(info.user);
            ringView.bindRing(ringManager.getRingModel(info.ringId));
        } else if (info.type == MarryMessageInfo.TYPE_MARRY_ME) {
            ringView.setVisibility(ringManager.getRingModel(info.ringId) != null ? View.VISIBLE : View.GONE);
            ringView.bindRing(ringManager.getRingModel(info.ringId));
        }

        delete.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Marking read and refreshing the unread count happen before the server call, so
                // the count drops even if the delete fails.
                messageManager.markMessageRead(info.msgId);
                messageManager.notifyUnreadCount(messageManager.syncMessages());
                deleteMessageOnServer(info);
            }
        });

        look.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Hides the dot at once instead of waiting for the next bind.
                redDot.setVisibility(View.GONE);

                messageManager.markMessageRead(info.msgId);
                messageManager.notifyUnreadCount(messageManager.syncMessages());

                // A new handler for each click, so its stored fields never carry over from another
                // message.
                MarryMessageHandler messageHandler = new MarryMessageHandler();
                messageHandler.handle(v.getContext(), info, new MarryMessageHandler.ActionCallback() {
                    @Override
                    public void onAction(int type, boolean result) {
                        // Switches on info.type, which matches the callback's type since the
                        // handler reports marryInfo.type.
                        switch (info.type) {
                            case 2:
                            case 6:
                                // Types 2 and 6 are only removed locally, with no server delete.
                                removeMessageItem(info);
                                if (result) {
                                    // On success, a proposal pushes type 3 and a divorce request
                                    // type 8 to the manager.
                                    if (info.type == MarryMessageInfo.TYPE_MARRY_ME) {
                                        messageManager.onMarryPushType(3);
                                    }

                                    if (info.type == MarryMessageInfo.TYPE_MARRY_DIVORCE) {
                                        messageManager.onMarryPushType(8);
                                    }
                                }
                                break;

                            case 3:
                            case 4:
                            case 7:
                            case 8:
                            case 9:
                                // Read-only outcomes are deleted on the server, and the row
                                // disappears only after that succeeds; type 5 never reaches this
                                // callback.
                                deleteMessageOnServer(info);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes by equality from the adapter's list, rebinds all rows, then drops the id from the
     * manager.
     */
    void removeMessageItem(final MarryMessageInfo info) {
        getDataList().remove(info);
        notifyDataSetChanged();

        messageManager.removeMessage(info.msgId);

        // Fires only when this removal empties the list and a listener is set.
        if (getDataList().isEmpty() && listener != null) {
            listener.onEmpty();
        }
    }

    public void setEmptyListener(EmptyListener listener) {
        this.listener = listener;
    }

    public interface EmptyListener {
        void onEmpty();
    }

    /**
     * Used for every deletion here, whatever the type. On error a toast shows and the row stays.
     */
    void deleteMessageOnServer(final MarryMessageInfo info) {
        messageManager.cancelWeddingInvite(info.msgId, new SimpleHandler.SimpleCallback() {
            @Override
            public void onError(String error) {
                ToastUtil.show(error);
            }

            @Override
            public void onSuccess() {
                removeMessageItem(info);
            }
        });
    }
}
