/*
 * A drop-down popup lists props by diamond amount, labelled in 苹果. Picking one dismisses the popup
 * and then hands the chosen PropModel to the caller. show wraps the caller's listener in
 * dismissAndNotify and passes that wrapper to the view. The view hands it to PropListAdapter,
 * which calls it when a row is tapped, so the popup closes before the caller sees the choice.
 */
package com.talvavia.snake.module.redpacket;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;

import java.util.ArrayList;
import java.util.List;

public class RedPacketSelectPopView extends FrameLayout {
    private RecyclerView recyclerView;

    /**
     * When built through show, propSelectListener is the dismissing wrapper, not the caller's
     * listener.
     */
    public RedPacketSelectPopView(Context context, ArrayList<PropModel> props, OnPropSelectListener propSelectListener) {
        super(context);
        initViews(props, propSelectListener);
    }

    public static void show(View anchor, ArrayList<PropModel> props, OnPropSelectListener propSelectListener) {
        FixedPopupWindow window = new FixedPopupWindow(anchor.getContext());
        // The lambda captures window, which is already assigned, so a later tap can dismiss the
        // popup that holds this view.
        window.setContentView(new RedPacketSelectPopView(
                anchor.getContext(),
                props,
                propItem -> dismissAndNotify(window, propSelectListener, propItem)
        ));
        // The popup has a fixed size of 350 × 108 dp, converted to pixels, whatever the number of
        // props.
        window.setHeight(DensityUtil.dpToPx(108.0F));
        window.setWidth(DensityUtil.dpToPx(350.0F));
        window.showAsDropDown(anchor);
    }

    private void initViews(ArrayList<PropModel> props, OnPropSelectListener propSelectListener) {
        inflate(getContext(), R.layout.red_packet_select_view, this);
        recyclerView = findViewById(R.id.red_packet_select_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Rows are separated by a divider decoration whose sizes are converted from dp.
        recyclerView.addItemDecoration(new ListDividerDecoration(Color.parseColor("#f1f2f4"), DensityUtil.dpToPx(293.0F),
                DensityUtil.dpToPx(1.0F), 1));
        recyclerView.setAdapter(new PropListAdapter(getContext(), props, propSelectListener));
    }

    //选中后先关闭弹窗 再回调
    static void dismissAndNotify(FixedPopupWindow window, OnPropSelectListener listener, PropModel propItem) {
        // The popup is dismissed even when listener is null.
        window.dismiss();
        if (listener != null) {
            listener.onPropSelected(propItem);
        }
    }


    /**
     * Binds each PropModel to one clickable text row and reports taps through the listener it was
     * given.
     */
    private class PropListAdapter extends BaseRecyclerAdapter<PropModel> {

        private OnPropSelectListener listener;

        public PropListAdapter(Context context, List<PropModel> mList, OnPropSelectListener listener) {
            super(context, R.layout.red_packet_select_item, mList);
            this.listener = listener;
        }

        @Override
        public void bindItem(ViewHolder holder, PropModel data, int position) {
            TextView item = (TextView) holder.getView(R.id.red_packet_select_item_tv);
            // Shows the item's diamond count with the 苹果 suffix, so a diamond value of 100 reads
            // "100苹果".
            item.setText(String.format("%d苹果", data.getInfo().getDiamond()));
            // A new click listener is set on every bind and captures that row's data, so a
            // recycled row reports the item it currently shows.
            item.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (listener != null) {
                        listener.onPropSelected(data);
                    }
                }
            });
        }
    }

    /**
     * Callback for a chosen prop; show's wrapper calls it only after dismissing the popup.
     */
    public interface OnPropSelectListener {
        void onPropSelected(PropModel propItem);
    }
}
