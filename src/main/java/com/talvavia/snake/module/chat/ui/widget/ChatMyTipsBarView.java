/*
 * Shows three tappable category labels whose titles come from the secretary config, and opens a
 * question-and-answer popup for the category that was tapped. Each label maps to a type number
 * from 1 to 3, which goes to MyTipsQAPopView.showQAPopView along with the most recently set
 * QASelectListener. Titles are read once when the view is inflated.
 */
package com.talvavia.snake.module.chat.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.chat.SnakeSecretary;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.SubConfig;

/**
 * 游戏小助手页面的分类栏：分别为常见、账户、订单
 */

public class ChatMyTipsBarView extends FrameLayout {
    private TextView commonTipView;
    private TextView accountTipView;
    private TextView orderTipView;

    /**
     * Passed through to the popup unchanged, so it is still null there if setQASelectListener was
     * never called.
     */
    private MyTipsQAPopView.QASelectListener qaSelectListener;

    public ChatMyTipsBarView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ChatMyTipsBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.chat_mytip_bar_view, this);

        commonTipView = findViewById(R.id.chat_mytip_common_tv);
        accountTipView=findViewById(R.id.chat_mytip_account_tv);
        orderTipView = findViewById(R.id.chat_mytip_order_tv);

        bindTipTitles();

        commonTipView.setOnClickListener(clickListener);
        accountTipView.setOnClickListener(clickListener);
        orderTipView.setOnClickListener(clickListener);

    }

    private void bindTipTitles() {
        // The secretary and its three models must be non-null here, or construction throws.
        SnakeSecretary snakeSecretaryData = SubConfig.getSecretary();
        commonTipView.setText(snakeSecretaryData.commenModel.title);
        accountTipView.setText(snakeSecretaryData.accountModel.title);
        orderTipView.setText(snakeSecretaryData.orderModel.title);
    }


    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // The default of 1 means any view other than the three labels opens the first
            // category.
            int tipType = 1;
            if (v == commonTipView) tipType = 1;
            else if (v == accountTipView) tipType = 2;
            else if (v == orderTipView) tipType = 3;

            // The tapped label becomes the popup's anchor.
            MyTipsQAPopView.showQAPopView(v, tipType, qaSelectListener);
        }
    };

    public void setQASelectListener(MyTipsQAPopView.QASelectListener qaSelectListener) {
        this.qaSelectListener = qaSelectListener;
    }
}
