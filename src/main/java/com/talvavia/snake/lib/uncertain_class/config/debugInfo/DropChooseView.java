/*
 * A labelled row whose selection text opens a half-width dialog listing string choices. Picking a
 * row dismisses the dialog and passes that row's index to a DialogFactory.ItemSelectListener. The
 * selection text responds only after setChooseItems is called. setDescTx and setSelectionTx just
 * set text, so showing the chosen value is up to the caller's listener.
 */
package com.talvavia.snake.lib.uncertain_class.config.debugInfo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogFactory;
import com.talvavia.snake.helper.dialog.base.BaseDialog2;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * @brief 带下拉效果的 view
 */
public class DropChooseView extends LinearLayout{
    private Context context;
    private TextView descText, selectionText;
    public DropChooseView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DropChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 创建一个 item view
     */
    private TextView createItemView(Context context, LinearLayout parent, boolean isLast){
        // Appends a full-width row 40 dp tall to parent and, unless isLast, a 0.5 dp divider below
        // it. It returns the row so the caller can set its text and click handling. Three items
        // give row, divider, row, divider, row.
        TextView titleTx = new TextView(context);
        titleTx.setTextColor(Color.rgb(51, 51, 51));
        titleTx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleTx.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleTx.setPadding(DensityUtil.dpToPx(15), 0, 0, 0);
        titleTx.setBackgroundResource(R.drawable.sel_f0f0f0);
        parent.addView(titleTx, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(40)));
        if(!isLast){
            ImageView splitImg = new ImageView(context);
            splitImg.setBackgroundColor(Color.rgb(221, 220, 224));
            parent.addView(splitImg, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(0.5f)));
        }
        return titleTx;
    }

    /**
     * 初始化控件
     */
    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.debug_drop_choose_view, this);
        descText = (TextView) this.findViewById(R.id.debug_drop_desc_tx);
        selectionText = (TextView) this.findViewById(R.id.debug_drop_choose_bt);
    }

    /**
     * 显示选择对话框
     */
    private void showChooseDialog(final String[] items, final DialogFactory.ItemSelectListener listener){
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // A new dialog is built on each call. It is final so the row listeners can capture and
        // dismiss it.
        final BaseDialog2 dialog = new BaseDialog2(context, R.style.dialog_style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setHalfWidth();

        //计数
        int length = items.length;
        // An empty items array gives a dialog with no rows, which can be closed only by tapping.
        for(int i = 0; i < length; ++i){
            boolean isLast = (i == length-1);
            TextView item = createItemView(context, contentView, isLast);   //创建
            item.setText(items[i]);

            //选择监听
            final int index = i;    //需要 final, 供内部类使用
            // The dialog is dismissed before the listener runs, and the listener receives the
            // position captured in index.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onSelect(index);
                }
            });
        }

        //点击区域
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Tapping the content area outside any row also dismisses the dialog, in addition to the
        // cancel-on-outside-touch setting for taps beyond it.
        dialog.show();
    }

    /**
     *点击选择的回调监听
     */
    public void setChooseItems(final String[] items, final DialogFactory.ItemSelectListener listener){
        // Each call replaces the earlier listener. The array reference is captured and the dialog
        // is rebuilt on every tap, so later changes to the array's elements show on the next open.
        selectionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDialog(items, listener);
            }
        });
    }

    /**
     * @brief 设置描述文本
     */
    public void setDescTx(String desc){
        descText.setText(desc);
    }

    /**
     * @brief 设置选择项文本
     */
    public void setSelectionTx(String txt){
        selectionText.setText(txt);
    }



}
