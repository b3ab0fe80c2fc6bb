/*
 * A small popup listing bless entries, placed above an anchor view, with one popup tracked in a
 * static field. show builds the window and content view. When the room manager already holds
 * entries it shows them at once; otherwise it fetches the list and shows it on success, unless the
 * popup was dismissed meanwhile. While attached, refreshTask reloads the list every three seconds,
 * and refreshList copies the manager's current entries into the adapter. dismiss flags the view
 * before closing the window, so a pending first fetch will not open it.
 */
package com.talvavia.snake.module.social.wedding.dialog.blesspopup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.model.entity.social.wedding.BlessInfo;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;

import java.util.List;

/**
 * Description : wedding bless list
 */
public class WeddingBlessPopupView extends FrameLayout {

    private static FixedPopupWindow popup;

    private RecyclerView recyclerView;
    private BlessListAdapter adapter;
    /**
     * This is set by dismiss and read by the first-load callback in show, so a reply that arrives
     * after dismissal does not show the popup.
     */
    private boolean hasDismissed = false;

    // Reloads the bless list every 3 seconds while the view is shown.
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Removing the task first keeps only one pending copy, even when run is called while
            // another copy is queued, e.g. on a second attach.
            removeCallbacks(refreshTask);
            // When the view is not shown the fetch is skipped, but the task still schedules itself
            // again.
            if (isShown()) {
                getData();
            }

            // The loop keeps going until onDetachedFromWindow removes the task.
            postDelayed(this, 3000);
        }
    };

    public WeddingBlessPopupView(Context context) {
        super(context);

        inflate(context, R.layout.wedding_bless_popup_view, this);
        bindViews();
        setupList();
    }

    public static FixedPopupWindow show(View anchor) {
        if (popup != null) {
            dismiss();
        }

        // The size is fixed at 147 by 146 dp, converted to pixels and used for both the content
        // view and the window.
        final int width = DensityUtil.dpToPx(147.0F);
        final int height = DensityUtil.dpToPx(146.0F);

        final FixedPopupWindow popupWindow = new FixedPopupWindow(anchor.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        final WeddingBlessPopupView weddingBlessPopupView = new WeddingBlessPopupView(anchor.getContext());
        weddingBlessPopupView.setLayoutParams(lp);
        popupWindow.setContentView(weddingBlessPopupView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);

        // The popup height is passed as the offset, so showPopup can lift the window by its own
        // height.
        final Runnable show = ShowPopupRunnable.create(weddingBlessPopupView, popupWindow, anchor, height);

        // A fetch is needed first only when the manager's cached list is empty.
        if (WeddingRoomManager.getInstance().getSitInfo().getBlessInfos().size() > 0) {
            show.run();
        } else {
            WeddingRoomManager.fetchBlessList(new PidCallbackManager.Callback<List<BlessInfo>>() {
                @Override
                public void onSuccess(List<BlessInfo> response) {
                    // An empty response leaves the popup unshown; the dismissed flag covers a
                    // dismiss that happened while the fetch was running.
                    if (!weddingBlessPopupView.hasDismissed && WeddingRoomManager.getInstance().getSitInfo().getBlessInfos().size() > 0) {
                        show.run();
                    }
                }

                @Override
                public void onFail(TCPError error) {
                    // After a failed first load the popup stays created but is never shown.
                    Log.e("nightq", "getWeddingBlessList error = " + (error == null ? "" : error.desc));
                }
            });
        }

        // The window is stored before it becomes visible, so dismiss can also cancel a pending
        // first show.
        popup = popupWindow;
        return popup;
    }

    // Shows the popup above the anchor.
    static void showPopup(WeddingBlessPopupView view, FixedPopupWindow window, View anchor, int height) {
        view.refreshList();
        // showAsDropDown puts the window's top at the anchor's bottom, and this negative offset of
        // height plus 28 dp lifts it, so its bottom edge sits 28 dp above the anchor's bottom.
        window.showAsDropDown(anchor, 0, -(DensityUtil.dpToPx(28.0F) + height));
    }

    public static void dismiss() {
        // The content view is flagged before the window closes, so a first-load callback still in
        // flight sees the flag.
        if (popup != null) {
            ((WeddingBlessPopupView)popup.getContentView()).setHasDismiss(true);
            popup.dismiss();
            popup = null;
        }
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.wedding_bless_recycler_view);
    }

    private void setupList() {
        adapter = new BlessListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

    }

    private void refreshList() {
        // Entries are read from the manager, so the list shows whatever the manager holds at this
        // moment.
        adapter.setBlessInfos(WeddingRoomManager.getInstance().getSitInfo().getBlessInfos());
        adapter.notifyDataSetChanged();
    }

    private void startRefresh() {
        // This runs the task once right away, which fetches if the view is shown and schedules the
        // next run 3000 ms later.
        refreshTask.run();
    }

    private void getData() {
        WeddingRoomManager.fetchBlessList(new PidCallbackManager.Callback<List<BlessInfo>>() {
            @Override
            public void onSuccess(List<BlessInfo> response) {
                // The response argument is not used; the list is reloaded from the manager.
                refreshList();
            }

            @Override
            public void onFail(TCPError error) {
                Log.e("nightq", "getWeddingBlessList error = " + (error == null ? "" : error.desc));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        startRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops the periodic reload; attaching again starts it through onAttachedToWindow.
        removeCallbacks(refreshTask);
    }

    public void setHasDismiss(boolean hasDismiss) {
        this.hasDismissed = hasDismiss;
    }
}
