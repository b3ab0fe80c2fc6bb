/*
 * Holds one reward row's icon and label and fills them from a RewardInfo. Coins and apples use
 * bundled drawables with fixed captions. Any other type loads its image from the entry's URL and
 * is captioned with its own name.
 */
package com.talvavia.snake.module.phone.bindphone.reward;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.reward.RewardImageHelper;

public class RewardViewHolder extends RecyclerView.ViewHolder{

    private ImageView rewardImage;
    private TextView rewardText;

    public RewardViewHolder(View itemView) {

        super(itemView);

        rewardImage = (ImageView) itemView.findViewById(R.id.dialog_reward_img);
        rewardText = (TextView) itemView.findViewById(R.id.dialog_reward_tv);
    }

    public void bindReward(RewardInfo info) {

        // The type decides the image source and the caption. A coin with num 5 reads 金币x5, and an
        // entry of another type with name N and num 2 reads Nx2.
        if(info.type == RewardInfo.REWARD_COIN){

            rewardImage.setImageResource(R.drawable.bind_coin);
            rewardText.setText(String.format("金币x%d", info.num));

        }else if (info.type == RewardInfo.REWARD_APPLE){

            rewardImage.setImageResource(R.drawable.bind_apple);
            rewardText.setText(String.format("苹果x%d", info.num));

        }else {

            RewardImageHelper.loadImage(rewardImage, info.imgUrl);
            rewardText.setText(String.format("%sx%d", info.name, info.num));
        }
    }
}
