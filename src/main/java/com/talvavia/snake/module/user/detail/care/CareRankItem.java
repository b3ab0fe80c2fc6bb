/*
 * Renders one row of a care ranking: it inflates its own layout into itself and fills it from a
 * care entry and a 1-based rank. Ranks 1 to 3 show a medal image and hide the number, while every
 * other rank shows the number as text and hides the image. bindCareInfo is the only public entry
 * point, and it calls updateRank before setting the avatar, care value, gender icon and name.
 */
package com.talvavia.snake.module.user.detail.care;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.user.UserScoreInfo;

public class CareRankItem extends FrameLayout {
    
    private TextView rankIndexView;
    private ImageView rankIconView;
    private HeadIconView headIconView;
    private TextView nameView;
    private TextView careNumView;
    private ImageView genderView;

    public CareRankItem(Context context) {
        super(context);
        initViews();
    }
    
    private void initViews(){
        inflate(getContext(), R.layout.care_rank_item,this);
        rankIndexView = (TextView) findViewById(R.id.rank_index);
        rankIconView = (ImageView) findViewById(R.id.rank_index_icon);
        headIconView = (HeadIconView) findViewById(R.id.care_rank_head_icon);
        careNumView = (TextView) findViewById(R.id.care_num);
        genderView = (ImageView) findViewById(R.id.care_gender);
        nameView = (TextView) findViewById(R.id.care_rank_name);
    }

    /**
     * 设置排行图标
     */
    private void updateRank(int rank) {
        rankIndexView.setVisibility(View.GONE);
        rankIconView.setVisibility(View.VISIBLE);

        switch (rank) {
            case 1:
                ImageLoader.setImageResourceSafely(R.drawable.icon_team_gold, rankIconView);
                break;
            case 2:
                ImageLoader.setImageResourceSafely(R.drawable.icon_team_silver, rankIconView);
                break;
            case 3:
                ImageLoader.setImageResourceSafely(R.drawable.icon_team_bronze, rankIconView);
                break;
            default:
                rankIndexView.setVisibility(View.VISIBLE);
                rankIconView.setVisibility(View.GONE);
                rankIndexView.setText(String.valueOf(rank));
                break;
        }
    }

    /**
     * A null entry returns before any view is touched, so the item keeps whatever it showed
     * before. index goes straight to updateRank and must be 1-based; CareRankView passes position
     * + 1.
     */
    public void bindCareInfo(UserScoreInfo.SocialInfo.CareInfo giftInfo, int index) {
        if (giftInfo == null){
            return;
        }
        updateRank(index);
        headIconView.showAvatar(giftInfo);
        careNumView.setText(String.format("守护值：%s",giftInfo.getCareNum()));
        // A gender of 0 hides the icon, 1 selects the boy image, and any other value selects the
        // girl image.
        genderView.setVisibility(giftInfo.gender == 0 ? GONE : VISIBLE);
        genderView.setImageResource(giftInfo.gender == 1 ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);
        nameView.setText(giftInfo.nickname);
    }
}
