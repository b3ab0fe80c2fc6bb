package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.render.ChatMsgCache;
import com.talvavia.snake.online.main.ui.dialog.championRaceChat.ChampionRaceChatAdapter;

/**
 * History popup for chat messages. It tracks whether the user is at the bottom of the list and
 * counts unread messages that arrived while scrolled up.
 */
public class ChampionRaceChatHistoryPopupView extends FrameLayout {
    private RecyclerView historyList;
    private TextView newTipText;
    private ChampionRaceChatAdapter adapter;
    private boolean initialized = false;
    private boolean atBottom = true;
    private boolean autoScroll = true;
    private int newCount;
    private int anchorIndex;
    /**
     * There is at most one popup at a time. The static reference also lets show act as a toggle.
     */
    private static FixedPopupWindow popup;

    public ChampionRaceChatHistoryPopupView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.champion_race_chat_history_popup_view, this);

        initViews();
        initAdapter();
    }

    public static FixedPopupWindow show(View view) {
        if (popup != null) {
            // Calling show while a popup is open closes it and returns null.
            dismiss();
            return null;
        } else {
            int width = DensityUtil.dpToPx(316);
            int height = DensityUtil.dpToPx(124);
            FixedPopupWindow newPopup = new FixedPopupWindow(view.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            ChampionRaceChatHistoryPopupView chatHistoryView = new ChampionRaceChatHistoryPopupView(view.getContext());
            chatHistoryView.setLayoutParams(layoutParams);
            newPopup.setContentView(chatHistoryView);

            newPopup.setWidth(width);
            newPopup.setHeight(height);
            newPopup.setOnDismissListener(ChampionRaceChatHistoryPopupView::clearPopupRef);
            // This runs before showAsDropDown, so the list scrolls to the newest message as the
            // popup appears.
            chatHistoryView.onNewMessage();
            // The negative y offset places the popup above the anchor view, with an extra 40dp
            // gap.
            newPopup.showAsDropDown(view, 0, -(height + DensityUtil.dpToPx(40)));
            popup = newPopup;

            return popup;
        }
    }

    public static void dismiss() {
        if (popup != null) {
            // An IllegalArgumentException thrown by dismiss is ignored, and the reference is
            // cleared either way.
            try {
                popup.dismiss();
            } catch (IllegalArgumentException e) {
                // ignored
            }
            popup = null;
        }
    }

    private void initViews() {
        historyList = findViewById(R.id.race_chat_history_recycler_view);
        newTipText = findViewById(R.id.race_chat_history_new_tip_tv);
        historyList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    int curIndex = ((LinearLayoutManager)lm).findLastVisibleItemPosition();
                    // Reaching the last cached message counts as being at the bottom, which clears
                    // the unread count and the tip.
                    if (curIndex < ChatMsgCache.getInstance().getMessages().size() - 1) {
                        atBottom = false;
                    } else {
                        atBottom = true;
                        newCount = 0;
                        newTipText.setVisibility(GONE);
                    }

                    if (newState == RecyclerView.SCROLL_STATE_IDLE && newCount > 0) {
                        // anchorIndex is the first unread position. Example: anchor 10, last
                        // visible 12 gives 3 messages seen, which are taken off newCount.
                        int visibleNew = curIndex - anchorIndex + 1;
                        if (visibleNew > 0) {
                            newCount -= visibleNew;
                            newTipText.setText("新消息" + newCount);
                            newTipText.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        });
        historyList.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the list shrinks in height, re-scroll to the end after the layout pass, but
                // only if following was not paused by an unread backlog.
                if (bottom < oldBottom) {
                    historyList.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (autoScroll) {
                                        historyList.scrollToPosition(historyList.getAdapter().getItemCount() - 1);
                                    }
                                }
                            });
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new ChampionRaceChatAdapter(getContext(), ChatMsgCache.getInstance().getMessages());
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        historyList.setAdapter(adapter);
    }

    /* package */ static void clearPopupRef() {
        popup = null;
    }

    public void onNewMessage() {
        if (atBottom) {
            // Scrolling to size() (one past the last index) pins the list to the newest item.
            historyList.smoothScrollToPosition(ChatMsgCache.getInstance().getMessages().size());
            autoScroll = true;
            newTipText.setVisibility(GONE);
        } else {
            if (newCount == 0) {
                // The anchor is set only on the first unread message, so later arrivals do not
                // move it.
                anchorIndex = ChatMsgCache.getInstance().getMessages().size() - 1;
            }
            newCount++;
            autoScroll = false;

            newTipText.setVisibility(VISIBLE);
            newTipText.setText("新消息" + newCount);
            newTipText.setVisibility(VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
