/*
 * Pops up a small list of fixed chat phrases near an anchor view and passes the tapped phrase to a
 * callback. A static reference keeps one popup at a time: show opens a popup when none is held and
 * closes the held one otherwise, so calling show twice toggles it. Both dismiss and the window's
 * dismiss listener clear the reference, so the next show opens a new popup.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * 快捷聊天短语列表View
 */

public class ChampionRaceQuickChatPopupView extends FrameLayout {
    private ListView listView;
    private ArrayAdapter<String> adapter;
    Context context;
    /**
     * Shared by all instances. show sets it, and it is cleared whenever the popup is dismissed.
     */
    private static FixedPopupWindow popup;
    /**
     * List rows follow this array's order, and the clicked position indexes the array directly.
     */
    private String[] quickPhrases = {"66666666", "陈独秀都没你秀", "花样作死", "膜拜大神", "瞬间爆炸"};
    private QuickChatCallback callback;

    public ChampionRaceQuickChatPopupView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Returns null when the call closes an existing popup, so callers must check the result.
     */
    public static  FixedPopupWindow show(View view, QuickChatCallback callback) {
        if (popup != null) {
            dismiss();
            return null;
        } else {
            int width = DensityUtil.dpToPx(168);
            int height = DensityUtil.dpToPx(124) ;
            FixedPopupWindow newPopup = new FixedPopupWindow(view.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            ChampionRaceQuickChatPopupView quickChatView = new ChampionRaceQuickChatPopupView(view.getContext());
            quickChatView.setCallback(callback);

            quickChatView.setLayoutParams(layoutParams);
            newPopup.setContentView(quickChatView);
            newPopup.setWidth(width);
            newPopup.setHeight(height);
            // The negative y offset lifts the popup above the anchor. Starting below the anchor,
            // it moves up by its own height plus 40 dp, which is 164 dp in total.
            newPopup.showAsDropDown(view, 0, -(height + DensityUtil.dpToPx(40)));
            // Clears the static reference even when the window is closed by something other than
            // dismiss, so show does not mistake a closed popup for an open one.
            newPopup.setOnDismissListener(ChampionRaceQuickChatPopupView::clearPopupRef);
            popup = newPopup;

            return popup;
        }
    }

    public static void dismiss() {
        if (popup != null) {
            // Dismissing also fires the listener that clears the reference, and the assignment
            // below covers the same case.
            popup.dismiss();
            popup = null;
        }
    }

    private void initView() {
        inflate(context, R.layout.champion_race_quick_chat_view, this);
        listView = (ListView)findViewById(R.id.champion_race_quick_chat_lv);

        adapter = new ArrayAdapter<>(context, R.layout.champion_race_quick_chat_item, quickPhrases);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // The callback gets the phrase before the popup closes, and nothing is sent if
                    // no callback is set.
                    callback.onPhraseSelected(quickPhrases[position]);
                }
                dismiss();
            }
        });
    }

    /* package */ static void clearPopupRef() {
        // Only resets the reference and leaves the window itself untouched.
        popup = null;
    }

    public void setCallback(QuickChatCallback callback) {
        this.callback = callback;
    }

    public interface QuickChatCallback {
        void onPhraseSelected(String msg);
    }
}
