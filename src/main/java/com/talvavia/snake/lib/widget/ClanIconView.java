/*
 * Shows a clan avatar as two stacked ImageViews: the logo, and a border image on top of it. Every
 * public setter ends in setClanIcon. The id-based setters first turn a logo id into a logo through
 * ClanLogoList. The reward-based setters also turn a reward id into a grade through
 * ClanConfigAccessor. The border is shown only when the grade gives a border image URL.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.clan.cache.ClanLogoList;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanScoreInfo;
import com.talvavia.snake.model.store.ClanConfigAccessor;

/**
 * A clan's avatar: its logo, framed by the border of its grade (from the clan config; none for
 * a missing grade).
 */
public class ClanIconView extends FrameLayout {
    /**
     * Fills the whole view below the border.
     */
    private final ImageView logoImage;
    /**
     * Added after the logo, so it is drawn over it.
     */
    private final ImageView borderImage;
    /**
     * Remembered only so getClanIcon can return it.
     */
    private ClanLogoList.ClanLogo clanIcon;

    public ClanIconView(Context context) {
        this(context, null);
    }

    public ClanIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logoImage = new ImageView(context);
        logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(logoImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderImage = new ImageView(context);
        borderImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Hidden until a grade with a border arrives.
        borderImage.setVisibility(View.GONE);
        addView(borderImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The logo shown, null before one is set. */
    public ClanLogoList.ClanLogo getClanIcon() {
        return clanIcon;
    }

    public void setClanIcon(ClanLogoList.ClanLogo logo, ClanConfig.Grade grade) {
        clanIcon = logo;
        if (logo != null) {
            ImageLoader.setImageResourceSafely(logo.resId, logoImage);
        } else {
            // A null logo clears the image, so a reused view does not keep the previous logo.
            logoImage.setImageDrawable(null);
        }
        // The border needs a grade that is not null, whose isNull() is false, and whose
        // border_imgurl is not empty.
        if (grade != null && !grade.isNull() && !TextUtils.isEmpty(grade.border_imgurl)) {
            borderImage.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(grade.border_imgurl, borderImage);
        } else {
            // Otherwise the border is hidden but its old image is not cleared.
            borderImage.setVisibility(View.GONE);
        }
    }

    /**
     * setIcon with a logo and showIcon are the same call as setClanIcon.
     */
    public void setIcon(ClanLogoList.ClanLogo logo, ClanConfig.Grade grade) {
        setClanIcon(logo, grade);
    }

    public void showIcon(ClanLogoList.ClanLogo logo, ClanConfig.Grade grade) {
        setClanIcon(logo, grade);
    }

    /** The logo of that name (the default logo when unknown). */
    public void setIcon(String logoId, ClanConfig.Grade grade) {
        setClanIcon(ClanLogoList.getInstance().findLogo(logoId), grade);
    }

    /** The logo, framed by the grade of the clan's reward. */
    public void showClanIcon(String logoId, int rewardId) {
        // The reward id only chooses the grade, and so the border.
        setIcon(logoId, ClanConfigAccessor.getGradeByRewardId(rewardId));
    }

    /**
     * loadIcon and bind are the same call as showClanIcon.
     */
    public void loadIcon(String logoId, int rewardId) {
        showClanIcon(logoId, rewardId);
    }

    public void bind(String logoId, int rewardId) {
        showClanIcon(logoId, rewardId);
    }

    /**
     * info must not be null, since its fields are read directly.
     */
    public void setAvatar(ClanInfo info) {
        showClanIcon(info.logoId, info.rewardId);
    }

    public void setAvatar(ClanScoreInfo info) {
        showClanIcon(info.logoId, info.rewardId);
    }

    public void showDefault() {
        // The null grade means the default logo is shown without a border.
        setClanIcon(ClanLogoList.getInstance().getDefaultLogo(), null);
    }
}
