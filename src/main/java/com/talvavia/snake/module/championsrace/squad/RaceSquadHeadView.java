/*
 * ImageView that shows a clan logo looked up by name in ClanLogoList. The logo's tag is loaded
 * through ImageLoader when it is non-empty, and its local resId otherwise. A positive squadId also
 * adds a click that opens SquadDetailDialog.
 */
package com.talvavia.snake.module.championsrace.squad;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.clan.cache.ClanLogoList;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.SquadDetailDialog;

/**
 * 队伍的标志图片，支持设置标志图片内容，也支持点击查看队伍详情
 */
public class RaceSquadHeadView extends ImageView {
    public RaceSquadHeadView(Context context) {
        super(context);
    }

    public RaceSquadHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogo(String logoName) {
        // -1 is not positive, so only the image is set and any existing click listener stays in
        // place.
        setLogoWithClick(logoName, -1);
    }

    public void setLogoWithClick(String logoName, final int squadId) {
        // If the name is not found, the image is left as it was. A recycled view then keeps its
        // previous logo.
        ClanLogoList.ClanLogo clanLogo = ClanLogoList.getInstance().findLogo(logoName);
        if (null != clanLogo) {
            if (!TextUtils.isEmpty(clanLogo.tag)) {
                ImageLoader.displayImage(clanLogo.tag, this);
            } else {
                ImageLoader.setImageResourceSafely(clanLogo.resId, this);
            }
        }

        // A squadId of 0 or less adds no listener, and it does not remove one set earlier.
        if (squadId > 0) {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SquadDetailDialog.show(getContext(), squadId);
                }
            });
        }
    }
}
