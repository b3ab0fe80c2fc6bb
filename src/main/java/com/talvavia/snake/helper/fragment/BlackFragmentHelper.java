/*
 * Shows and removes black cover pages, but only when the context resolves to one of five game or
 * home activities; in any other context both calls do nothing. Showing pushes a new BlackFragment
 * through FragmentUtil. Hiding finishes every BlackFragment found in that context's fragment
 * manager, so one hide call removes several shown covers.
 */
package com.talvavia.snake.helper.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.spectators.TGameActivity;
import com.talvavia.snake.online.video.WGameActivity;

import java.util.ArrayList;
import java.util.List;

public class BlackFragmentHelper {
    public static void showBlackFragment(Context context) {
        if(!isGameActivity(context)) {
            return;
        }
        FragmentLayoutBase fragmentLayoutBase = new BlackFragment(context);
        fragmentLayoutBase.setBackgroundColor(Color.BLACK);
        FragmentUtil.showFragment(context, fragmentLayoutBase);
    }

    public static void hideBlackFragments(Context context) {
        if(!isGameActivity(context)) {
            return;
        }

        // No manager for this context means there is nothing to hide.
        LayoutFragmentManager layoutFragmentManager = FragmentUtil.getFragmentManager(context);
        if (layoutFragmentManager == null) {
            return;
        }
        // Iterates a snapshot copy, so changes that finish makes to the manager's list cannot
        // shift the indices mid-loop; walking from the end finishes the topmost covers first.
        List<FragmentLayoutBase> frgLists = new ArrayList<>(layoutFragmentManager.getFragments());
        for(int i=frgLists.size()-1; i >= 0; --i) {
            // A failure on one fragment is reported, and the loop goes on with the rest.
            try {
                FragmentLayoutBase layout = frgLists.get(i);
                if(layout != null) {
                    if(layout instanceof BlackFragment) {
                        layout.finish();
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
                e.printStackTrace();
            }
        }

    }

    private static boolean isGameActivity(Context context) {
        // If the lookup gives null, every instanceof test fails and the result is false.
        Activity activity = ContextUtil.getActivity(context);
        return (activity instanceof AGameActivity || activity instanceof HomeActivity
                || activity instanceof OGameActivity || activity instanceof TGameActivity
                || activity instanceof WGameActivity);
    }
}
