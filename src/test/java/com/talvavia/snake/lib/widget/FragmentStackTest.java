/*
 * Exercises the view-based fragment stack through a host activity. The host wraps a FrameLayout in
 * a FragmentContainerLayout and offers it through FragmentManagerProvider. A Page double records
 * the name of each lifecycle hook in call order and has fields for full-screen, back handling and
 * priority. Each test pushes pages and compares the recorded lists or the stack order. The tests
 * cover FragmentUtil lookups, hiding under a full-screen page and reshowing after it finishes,
 * priority order, back handling, and forwarding of resume.
 */
package com.talvavia.snake.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentManagerProvider;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.layout.FragmentContainerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The view-fragment stack: push, show/hide under full-screen pages, priority, back, finish. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentStackTest {

    /**
     * The manager is made in onCreate, so it exists once setup() has run. FragmentUtil reaches it
     * through getLayoutFragmentManager.
     */
    public static class HostActivity extends Activity implements FragmentManagerProvider {
        FragmentContainerLayout manager;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            setContentView(container);
            manager = new FragmentContainerLayout(container);
        }

        @Override
        public LayoutFragmentManager getLayoutFragmentManager() {
            return manager;
        }
    }

    /**
     * Each hook only appends its name. show is overridden as well, so the lists start with "show"
     * and the tests do not depend on what the base class's show does.
     */
    static class Page extends FragmentLayoutBase {
        final List<String> events = new ArrayList<>();
        boolean fullScreen;
        /**
         * Returned from onBackPressed. True means the page handles back itself and stays on the
         * stack.
         */
        boolean consumeBack;
        /**
         * Pages default to 0. A page with a higher value stays above pages pushed after it.
         */
        int priority;

        Page(Context context) {
            super(context);
        }

        @Override
        public void show(FragmentContainer container) {
            events.add("show");
        }

        @Override
        public void onShow(FragmentContainer container) {
            events.add("onShow");
        }

        @Override
        public void onHide(FragmentContainer container) {
            events.add("onHide");
        }

        @Override
        public void onDetach(FragmentContainer container) {
            events.add("onDetach");
        }

        @Override
        public void onPause() {
            events.add("onPause");
        }

        @Override
        public boolean onBackPressed() {
            return consumeBack;
        }

        @Override
        public boolean isFullScreen() {
            return fullScreen;
        }

        @Override
        public int getPriority() {
            return priority;
        }
    }

    private HostActivity activity;
    private FragmentContainerLayout manager;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the host's manager is ready before every test.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        manager = activity.manager;
    }

    @Test
    public void showFragmentPushesIntoTheActivitysStack() {
        Page page = new Page(activity);
        Bundle args = new Bundle();
        args.putInt("index", 3);
        page.setArguments(args);
        // Pushes through the activity, which is looked up as the FragmentManagerProvider.
        // Arguments set before the push must still be readable afterwards.
        FragmentUtil.showFragment(activity, page);

        assertSame(manager, FragmentUtil.getFragmentManager(activity));
        assertSame(page, manager.getTopFragment());
        assertSame(manager, page.getFragmentManager());
        assertEquals(3, page.getArguments().getInt("index"));
        // A push calls show and then onShow, once each.
        assertEquals(Arrays.asList("show", "onShow"), page.events);
        assertSame(page, FragmentUtil.findFragment(activity, Page.class));
    }

    @Test
    public void fullScreenPageHidesThePagesUnderItUntilItFinishes() {
        Page bottom = new Page(activity);
        Page dialog = new Page(activity);
        Page full = new Page(activity);
        full.fullScreen = true;
        manager.push(bottom);
        manager.push(dialog);

        // A full-screen push hides every page under it, so each lower page gets onHide after its
        // show and onShow.
        manager.push(full);
        assertEquals(Arrays.asList("show", "onShow", "onHide"), bottom.events);
        assertEquals(Arrays.asList("show", "onShow", "onHide"), dialog.events);

        // Finishing detaches the full page and clears its manager. Both lower pages get onShow
        // again, and the top returns to dialog.
        full.finish();
        assertEquals(Arrays.asList("show", "onShow", "onDetach"), full.events);
        assertNull(full.getFragmentManager());
        assertEquals(Arrays.asList("show", "onShow", "onHide", "onShow"), bottom.events);
        assertEquals(Arrays.asList("show", "onShow", "onHide", "onShow"), dialog.events);
        assertSame(dialog, manager.getTopFragment());
    }

    @Test
    public void higherPriorityStaysOnTop() {
        Page high = new Page(activity);
        high.priority = 20;
        Page normal = new Page(activity);
        // high (20) is pushed first and normal (0) after, yet high stays on top. getFragments
        // lists bottom to top, so it reads [normal, high].
        manager.push(high);
        manager.push(normal);
        assertSame(high, manager.getTopFragment());
        assertEquals(Arrays.asList(normal, high), manager.getFragments());
    }

    @Test
    public void backGoesToTheTopPageWhichFinishesUnlessItConsumesIt() {
        Page home = new Page(activity);
        home.consumeBack = true;
        Page page = new Page(activity);
        manager.push(home);
        manager.push(page);

        // popTop sends back to the top page. page does not consume it, so it finishes and is
        // removed, and popTop returns true.
        assertTrue(manager.popTop());
        assertFalse(manager.getFragments().contains(page));
        assertSame(home, manager.getTopFragment());

        // home consumes back, so popTop still returns true while home stays on top.
        assertTrue(manager.popTop());
        assertSame(home, manager.getTopFragment());

        manager.removeAll();
        // With an empty stack there is no page to send back to, and popTop returns false.
        assertFalse(manager.popTop());
    }

    @Test
    public void lifecycleReachesEveryPage() {
        Page a = new Page(activity);
        Page b = new Page(activity);
        manager.push(a);
        manager.push(b);
        // The activity's return reaches each page's hook the pages name onPause (their refresh).
        manager.onResume();
        assertTrue(a.events.contains("onPause"));
        assertTrue(b.events.contains("onPause"));
    }
}
