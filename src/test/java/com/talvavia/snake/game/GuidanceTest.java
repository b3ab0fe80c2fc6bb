package com.talvavia.snake.game;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.model.startup.RewardCache;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.engine.GameConfig;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.engine.SnakeSegment;
import com.talvavia.snake.module.game.guidance.GuidanceGlSurfaceView;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.scene.DragJoystickScene;
import com.talvavia.snake.module.game.guidance.scene.GuidanceBoostScene;
import com.talvavia.snake.module.game.guidance.scene.GuidanceKillScene;
import com.talvavia.snake.module.game.guidance.scene.GuidanceSequencer;
import com.talvavia.snake.module.game.guidance.ui.GuidanceCompleteView;
import com.talvavia.snake.module.guide.NewPlayerGuideView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.standin.api.game.GuideRewards;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * First-play guidance: a new player's login brings starter rewards, Home shows the forced guide,
 * its endless button opens the guidance. There the joystick (through GuidanceOperateContainer)
 * drives the snake to the flag twice (score 2 ends the joystick lesson); in the next lesson it
 * eats beans up to length 50, the speed-up button shows, and held down the snake runs into the
 * edge: the revive panel shows, and a tap revives it. The kill card's 确定 shows after its timer; a kill
 * and the length 200 end the guidance, whose 新手引导完成 shows the starter reward (its gold shown on Home
 * since the login), and 领取 leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {

    private HomeActivity home;

    @After
    public void cleanUp() {
        OfflineGames.leaveHome(home);
        RewardCache.getInstance().reset();
        RewardCache.getInstance().rewardPending = false;
        GameConfig.cellWidth = 4f;
        GameConfig.cellHeight = 4f;
    }

    @Test
    public void guidanceFromHomeSteersScoresDiesAndEats() throws Exception {
        OfflineGames.login();
        GuideRewards.of(ApiStandIn.get().getState()).give(LoginUserStore.getUid(), 21, 0, 50);
        home = OfflineGames.openHome();
        assertTrue("starter rewards", RewardCache.getInstance().hasRewards());
        assertEquals(50, LoginUserStore.getGoldCoin());
        assertEquals("50", ((TextView) home.findViewById(R.id.gold_coin_count_tv)).getText().toString());
        NewPlayerGuideView guide = OfflineGames.dialogView(NewPlayerGuideView.class);
        assertNotNull("forced guide", guide);
        guide.findViewById(R.id.guide_endless_iv).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GameGuidanceActivity.class.getName(), started.getComponent().getClassName());
        Loopers.await(() -> false, 600);
        // the closed guide's pointing hand is hidden, its endless animation cancelled
        assertEquals(View.GONE, guide.findViewById(R.id.guide_point_view).getVisibility());

        GameGuidanceActivity activity = Robolectric.buildActivity(GameGuidanceActivity.class, started).setup().get();
        GuidanceSequencer scenes = (GuidanceSequencer) OfflineGames.field(activity, "guidanceScene");
        GuidanceRender render = ((GuidanceGlSurfaceView) activity.findViewById(R.id.guidance_surface_view)).getGuidanceRender();
        RouletteView roulette = (RouletteView) activity.findViewById(R.id.guidance_roulette_view);
        Loopers.await(() -> scenes.getCurrent() instanceof DragJoystickScene, 60000);
        assertTrue("joystick lesson", scenes.getCurrent() instanceof DragJoystickScene);
        Snake player = render.getPlayer();

        // To the flag, twice: the joystick lesson is done.
        Object flag = OfflineGames.field(render, "flagSprite");
        Loopers.await(() -> {
            try {
                steerTo(activity, roulette, player, (float) OfflineGames.field(flag, "posX"), (float) OfflineGames.field(flag, "posY"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return scenes.getCurrent() instanceof GuidanceBoostScene;
        }, 20000);
        assertTrue("flag reached twice", scenes.getCurrent() instanceof GuidanceBoostScene);

        // Beans, until the length is 50: then the speed-up button shows and the snake waits.
        int before = player.revivalLength();
        float[][] route = {{0.6f, 1f}, {-0.6f, 1f}, {-0.6f, -1f}, {0.6f, -1f}};
        int[] leg = {0};
        View speedUp = activity.findViewById(R.id.guidance_speedup_bt);
        Loopers.await(() -> {
            SnakeSegment head = player.body.getHead();
            float[] to = route[leg[0] % route.length];
            if (Math.hypot(to[0] - head.posX, to[1] - head.posY) < 0.2) {
                leg[0]++;
            }
            steerTo(activity, roulette, player, to[0], to[1]);
            return speedUp.getVisibility() == View.VISIBLE;
        }, 20000);
        assertTrue("ate", player.revivalLength() >= 50 && player.revivalLength() > before);
        assertEquals(View.VISIBLE, speedUp.getVisibility());

        // Speed-up held, the snake goes on; straight right into the edge of the small map.
        int[] at = new int[2];
        speedUp.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                at[0] + speedUp.getWidth() / 2f, at[1] + speedUp.getHeight() / 2f, 0));
        OfflineGames.steer(activity, roulette, 0);
        View revive = activity.findViewById(R.id.guidance_revive_fl);
        Loopers.await(() -> revive.getVisibility() == View.VISIBLE, 60000);
        assertFalse("dead", player.growth.canGrow);
        assertEquals("撞击地图边缘会被击杀，请注意控制方向～",
                ((TextView) activity.findViewById(R.id.guidance_revive_tv)).getText().toString());
        revive.performClick();
        Loopers.await(() -> player.growth.canGrow, 10000);
        assertTrue("revived", player.growth.canGrow);

        // The kill card: its preview (the GIF's first frame), its 确定 after its timer. Then the player circles, a death revived by a tap, till
        // another snake dies on his body (the kill) and, in the last lesson, he is 200 long.
        Loopers.await(() -> scenes.getCurrent() instanceof GuidanceKillScene, 30000);
        View sure = activity.findViewById(R.id.guidance_kill_sure_bt);
        assertEquals(View.INVISIBLE, sure.getVisibility());
        assertNotNull("preview", ((ImageView) activity.findViewById(R.id.guidance_preview_gv)).getDrawable());
        Loopers.await(() -> sure.getVisibility() == View.VISIBLE, 10000);
        HomeTestSupport.tap(sure);
        Loopers.await(() -> {
            if (revive.getVisibility() == View.VISIBLE) {
                HomeTestSupport.tap(revive);
            }
            OfflineGames.steer(activity, roulette, SystemClock.uptimeMillis() / 1000.0);
            return OfflineGames.dialogView(GuidanceCompleteView.class) != null;
        }, 120000);
        GuidanceCompleteView done = OfflineGames.dialogView(GuidanceCompleteView.class);
        assertNotNull("新手引导完成", done);

        // The guide's reward: the gold coins, named and pictured; 领取 ends the guidance.
        assertEquals("金豆", ((TextView) done.findViewById(R.id.promotion_desc)).getText().toString());
        assertEquals("x 50", ((TextView) done.findViewById(R.id.item_text)).getText().toString());
        ImageView picture = (ImageView) done.findViewById(R.id.reward_item_background);
        Loopers.await(() -> picture.getDrawable() != null, 10000);
        assertNotNull("picture", picture.getDrawable());
        HomeTestSupport.tap(done.findViewById(R.id.guidance_reward_bt));
        assertTrue("guidance left", activity.isFinishing());
    }

    private static void steerTo(GameGuidanceActivity activity, RouletteView roulette, Snake player, float x, float y) {
        SnakeSegment head = player.body.getHead();
        OfflineGames.steer(activity, roulette, Math.atan2(y - head.posY, x - head.posX));
    }
}
