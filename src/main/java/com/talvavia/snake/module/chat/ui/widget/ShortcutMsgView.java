/*
 * Lists the shortcut reply texts from SubConfig's text config in a vertical list divided in
 * #E3E3E7, placed inside a popup. show builds the view, puts it in a FixedPopupWindow of 260 by
 * 203 dp centred below the anchor, and sets a ShortcutSelectDismisser as the view's listener. A
 * tapped text therefore closes the window first and then reaches the caller's listener. The list
 * is read once, when the view is built.
 */
package com.talvavia.snake.module.chat.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.CustomRecycleView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.store.SubConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊键盘输入框里, 快捷回复的内容
 */
public class ShortcutMsgView extends FrameLayout {

    private CustomRecycleView msgRecycleView;
    /**
     * Read when a row is clicked; show sets it to a dismisser, and null makes clicks do nothing.
     */
    private ShortcutSelectListener shortcutSelectListener;

    public ShortcutMsgView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.chat_shortcut_msg_view, this);

        msgRecycleView = (CustomRecycleView) findViewById(R.id.chat_shortcut_msg_rv);

        msgRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        msgRecycleView.addItemDecoration(new ListDividerDecoration(Color.parseColor("#E3E3E7"), 0, DensityUtil.dp2px(1), 1));

        msgRecycleView.setAdapter(new ShortcutMsgAdapter(getContext(), getShortcutMsg()));
    }

    //1.创建窗口实例 2.窗口上内容 3.设置代理 接收 dismiss 4.展示
    public static void show(final View anchor, ShortcutSelectListener shortcutSelectListener) {
        ShortcutMsgView msgView = new ShortcutMsgView(anchor.getContext());
        int w = DensityUtil.dp2px(260);
        int h = DensityUtil.dp2px(187);
        FixedPopupWindow dialog = new FixedPopupWindow(msgView, w, h);

        // Centres the window on the anchor: an anchor 80 px wide and a window 260 px wide give 40
        // - 130 = -90 px.
        int xOffset = anchor.getWidth() / 2 - w / 2;
        msgView.setShortcutSelectListener(ShortcutSelectDismisser.create(dialog, shortcutSelectListener));

        dialog.showAsDropDown(anchor, xOffset, 0);
    }

    /**
     * Closes the window first, then notifies; with a null listener the chosen text is dropped but
     * the window still closes.
     */
    static void dismissAndNotify(FixedPopupWindow dialog, ShortcutSelectListener shortcutSelectListener, String content) {
        dialog.dismiss();
        if (shortcutSelectListener != null) {
            shortcutSelectListener.onSelected(content);
        }
    }

    /**
     * Returns the text config's shortcutMsg list, which the constructor hands to the adapter as
     * the row data.
     */
    private ArrayList<String> getShortcutMsg() {
        return SubConfig.getTextConfig().shortcutMsg;
    }

    public void setShortcutSelectListener(ShortcutSelectListener shortcutSelectListener) {
        this.shortcutSelectListener = shortcutSelectListener;
    }

    //回调给控制器去发送信息
    public interface ShortcutSelectListener {
        void onSelected(String tips);
    }


    private class ShortcutMsgAdapter extends BaseRecyclerAdapter<String> {
        public ShortcutMsgAdapter(Context context, List<String> datas) {
            super(context, R.layout.chat_shortcut_msg_item, datas);
        }

        @Override
        public void convert(ViewHolder holder, final String item, int position) {
            TextView msgTxt = (TextView) holder.getView(R.id.chat_shortcut_msg_tv);
            msgTxt.setText(item);

            // The listener field is read at click time, so the dismisser that show sets after
            // construction is the one that receives the text.
            holder.getConvertView().setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (shortcutSelectListener != null) {
                        shortcutSelectListener.onSelected(item);
                    }
                }
            });
        }
    }
}
