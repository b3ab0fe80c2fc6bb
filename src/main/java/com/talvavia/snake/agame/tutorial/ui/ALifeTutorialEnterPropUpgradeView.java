/*
 * Shows a one-time, full-screen tutorial overlay telling the player that prop effects come next,
 * with a hand image nudging toward the guide. showGuide checks and sets a preference flag, so the
 * overlay appears at most once. A tap anywhere on the guide layout opens the prop upgrade view,
 * hands over to the next tutorial guide and closes this overlay.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.ui.ALifePropUpgradeView;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;

public class ALifeTutorialEnterPropUpgradeView extends FragmentLayoutBase {

    private ImageView shakeIcon, guideHand;
    private RelativeLayout guideLayout;
    private TextView guideText;


    public ALifeTutorialEnterPropUpgradeView(@NonNull Context context) {
        super(context);
        initView();
    }

    public static void showGuide(Context context) {
        String key = "KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_1";
        // The flag is written before the fragment is shown, so the overlay is never shown again
        // even if it is dismissed some other way; later calls do nothing.
        if (!UserPrefs.getInstance().getBoolean(key, false)) {
            UserPrefs.getInstance().putBoolean(key, true);
            FragmentUtil.showFragment(context, new ALifeTutorialEnterPropUpgradeView(context));
        }
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.agame_prop_upgrade_guide_1, this);
        guideLayout = (RelativeLayout) findViewById(R.id.agame_prop_upgrade_guide_lay);
        guideHand = (ImageView) findViewById(R.id.agame_prop_upgrade_guide_hand);
        shakeIcon = (ImageView) findViewById(R.id.agame_prop_upgrade_guide_shake_icon);
        guideText = (TextView) findViewById(R.id.agame_enter_prop_upgrade_guide_tv);
        // Html.fromHtml renders the font tag, so the word for props appears in the given red.
        guideText.setText(Html.fromHtml("接下来,我们了解一下各种<font color='#ff5758'>道具</font>的效果"));

        guideLayout.setOnClickListener(v -> onGuideClick(v));

        // Starts the hand animation half a second after the layout is built.
        postDelayed(() -> playHandAnimation(), 500);
    }

    private void onGuideClick(View v) {
        // The prop upgrade view and the next guide are shown first; only then does this overlay
        // finish itself.
        FragmentUtil.showFragment(getContext(), new ALifePropUpgradeView(getContext()));
        ALifeTutorialOpreatePropUpgradeView.showGuide(getContext());

        ALifeTutorialEnterPropUpgradeView.this.finish();
    }

    private void playHandAnimation(){
        // Moves the hand 40 up and 40 left. These are raw pixel values, not converted through
        // DensityUtil.
        PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofFloat("translationX", 0, -40);
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", 0, -40);
        ObjectAnimator mAnimator = ObjectAnimator.ofPropertyValuesHolder(guideHand, translationXHolder, translationYHolder).setDuration(1000);
        // A repeat count of 3 plays the 1000 ms move four times in all, each repeat restarting
        // from 0. After the last run the hand stays at -40.
        mAnimator.setRepeatCount(3);
        mAnimator.start();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
