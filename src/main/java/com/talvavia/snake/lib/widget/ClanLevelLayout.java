/*
 * Compound view that shows a clan's level as an image plus a text. The constructor inflates
 * clan_level_layout into this LinearLayout and keeps its two children. setClan hands both children
 * to RankViewHelper, which fills them from the ClanInfo.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;

public class ClanLevelLayout extends LinearLayout {

    ImageView levelImage;
    TextView levelText;

    /**
     * Only the attribute-set constructor exists, so the view is built from XML or with explicit
     * attributes.
     */
    public ClanLevelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.clan_level_layout, this);
        levelImage = (ImageView) findViewById(R.id.view_clan_main_level_img);
        levelText = (TextView) findViewById(R.id.view_clan_main_level_tv);
    }


    public void setClan(ClanInfo info) {
        RankViewHelper.bindClanLevel(info, levelText, levelImage);
    }

}
