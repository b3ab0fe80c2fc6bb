/*
 * Root frame of the game screen that hosts layout-based fragments. initFragments looks up the
 * hosting AGameActivity, adds a full-size child frame, wraps it as the fragment container and
 * builds a callback dispatcher over the activity and container, optionally adding the gift player
 * to its lifecycle. showLifeMain puts a new ALifeMainView into that container, so it depends on
 * initFragments having set it, and then asks the tutorial guide to show.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialEnterPropUpgradeView;
import com.talvavia.snake.app.activity.fragment.FragmentCallbackDispatcher;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.widget.layout.FragmentContainerLayout;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.module.gift.playGift.GiftPlayView;

public class AUIMainView extends FrameLayout {
    public LayoutFragmentManager fragmentContainer;
    public FragmentCallbackDispatcher fragmentHost;

    public AUIMainView(@NonNull Context context) {
        super(context);
    }

    public AUIMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AUIMainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AUIMainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AGameActivity activity;

    public void showLifeMain() {
        ALifeMainView mainView = new ALifeMainView(getContext());
        FragmentUtil.showFragment(fragmentContainer, mainView);
        ALifeTutorialEnterPropUpgradeView.showGuide(getContext());
    }

    public void initFragments(GiftPlayView giftPlayView) {

        // The cast requires the view's context to resolve to an AGameActivity; any other activity
        // type throws ClassCastException.
        activity = (AGameActivity) ContextUtil.getActivity(getContext());

        FrameLayout fragmentContainerView = new FrameLayout(getContext());
        // -1 is MATCH_PARENT for both width and height, so the container fills this view.
        this.addView(fragmentContainerView, -1, -1);
        fragmentContainer = new FragmentContainerLayout(fragmentContainerView);

        fragmentHost = new FragmentCallbackDispatcher(activity, fragmentContainer);
        // A null gift view is skipped, leaving the dispatcher without that lifecycle listener.
        if (giftPlayView != null) {
            fragmentHost.addLifecycle(giftPlayView);
        }
    }
}
