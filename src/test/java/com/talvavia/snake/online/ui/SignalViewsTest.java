/*
 * Drives the team signal widgets on a Robolectric activity. OSignalShowView adds itself to the
 * screen through SignalViewCallback and shows the sender's name with the message for a signal
 * code. Each new show replaces the text, and advancing the main looper runs its timed removal.
 * OCircleBtView's cooldown begins on startCooldown and ends once COOLDOWN_MS has passed on the
 * main looper clock.
 */
package com.talvavia.snake.online.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.ui.signal.OCircleBtView;
import com.talvavia.snake.online.main.ui.signal.OSignalShowView;
import com.talvavia.snake.online.main.ui.signal.SignalViewCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The team signals of the game screen: a pushed signal shows who sent it and what it says (gather,
 * attack a team, a team task) over the game and goes away after a few seconds; the signal button
 * cools down after the player's own signal.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalViewsTest {

    @Test
    public void pushedSignalShowsSenderAndText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        OSignalShowView view = new OSignalShowView(activity);
        // The callback owns adding and removing the view. It adds only when the view has no
        // parent, because a later show while visible would otherwise add a child that already has
        // a parent, which Android rejects.
        view.setSignalCallback(new SignalViewCallback() {
            @Override
            public void addToContainer(View v) {
                if (v.getParent() == null) {
                    container.addView(v);
                }
            }

            @Override
            public void removeFromContainer(View v) {
                container.removeView(v);
            }
        });

        SnakeState sender = new SnakeState();
        sender.nameText = "Tom";
        sender.layer = 22;
        // The text view is taken as the first child. show updates this same view, so one reference
        // serves all three checks.
        TextView text = (TextView) view.getChildAt(0);

        // Showing adds the view to the container. The text is the sender's name, a colon, then the
        // message for the code.
        view.show(sender, 103);
        assertEquals(container, view.getParent());
        assertEquals("Tom: 分散发育，别浪", text.getText().toString());

        // Showing again while visible only swaps the text.
        view.show(sender, 20);
        assertEquals("Tom: 进攻红队", text.getText().toString());

        view.show(sender, 1);
        assertEquals("Tom: 向我集合", text.getText().toString());

        // Four seconds on the paused main looper lets the delayed hide run, which removes the view
        // through removeFromContainer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(view.getParent());
    }

    @Test
    public void signalButtonCoolsDown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OCircleBtView button = new OCircleBtView(activity);
        assertFalse(button.isCoolingDown());
        button.startCooldown();
        assertTrue(button.isCoolingDown());
        // 100 ms past COOLDOWN_MS, so the task that ends the cooldown has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OCircleBtView.COOLDOWN_MS + 100));
        assertFalse(button.isCoolingDown());
    }
}
