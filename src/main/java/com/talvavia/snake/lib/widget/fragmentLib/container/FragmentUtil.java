package com.talvavia.snake.lib.widget.fragmentLib.container;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;

/**
 * Finds the fragment stack of a context's activity and shows fragments in it.
 */
public class FragmentUtil {

    /** The stack of the activity behind the context, null when it has none. */
    public static LayoutFragmentManager getFragmentManager(Context context) {
        Activity activity = ContextUtil.getActivity(context);
        if (activity instanceof FragmentManagerProvider) {
            return ((FragmentManagerProvider) activity).getLayoutFragmentManager();
        }
        return null;
    }

    public static void showFragment(Context context, FragmentLayoutBase fragment) {
        showFragment(getFragmentManager(context), fragment);
    }

    public static void showFragment(FragmentContainer container, FragmentLayoutBase fragment) {
        if (container != null) {
            container.push(fragment);
        }
    }

    /** The lowest fragment of the class in the context's stack, or null. */
    public static <T extends FragmentLayoutBase> T findFragment(Context context, Class<T> type) {
        FragmentContainer container = getFragmentManager(context);
        if (container == null) {
            return null;
        }
        for (FragmentLayoutBase fragment : container.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
