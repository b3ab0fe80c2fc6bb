/*
 * Lists first-charge reward skins in a RecyclerView, with one item layout per reward. A selected
 * reward shows a large animated image with looping light and star Lottie effects; an unselected
 * one shows a small image. Tapping an item's background stores its index in user prefs, marks only
 * that reward as selected and rebinds the whole list. When a selected item is bound and a
 * LocationListener is set, the item's on-screen position is reported 200 ms later.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardBean;

import java.util.ArrayList;

public class FirstChargeSkinAdapter extends RecyclerView.Adapter<FirstChargeSkinAdapter.SkinViewHolder> {
    /**
     * The constructor replaces this with the caller's list object, so the isSelected changes made
     * here are visible to whoever passed the list in.
     */
    private ArrayList<FirstChargeRewardBean> rewards = new ArrayList<>();
    private Context context;
    LocationListener listener;

    public FirstChargeSkinAdapter(Context context, ArrayList<FirstChargeRewardBean> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    /**
     * Sets isSelected to true for the reward at position and false for all others, so at most one
     * reward is selected; a position outside the list clears every flag.
     */
    private void markSelected(ArrayList<FirstChargeRewardBean> rewards, int position) {
        for (int i = 0; i < rewards.size(); i++) {
            rewards.get(i).isSelected = i == position;
        }
    }

    @Override
    public FirstChargeSkinAdapter.SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SkinViewHolder holder = new SkinViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.first_charge_type2_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(SkinViewHolder holder, final int position) {
        // Selection state lives in the bean, not in the holder, so a recycled holder shows
        // whatever its new reward says.
        holder.bindReward(rewards.get(position));

        // The bound position is captured here and is used both as the stored prefs index and as
        // the selection target when the item is clicked.
        holder.bgImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                //切换选中
                UserPrefs.getInstance().putInt("KEY_FIRST_CHARGE_TYPE2_SELECTED_SKIN_INDEX", position);
                // The whole list is rebound so that the previously selected item also switches
                // back to its small image and stops its effects.
                markSelected(rewards, position);
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public class SkinViewHolder extends RecyclerView.ViewHolder {
        private ImageView bgImage;
        private AutoGifImageView smallImage, largeImage;
        private TextView nameText;
        private LottieBaseView lightView, starView;
        private View root;

        public SkinViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            bgImage = (ImageView) itemView.findViewById(R.id.first_charge_type2_skin_bg_iv);
            smallImage = (AutoGifImageView) itemView.findViewById(R.id.first_charge_type2_skin_small_iv);
            largeImage = (AutoGifImageView) itemView.findViewById(R.id.first_charge_type2_skin_large_iv);
            nameText = (TextView) itemView.findViewById(R.id.first_charge_type2_skin_name_tv);

            lightView = (LottieBaseView) itemView.findViewById(R.id.first_charge_type2_skin_item_lottie_light_view);
            starView = (LottieBaseView) itemView.findViewById(R.id.first_charge_type2_skin_item_lottie_star_view);
        }

        private void showLottie(LottieBaseView lottie) {
            lottie.loop(true);
            lottie.play();
            lottie.setVisibility(View.VISIBLE);
        }

        /**
         * Fills the given two-int array with the root view's on-screen x and y, then hands that
         * same array to the listener.
         */
        private void reportLocation(final int[] location){
            root.getLocationOnScreen(location);
            listener.onLocationReady(location);
        }

        private void hideLottie(LottieBaseView lottie) {
            lottie.stop();
            lottie.setVisibility(View.GONE);
        }

        public void bindReward(FirstChargeRewardBean rewardBean) {
            // isSelected drives the background's selected state and which of the two image views
            // is visible; only the visible view loads the gif.
            bgImage.setSelected(rewardBean.isSelected);
            smallImage.setVisibility(rewardBean.isSelected? View.GONE : View.VISIBLE);
            largeImage.setVisibility(rewardBean.isSelected? View.VISIBLE : View.GONE);
            if(rewardBean.isSelected) {
                largeImage.loadGif(rewardBean.imgUrl);
            }else {
                smallImage.loadGif(rewardBean.imgUrl);
            }

            nameText.setText(rewardBean.name);

            // The animations are set on every bind because holders are reused for both selected
            // and unselected rewards.
            lightView.setAnimation("lottie/first_charge_item_light.json");
            starView.setAnimation("lottie/first_charge_item_star.json");

            if(rewardBean.isSelected) {
                showLottie(lightView);
                showLottie(starView);
            }else {
                hideLottie(lightView);
                hideLottie(starView);
            }

            // The position is read 200 ms after binding rather than during it; listener is read
            // again when the delayed task runs.
            if(rewardBean.isSelected && listener != null) {
                final int[] location = new int[2];
                MainThreadExecutor.runDelayed(() -> reportLocation(location), 200);
            }
        }
    }

    /**
     * Receives the on-screen x and y of the selected item's root view, in that order.
     */
    public interface LocationListener{
        void onLocationReady(int[] location);
    }
}
