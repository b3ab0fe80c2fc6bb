/*
 * Lists red-pack props held in a SparseArray of wrappers, with one row per entry taken by index.
 * Tapping a row selects it when the user owns at least one of that prop according to
 * LoginUserStore; otherwise the tap starts a purchase. A successful purchase only rebinds the list
 * so the owned counts refresh. Selection is stored in two places, selectedPosition and each
 * wrapper's isSelected flag, and select updates both. getSelectedProp reads selectedPosition as a
 * key, which matches the index only while keys run 0..n-1, as the dialog's getData builds them.
 */
package com.talvavia.snake.module.social.wedding.dialog.redpackselect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.social.wedding.RedpackConfigWrapper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.order.PayOrderBuilder;
import com.talvavia.snake.module.pay.channel.PayManager;

public class RedpackSelectAdapter extends RecyclerView.Adapter {

    /**
     * A value of -1 means no row is selected; the dialog checks for >= 0 before it sends anything.
     */
    int selectedPosition = -1;

    public Context context;
    public SparseArray<RedpackConfigWrapper> data;

    public RedpackSelectAdapter(Context context, SparseArray<RedpackConfigWrapper> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Builds an order from the prop's apple info that matches the configured red-pack infos,
     * tagged with the item id and type. A failure shows the message as a toast. Success calls
     * notifyDataSetChanged so the owned count is redrawn, but it does not select the row, so the
     * user must tap it again.
     */
    private void purchase(Context context, final PropModel propModel) {
        PayManager.payWithLoginCheck(context, PayOrderBuilder.of(propModel.getGoodInfoModel().getTargetAppleInfo(ConfigManager.getInstance().config.orderConfig.redPackInfos)).setItemId(propModel.getId()).setItemType(propModel.getItemType()), new ApplePayCallback() {

            @Override
            public void onFail(String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onSuccess(AppleInfo items) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Marks only the wrapper at the given index as selected. For example, position 2 among 4 items
     * gives the flags false, false, true, false. The full rebind then redraws every selected icon.
     */
    private void select(SparseArray<RedpackConfigWrapper> data, int position) {
        selectedPosition = position;
        for (int i = 0;i < data.size();i++){
            data.valueAt(i).isSelected = (i == position);
        }
        notifyDataSetChanged();
    }

    public PropModel getSelectedProp() {
        // With selectedPosition -1, indexOfKey returns a negative number, so null is returned when
        // nothing is selected.
        if (data != null && data.indexOfKey(selectedPosition) >= 0) {
            return data.get(selectedPosition).redPackConfig;
        }

        return null;
    }


    public RedpackItemViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        return new RedpackItemViewHolder(LayoutInflater.from(context).inflate(R.layout.select_redpack_item, viewGroup, false));
    }

    public void bindItem(RedpackItemViewHolder holder, int position) {
        // Rows are read by index with valueAt, not by key.
        RedpackConfigWrapper dataWrapper = data.valueAt(position);
        final PropModel prop = dataWrapper.redPackConfig;

        holder.nameView.setText(prop.getGoodInfoModel().getName());
        ImageLoader.displayImage(prop.getGoodInfoModel().getImgurl(), holder.iconView);
        holder.appleCountView.setText(prop.getInfo().getDiamond() + "");
        // The label text reads "拥有：" followed by the count of this prop the user currently owns.
        holder.numView.setText("拥有： " + LoginUserStore.getItemCount(prop.getId()));
        // The position is stored in the tag so the click listener, which is replaced on every
        // bind, reads the position of the row's latest binding.
        holder.rootLayout.setTag(position);
        holder.selectedIcon.setVisibility(dataWrapper.isSelected?View.VISIBLE:View.GONE);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (Integer) v.getTag();
                // Ownership is checked again at click time, so a count that changed after binding
                // still decides between selecting and buying.
                if (LoginUserStore.getItemCount(prop.getId()) > 0) {
                    select(data, p);
                } else {
                    purchase(context, prop);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // data must be non-null here, unlike getSelectedProp, which guards against null.
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        bindItem((RedpackItemViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public static class RedpackItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private TextView appleCountView;
        private TextView numView;
        private ImageView selectedIcon;
        private FrameLayout rootLayout;

        public RedpackItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.redpack_name);
            iconView = (ImageView) itemView.findViewById(R.id.redpack_iv);
            appleCountView = (TextView) itemView.findViewById(R.id.redpack_apple_count_tv);
            numView = (TextView) itemView.findViewById(R.id.redpack_num_tv);
            selectedIcon = (ImageView) itemView.findViewById(R.id.redpack_selected_icon);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.redpack_root_layout);
        }
    }


}
