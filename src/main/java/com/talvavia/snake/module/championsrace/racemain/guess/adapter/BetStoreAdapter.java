/*
 * Lists bet store goods with their name, image, optional purchase limit and price. Tapping the
 * price area of a type 20 good takes the detail path; any other type is exchanged at once through
 * BetManager.exchangeGood, and the granted rewards are shown with GeneralRewardView. Tapping the
 * icon of a type 20 good also takes the detail path.
 */
package com.talvavia.snake.module.championsrace.racemain.guess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.activity.champion.guess.BetGoodModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.championsrace.racemain.guess.BetManager;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;

public class BetStoreAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<BetGoodModel> goods = new ArrayList<>();

    public BetStoreAdapter(Context context, ArrayList<BetGoodModel> goods) {
        this.context = context;
        this.goods = goods;
    }

    private void onGoodClicked(BetGoodModel goodModel, View view) {
        // The good's type decides the action: 20 goes to the detail path, and any other type is
        // exchanged straight away with no confirmation step here.
        if (goodModel.type == 20) {
            showGoodDetail(context, goodModel);
        } else {
            // The listener runs only after a successful exchange, by which point the rewards have
            // already been applied.
            BetManager.exchangeGood(goodModel.type, goodModel.itemId, new OnRewardListener() {
                @Override
                public void onReward(ArrayList<RewardInfo> rewardInfos) {
                    GeneralRewardView.showReward(context, rewardInfos);
                }
            });
        }
    }

    private void showGoodDetail(Context context, BetGoodModel goodModel) {

    }

    /**
     * Icon taps on type 20 goods arrive here and follow the same detail path as price taps.
     */
    final void onBuyClicked(BetGoodModel model, View view) {
        showGoodDetail(context, model);
    }

    public BetStoreViewHolder createGoodHolder(ViewGroup parent, int viewType) {
        return new BetStoreViewHolder(LayoutInflater.from(context).inflate(R.layout.bet_store_item, parent, false));
    }

    public void bindGoodHolder(BetStoreViewHolder holder, int position) {
        BetGoodModel item = goods.get(position);
        holder.nameTv.setText(item.name);

        ImageLoader.displayImage(item.imgurl, holder.iconIv);
        // A limit of 0 hides the label; INVISIBLE keeps its space in the row.
        if (item.limit == 0) {
            holder.limitTv.setVisibility(View.INVISIBLE);
        } else {
            holder.limitTv.setVisibility(View.VISIBLE);
            holder.limitTv.setText("上限" + item.limit + "个");
        }
        // Concatenating with an empty string turns the price into a String, so setText treats it
        // as text.
        holder.priceTv.setText(item.price + "");

        // Only type 20 goods get an icon click; other rows have any icon listener from a recycled
        // holder cleared.
        if (item.type == 20) {
            // The icon listener is set on each bind, so a recycled row acts on its current good.
            holder.iconIv.setOnClickListener(v -> onBuyClicked(item, v));
        } else {
            holder.iconIv.setOnClickListener(null);
        }

        // Set on every bind, so a recycled row always acts on its current good.
        holder.priceLayout.setOnClickListener(v -> onGoodClicked(item, v));
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGoodHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoodHolder((BetStoreViewHolder) holder, position);
    }

    public static class BetStoreViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private ImageView iconIv;
        private TextView limitTv;
        private RelativeLayout priceLayout;
        private TextView priceTv;

        public BetStoreViewHolder(View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.bet_store_item_name_tv);
            iconIv = itemView.findViewById(R.id.bet_store_item_iv);
            limitTv = itemView.findViewById(R.id.bet_store_item_limit_tv);
            priceLayout = itemView.findViewById(R.id.bet_store_item_price_lay);
            priceTv = itemView.findViewById(R.id.bet_store_item_price_tv);
        }
    }

    /**
     * BetManager.exchangeGood calls this with the reward list from a successful exchange.
     */
    public interface OnRewardListener{
        void onReward(ArrayList<RewardInfo> rewardInfos);
    }
}
