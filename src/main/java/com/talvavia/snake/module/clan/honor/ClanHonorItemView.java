/*
 * Renders one season's clan honor as a card. The constructor inflates a fixed layout into the view
 * itself and caches its five child views. bind then fills them from one ClanHonorInfo: season
 * name, formatted cup count, and rank text, where a rank of 0 shows the not-listed label instead
 * of a number.
 */
package com.talvavia.snake.module.clan.honor;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.store.ClanConfigAccessor;
import com.talvavia.snake.model.entity.social.clan.ClanHonorInfo;

public class ClanHonorItemView extends LinearLayout {

    private TextView seasonNameText;
    private ImageView honorImage;
    private TextView honorText;
    private TextView cupNumText;
    private TextView rankText;

    public ClanHonorItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Must run before bind, which dereferences every cached view; the constructor calls it
     * straight after super.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.clan_honor_item, this);
        seasonNameText = (TextView) findViewById(R.id.season_name_tv);
        honorImage = (ImageView) findViewById(R.id.season_hornor_img);
        honorText = (TextView) findViewById(R.id.season_honor_tv);
        cupNumText = (TextView) findViewById(R.id.season_cup_num_txt);
        rankText = (TextView) findViewById(R.id.season_rank_txt);
    }

    public void bind(ClanHonorInfo data) {
        seasonNameText.setText(data.season);
        cupNumText.setText(TextUtil.formatCount(data.cup));

        // 排名
        if (data.rank != 0) {
            rankText.setText(String.format("排名: %d", data.rank));
        } else {
            rankText.setText("排名：未上榜");
        }

        // 赛季成绩
        ClanConfig.Grade grade = ClanConfigAccessor.getGradeByRewardId(data.rewardId);
        // The badge image and the grade label both come from the configured grade matched to
        // rewardId, not from fields of the honor record itself.
        ImageLoader.displayImage(grade.badge_imgurl, honorImage);
        honorText.setText(grade.grade);
    }
}
