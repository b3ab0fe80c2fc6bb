/*
 * Builds two kinds of dialog in code on top of BaseDialog2, each with the dialog_style theme at
 * half width. One is a tip dialog inflated from a layout, with a title, a message and one confirm
 * button. The other is a vertical list of text rows with an optional header row. Each clickable
 * row or button dismisses the dialog first and then calls the caller's listener, and both methods
 * show the dialog before they return.
 */
package com.talvavia.snake.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.BaseDialog2;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class DialogFactory {

    /**
     * Callback for showSingleButtonDialog; in the code here only onConfirm is ever invoked.
     */
    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * 只带一个确定按钮
     */
    public static Dialog showSingleButtonDialog(Context context, String title, String content, String confirm, boolean cancelable, ButtonListener buttonListener) {
        // The layout is inflated with a null parent, so its root takes its size from the dialog
        // window once setContentView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.inner_dialog_tip_single_bt, null);
        final BaseDialog2 singleBtDialog = new BaseDialog2(context, R.style.dialog_style);
        singleBtDialog.setContentView(view);
        // The cancelable argument goes only to setCanceledOnTouchOutside and does not touch
        // back-key handling here.
        singleBtDialog.setCanceledOnTouchOutside(cancelable);
        singleBtDialog.setHalfWidth();
        TextView tv_titlle = (TextView) view.findViewById(R.id.id_single_bt_tl);
        TextView tv_content = (TextView) view.findViewById(R.id.id_single_bt_content_tx);
        // A null or empty title falls back to the default tip title, and an empty confirm text
        // keeps the layout's own button label.
        if (title == null || "".equals(title)) {
            title = "提示";
        }
        tv_titlle.setText(title);
        tv_content.setText(content);
        TextView button_sure = (TextView) view.findViewById(R.id.id_single_bt_sure_bt);
        if (!TextUtils.isEmpty(confirm)) {
            button_sure.setText(confirm);
        }
        button_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleBtDialog.dismiss();
                // The listener may be null, in which case the button only dismisses the dialog.
                if (buttonListener != null) {
                    buttonListener.onConfirm();
                }
            }
        });
        singleBtDialog.show();
        return singleBtDialog;
    }

    // 设置Item
    private static TextView addActionItem(Context context, LinearLayout linearLayout) {
        TextView tvFirst = new TextView(context);
        tvFirst.setTextColor(Color.WHITE);
        tvFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvFirst.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvFirst.setPadding(DensityUtil.dp2px(15f), DensityUtil.dp2px(12f), 0, DensityUtil.dp2px(12f));
        tvFirst.setBackgroundResource(R.drawable.shape_ff5758_corners_tl4_tr4);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(tvFirst, layoutParams);

        ImageView divider = new ImageView(context);
        divider.setBackgroundColor(Color.rgb(221, 220, 224));
        LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(0.5f));
        linearLayout.addView(divider, resultParams);

        return tvFirst;
    }

    // 设置Item
    private static TextView addTextItem(Context context, LinearLayout linearLayout, boolean isLastButton, boolean containTitle) {
        TextView tvFirst = new TextView(context);
        tvFirst.setTextColor(Color.rgb(51, 51, 51));
        tvFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tvFirst.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvFirst.setPadding(DensityUtil.dp2px(15f), 0, 0, 0);
        if (containTitle && isLastButton) {
            tvFirst.setBackgroundResource(R.drawable.sel_f0f0f0_corners4);
        } else {
            tvFirst.setBackgroundResource(R.drawable.sel_f0f0f0);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(60));
        linearLayout.addView(tvFirst, layoutParams);

        if (!isLastButton) {
            ImageView divider = new ImageView(context);
            divider.setBackgroundColor(Color.rgb(221, 220, 224));
            LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(0.5f));
            linearLayout.addView(divider, resultParams);
        }
        return tvFirst;
    }

    /**
     * Example: three items with containTitle true give header, divider, row0, divider, row1,
     * divider, row2, and tapping row2 dismisses the dialog and then reports index 2. An empty
     * items array shows only the header, or an empty layout when there is no title, and
     * selectListener must be non-null once any row is tapped.
     */
    public static void showListDialog(Context context, String[] items, boolean containTitle, String actionTitleName, boolean canceledOnTouchOutside, ItemSelectListener selectListener) {
        // 使用 LinearLayout 布局
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final BaseDialog2 singleBtDialog = new BaseDialog2(context, R.style.dialog_style);
        singleBtDialog.setContentView(linearLayout);
        singleBtDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        singleBtDialog.setHalfWidth();

        if (containTitle) {
            TextView textView = addActionItem(context, linearLayout);
            textView.setText(actionTitleName == null ? "" : actionTitleName);
        }

        int selectSize = items.length;

        // 循环加入 item
        for (int i = 0; i < selectSize; ++i) {
            TextView textView = addTextItem(context, linearLayout, i == selectSize - 1, containTitle);
            textView.setText(items[i]);
            // Copying the loop counter into an effectively final local lets each listener capture
            // its own row index.
            int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    singleBtDialog.dismiss();
                    selectListener.onSelect(index);
                }
            });
        }

        // When outside cancel is on, a tap on the layout itself also dismisses the dialog; rows
        // have their own click listeners, so their taps stay with them.
        if (canceledOnTouchOutside) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    singleBtDialog.dismiss();
                }
            });
        }
        singleBtDialog.show();
    }

    /**
     * Receives the position in items of the tapped row, and the header row is not counted.
     */
    public interface ItemSelectListener {
        // index 从 0 开始
        void onSelect(int index);
    }
}
