/*
 * Shows a popup of secretary question options in a two-column grid, with options and background
 * chosen by the chat message sender type. showQAPopView looks up the secretary model for that type
 * and does nothing if it has no options. Otherwise it builds the view, puts it in a
 * FixedPopupWindow of 313 by 173 dp and shows it below the anchor. A tapped option goes to the
 * view's listener field, which showQAPopView last sets to a QASelectDismisser, so the window
 * closes before the caller's listener gets the option.
 */
package com.talvavia.snake.module.chat.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.chat.SnakeSecretary;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.CustomRecycleView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.SpaceItemDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.store.SubConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的锦囊（私聊）
 */
public class MyTipsQAPopView extends FrameLayout {

    private CustomRecycleView tipsRecycleView;
    /**
     * Read by the adapter when a row is clicked, not when it is bound, so a listener set after the
     * grid is built still gets clicks; null makes clicks do nothing.
     */
    private QASelectListener qaSelectListener;

    public MyTipsQAPopView(@NonNull Context context, ArrayList<SnakeSecretary.QAInfo> qaInfos) {
        super(context);
        initViews(qaInfos);
    }

    /**
     * Type 1 gets the left background and type 3 the right one; type 2 and every other value fall
     * back to the shortcut message background.
     */
    private void applyBackgroundForType(int type) {
        int backgroundRes;
        switch (type) {
            case 1:
                backgroundRes = R.drawable.chat_snake_qa_left_bg;
                break;
            case 2:
                backgroundRes = R.drawable.chat_shortcut_msg_bg;
                break;
            case 3:
                backgroundRes = R.drawable.chat_snake_qa_right_bg;
                break;
            default:
                backgroundRes = R.drawable.chat_shortcut_msg_bg;
                break;
        }
        setBackgroundResource(backgroundRes);
    }

    public static void showQAPopView(View anchor, int chatMsgSenderType, QASelectListener qASelectListener) {
        SnakeSecretary.SecretaryModel secretaryModel = SubConfig.getSecretary().getSecretaryModelByType(chatMsgSenderType);
        if (secretaryModel.qaInfos.size() > 0) {
            MyTipsQAPopView popView = new MyTipsQAPopView(anchor.getContext(), secretaryModel.qaInfos);
            popView.applyBackgroundForType(chatMsgSenderType);
            popView.setQASelectListener(qASelectListener);

            int w = DensityUtil.dp2px(313);
            int h = DensityUtil.dp2px(173);
            FixedPopupWindow dialog = new FixedPopupWindow(popView, w, h);
            // By default the window is centred under the anchor: taking w as 313 px and an anchor
            // 100 px wide, 50 - 156 = -106 px.
            int xOffsetCountArrow = anchor.getWidth() / 2 - w / 2;
            int xOffset = DensityUtil.dp2px(57);
            if (chatMsgSenderType == 1) {//左边
                // For type 1 the anchor's centre lands xOffset from the window's left edge: with
                // xOffset 57 px and the same anchor, 50 - 57 = -7 px.
                xOffsetCountArrow = anchor.getWidth() / 2 - xOffset;
            } else if (chatMsgSenderType == 3) {
                // For type 3 the anchor's centre lands xOffset from the window's right edge: 50 -
                // 313 + 57 = -206 px with the same sizes.
                xOffsetCountArrow = anchor.getWidth() / 2 - w + xOffset;
            }

            popView.setQASelectListener(QASelectDismisser.create(dialog, qASelectListener));//接受代理然后消失dismiss
            dialog.showAsDropDown(anchor, xOffsetCountArrow, 0);
        }
    }

    private void initViews(ArrayList<SnakeSecretary.QAInfo> qaInfos) {
        inflate(getContext(), R.layout.chat_mytip_qa_pop_view, this);

        tipsRecycleView = (CustomRecycleView) findViewById(R.id.chat_mytip_rv);
        tipsRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        tipsRecycleView.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dp2px(13), DensityUtil.dp2px(10)));
        tipsRecycleView.setAdapter(new QAOptionAdapter(getContext(), qaInfos));
    }

    /**
     * Dismisses before notifying, so the listener runs with the popup already closed; a null
     * listener still closes the popup.
     */
    static void dismissAndNotify(FixedPopupWindow dialog, QASelectListener qaSelectListener, SnakeSecretary.QAInfo qaInfo) {
        dialog.dismiss();
        if (qaSelectListener != null) {
            qaSelectListener.onSelected(qaInfo);
        }
    }


    public void setQASelectListener(QASelectListener qaSelectListener) {
        this.qaSelectListener = qaSelectListener;
    }

    public interface QASelectListener {
        void onSelected(SnakeSecretary.QAInfo qaInfo);
    }

    private class QAOptionAdapter extends BaseRecyclerAdapter<SnakeSecretary.QAInfo> {
        public QAOptionAdapter(Context context, List<SnakeSecretary.QAInfo> datas) {
            super(context, R.layout.chat_mytip_qa_item, datas);
        }

        @Override
        public void convert(ViewHolder holder, final SnakeSecretary.QAInfo qaInfo, int position) {
            TextView qTxt = (TextView) holder.getView(R.id.chat_mytip_q_tv);

            qTxt.setText(qaInfo.question);

            holder.getConvertView().setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (qaSelectListener != null) {
                        qaSelectListener.onSelected(qaInfo);
                    }
                }
            });
        }


    }

}
