/*
 * A full-screen overlay with one centred white TextView that fills the layout over a translucent
 * black background. showGuide() checks a UserPrefs flag and sets it, then hands a new instance to
 * FragmentUtil. isFullScreen() reports true to the fragment layout base.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;

/**
 * The second prop-upgrade guide, over the upgrade view: how to upgrade a prop. Shown at most once
 * per user; a tap closes it.
 */
public class ALifeTutorialOpreatePropUpgradeView extends FragmentLayoutBase {

    public ALifeTutorialOpreatePropUpgradeView(@NonNull Context context) {
        super(context);
        TextView guideText = new TextView(context);
        guideText.setTextColor(Color.WHITE);
        guideText.setGravity(Gravity.CENTER);
        // Html.fromHtml turns the font tag into a coloured span, so only the text inside it shows
        // in #ff5758.
        guideText.setText(Html.fromHtml("选择一个道具, 点击<font color='#ff5758'>升级</font>提升它的效果"));
        addView(guideText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The colour is ARGB black with alpha 0x99 (153 of 255), so the screen beneath stays
        // partly visible.
        setBackgroundColor(0x99000000);
        setOnClickListener(v -> finish());
    }

    public static void showGuide(Context context) {
        String key = "KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_2";
        // The flag is written before the overlay is shown, so a second call never builds another
        // one, even while the first is still open.
        if (!UserPrefs.getInstance().getBoolean(key, false)) {
            UserPrefs.getInstance().putBoolean(key, true);
            FragmentUtil.showFragment(context, new ALifeTutorialOpreatePropUpgradeView(context));
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
