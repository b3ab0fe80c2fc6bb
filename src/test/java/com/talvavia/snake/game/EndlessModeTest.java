package com.talvavia.snake.game;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.lib.plugin.SnakeSurfaceView;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.game.ScoreInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.rank.rankAll.RankView;
import com.talvavia.snake.module.game.GameEngine;
import com.talvavia.snake.module.game.GameInfoView;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.ui.GameRevivalView;
import com.talvavia.snake.module.consume.article.base.detail.DialogWithDoubleButtonAndDesc;
import com.talvavia.snake.module.game.ui.gameover.OffSingleGameBalanceView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.standin.api.game.ScoreEndpoint;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Endless (Home's endless icon → GameActivity, type 1): the game runs frames through the renderer
 * stand-in, the joystick turns the snake left, it eats beans on the way (length rises) and dies at
 * the left wall (or on a snake before it); the revive offered is declined, the result is settled
 * with the API stand-in and the balance shows the length, the week's beans against the stand-in's limit
 * and, behind its question icon, the limit's rule; Home's rank page ranks the player's best in its 无尽 tab;
 * a tap on the result closes it, and a second game starts from Home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class EndlessModeTest {

    private HomeActivity home;

    @After
    public void leaveHome() {
        ShadowChoreographer.setPaused(false);
        OfflineGames.leaveHome(home);
    }

    @Test
    public void endlessGameRunsEatsDiesAndSettles() throws Exception {
        // The revive offer's "continue" blinks without end: animation frames come only as the
        // looper's clock moves.
        OfflineGames.login();
        ActivityController<HomeActivity> homeLife = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeLife.get();
        ShadowChoreographer.setPaused(true);
        ScoreEndpoint.Scores scores = ScoreEndpoint.of(ApiStandIn.get().getState());
        int totalBefore = scores.totalLength(LoginUserStore.getUid());
        // A skin and a kill style's show (20): show level 1, whose skills add 10 to the start length.
        LoginUserStore.addTotalShow(20);
        home.findViewById(R.id.home_endless_ic).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        homeLife.pause();
        SnakeSurfaceView view = (SnakeSurfaceView) game.findViewById(R.id.main_snake_surface_view);
        GameInfoView info = (GameInfoView) game.findViewById(R.id.main_snake_game_info_view);
        GameEngine engine = (GameEngine) OfflineGames.field(view, "game");
        Loopers.await(() -> engine.getSelfSnake() != null && engine.getPlayerCount() > 1, 30000);
        Snake player = engine.getSelfSnake();
        assertNotNull("game started", player);
        assertEquals(10, player.showValue.getInitLen(0), 0.001);
        int startLength = info.getLength();

        // The joystick pushed left: heading π (the NPCs spawn above and below the start line).
        RouletteView roulette = (RouletteView) game.findViewById(R.id.main_roulette_view);
        OfflineGames.steer(game, roulette, Math.PI);
        Loopers.await(() -> Math.abs(player.bounds.targetAngle - Math.PI) < 0.1, 10000);
        assertEquals(Math.PI, player.bounds.targetAngle, 0.1);
        float x0 = player.body.getHead().posX;
        int[] longest = {startLength};
        Loopers.await(() -> {
            longest[0] = Math.max(longest[0], info.getLength());
            return info.isResultShown();
        }, 120000);
        assertTrue("game over", info.isResultShown());
        assertFalse("dead", player.growth.canGrow);
        assertTrue("went left", player.body.getHead().posX < x0);
        assertTrue("ate", longest[0] > startLength);

        // The death is offered a revive (the endless revive config); its five seconds running out
        // decline it ("continue" does the same: AdPlacesTest).
        GameRevivalView offer = OfflineGames.dialogView(GameRevivalView.class);
        assertNotNull("revive offered", offer);

        // The settle reached the stand-in, and the balance shows the length sent.
        Loopers.await(() -> OfflineGames.dialogView(OffSingleGameBalanceView.class) != null, 30000);
        OffSingleGameBalanceView balance = OfflineGames.dialogView(OffSingleGameBalanceView.class);
        assertNotNull("balance", balance);
        int score = info.getLength();
        assertEquals(player.revivalLength(), score);
        assertEquals(totalBefore + score, scores.totalLength(LoginUserStore.getUid()));
        assertTrue(scores.best(1, LoginUserStore.getUid()) >= score);
        TextView beans = (TextView) balance.findViewById(R.id.off_single_game_end_colorful_bean_tv);
        assertEquals(String.valueOf(score / 10), beans.getText().toString());
        // The week's beans against the stand-in's limit, and the limit's rule behind the question icon.
        TextView week = (TextView) balance.findViewById(R.id.off_single_game_end_limit_tip);
        assertEquals("(周上限 " + scores.weekBeans.get(LoginUserStore.getUid()) + "/300)", week.getText().toString());
        balance.findViewById(R.id.off_single_question_iv).performClick();
        Loopers.await(() -> OfflineGames.dialogView(DialogWithDoubleButtonAndDesc.class) != null, 5000);
        DialogWithDoubleButtonAndDesc ruleDialog = OfflineGames.dialogView(DialogWithDoubleButtonAndDesc.class);
        TextView rule = (TextView) ruleDialog.findViewById(R.id.dialog_desc);
        assertEquals("无尽和限时模式每局按长度每10得1个彩豆，无尽、限时和组队各局合计最多得300个，达到上限后不再获得。", rule.getText().toString());
        ruleDialog.findViewById(R.id.dialog_close_iv).performClick();

        // Back on Home, the rank preview (loaded as the game covered Home) opens the rank page, whose 无尽 tab
        // ranks the player by his best length; the app keeps its rank lists a minute, less than a game lasts
        homeLife.resume();
        ConfigManager.getInstance().config.apiExpireConfig.top_list_v2.get_top_list_v2 = 0;
        HomeTestSupport.tap(home.findViewById(R.id.home_rank_head_view));
        RankView rank = FragmentUtil.findFragment(home, RankView.class);
        HomeTestSupport.tap(rank.findViewById(R.id.rank_tab_i_endless));
        ListView ranked = rank.findViewById(R.id.rank_list_view);
        Loopers.await(() -> ranked.getAdapter().getCount() > 0, 30000);
        View row = ranked.getAdapter().getView(0, null, ranked);
        assertEquals(LoginUserStore.getUid(), ((ScoreInfo) ranked.getAdapter().getItem(0)).uid);
        assertEquals(String.valueOf(scores.best(1, LoginUserStore.getUid())), ((TextView) row.findViewById(R.id.score_tv)).getText().toString());
        OfflineGames.closeResultAndPlayAgain(home, game);
    }
}
