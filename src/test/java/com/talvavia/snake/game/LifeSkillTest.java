package com.talvavia.snake.game;

import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.IdleTween;
import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.game.entity.PulseTween;
import com.talvavia.snake.agame.game.entity.TargetTween;
import com.talvavia.snake.agame.game.mode.GameMode;
import com.talvavia.snake.agame.game.util.SharedRandom;
import com.talvavia.snake.agame.game.widget.AGameControllerView;
import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Life (mode 8) skills: the skill button's flag reaches the game's input system, which fires the
 * player's electric boom or missile once; the blast kills an NPC for the player and spares the
 * player. 无敌 makes the player invincible for its level's time, with its buff shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeSkillTest {

    @After
    public void releaseSkills() {
        AGameOperateSkillView.electricityUsed = false;
        AGameOperateSkillView.missileUsed = false;
        AGameOperateSkillView.invincibleUsed = false;
        AGameControllerView.joystickAngle = -1;
    }

    @Test
    public void skillButtonBlastsNearbySnakeForThePlayer() throws Exception {
        AGameActivity activity = startLifeGame();
        GameMode game = (GameMode) activity.gameView.glView.session.logic;
        Snake player = game.world.player;
        Snake npc = placeBeside(game, 0.25);
        int kills = player.state.stepCount;

        // The main skill of the Life game is the electric boom; a second press before the game
        // has read the first is ignored.
        activity.gameView.skillView.mainSkillBtn.performClick();
        activity.gameView.skillView.mainSkillBtn.performClick();
        step(game, 2, () -> !AGameOperateSkillView.electricityUsed);
        assertFalse("flag read by the game", AGameOperateSkillView.electricityUsed);
        assertEquals("one boom of the player", 1, owned(game.bgRenderer, "activeEffects", player));

        step(game, 30, () -> !npc.state.moving);
        assertFalse("npc blasted", npc.state.moving);
        assertEquals(128, npc.collisionType);
        assertTrue("kill counted for the player", player.state.stepCount > kills);
        assertTrue("player spared", player.state.alive);
    }

    @Test
    public void missileFlagFiresHomingMissileFromPlayer() throws Exception {
        AGameActivity activity = startLifeGame();
        GameMode game = (GameMode) activity.gameView.glView.session.logic;
        Snake player = game.world.player;
        int kills = player.state.stepCount;

        // The Life screen shows no missile button (main skill 2, vice 4): its click sets this flag.
        AGameOperateSkillView.missileUsed = true;
        step(game, 2, () -> !AGameOperateSkillView.missileUsed);
        assertEquals("one missile of the player", 1, owned(game.missileRenderer, "missiles", player));
        TargetTween missile = null;
        SparseArray<?> missiles = (SparseArray<?>) OfflineGames.field(game.missileRenderer, "missiles");
        for (int i = 0; i < missiles.size(); i++) {
            if (((TargetTween) missiles.valueAt(i)).fromTarget == player) {
                missile = (TargetTween) missiles.valueAt(i);
            }
        }
        Position head = player.movement.head();
        assertEquals("on the player's head", 0, Math.hypot(head.posX - missile.posX, head.posY - missile.posY), 0.05);

        // Lock-on and aim (90 ticks) on the player's head, the player circling off the walls;
        // then it flies at the nearest other snake.
        TargetTween fired = missile;
        step(game, 100, () -> circle(player) && (fired.kind == 3 || fired.fromTarget != player));
        assertEquals("launched", 3, fired.kind);
        Snake target = fired.toTarget;
        assertNotSame(player, target);
        step(game, 200, () -> circle(player) && !target.state.moving);
        assertFalse("target hit", target.state.moving);
        assertEquals(64, target.collisionType);
        assertTrue("kill counted for the player", player.state.stepCount > kills);
        assertTrue("player spared", player.state.alive);
    }

    @Test
    public void invincibleLastsItsLevelsTimeWithItsBuffAndTheStoneBreaksOnThePlayer() throws Exception {
        // 无敌 at Lv.2, as the lobby's 升级道具 leaves it: the config's effect, 2 s of 60 ticks.
        LoginUserStore.setPropGrade(80004, 2);
        AGameActivity activity = startLifeGame();
        GameMode game = (GameMode) activity.gameView.glView.session.logic;
        Snake player = game.world.player;
        AGameControllerView.joystickAngle = player.inputController.heading;
        step(game, 150, () -> !player.state.isImmune());
        ViewGroup buffs = activity.findViewById(R.id.agame_buff_indicator_lay);
        assertEquals(0, buffs.getChildCount());

        // The Life screen shows no 无敌 button (main skill 2, vice 4): its click sets this flag.
        AGameOperateSkillView.invincibleUsed = true;
        step(game, 2, () -> !AGameOperateSkillView.invincibleUsed);
        assertTrue("invincible " + player.skill.frames, player.skill.frames > 110 && player.skill.frames <= 120);
        step(game, 2, () -> buffs.getChildCount() > 0);
        assertEquals("buff shown", 1, buffs.getChildCount());
        assertEquals("drawn", 1, ((SparseArray<?>) OfflineGames.field(game.invincibleRenderer, "spriteMap")).size());

        // A stone (one lying still) on the player's head breaks; the player goes on.
        SparseArray<?> stones = (SparseArray<?>) OfflineGames.field(game.stoneSpawner, "stones");
        IdleTween stone = null;
        for (int i = 0; stone == null || stone.kind != 2; i++) {
            stone = (IdleTween) stones.valueAt(i);
        }
        game.mapData.remove(stone);
        stone.posX = player.movement.head().posX;
        stone.posY = player.movement.head().posY;
        stone.updateMortonCode();
        game.mapData.insert(stone);
        IdleTween hit = stone;
        step(game, 10, () -> hit.kind == 3);
        assertEquals("stone broken", 3, hit.kind);
        assertTrue(player.state.alive);
        step(game, 130, () -> circle(player) && buffs.getChildCount() == 0);
        assertFalse("time over", player.skill.isInvincible());
        assertEquals("buff gone", 0, buffs.getChildCount());
        assertTrue(player.state.alive);
    }

    private static AGameActivity startLifeGame() throws Exception {
        ApiStandIn.pointApp();
        HomeTestSupport.loadConfig();
        HomeTestSupport.loadSkinList();
        // The same world every run: spawns and NPC moves come from this one Random.
        SharedRandom.random.setSeed(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AGameActivity.class);
        intent.putExtra(AGameActivity.EXTRA_MODE, 8);
        AGameActivity activity = Robolectric.buildActivity(AGameActivity.class, intent).setup().get();
        activity.sceneController.clearScene();
        Loopers.await(() -> activity.gameView.glView.session != null
                && activity.gameView.glView.session.logic.tickCount > 0, 20000);
        assertNotNull("game started", activity.gameView.glView.session);
        GameMode game = (GameMode) activity.gameView.glView.session.logic;
        step(game, 10, () -> false);
        assertTrue("player alive", game.world.player.state.alive);
        return activity;
    }

    /** An NPC that blasts can hit, moved beside the player's head (left of its heading). */
    private static Snake placeBeside(GameMode game, double distance) {
        Snake player = game.world.player;
        // The player keeps its heading, away from the NPC's path.
        AGameControllerView.joystickAngle = player.inputController.heading;
        for (int i = 0; i < game.world.entities.size(); i++) {
            Snake npc = game.world.entities.get(i);
            if (npc != player && npc.state.active && npc.state.moving
                    && !npc.skill.isInvincible() && !npc.skill.isPhased()) {
                Position head = player.movement.head();
                Position at = npc.movement.head();
                double side = player.inputController.heading + Math.PI / 2;
                npc.movement.translate(head.posX + Math.cos(side) * distance - at.posX,
                        head.posY + Math.sin(side) * distance - at.posY);
                return npc;
            }
        }
        throw new AssertionError("no NPC");
    }

    /** Runs the main looper's tasks (frames among them) until done or the ticks are used up. */
    private static void step(GameMode game, int ticks, BooleanSupplier done) {
        int end = game.tickCount + ticks;
        for (int tasks = 0; !done.getAsBoolean() && game.tickCount < end && tasks < ticks * 1000; tasks++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Keeps the player turning on a small circle, off the walls; true, to chain in a condition. */
    private static boolean circle(Snake player) {
        AGameControllerView.joystickAngle = (player.inputController.heading + 1.0) % (2 * Math.PI);
        return true;
    }

    private static int owned(Object layer, String name, Snake owner) throws Exception {
        SparseArray<?> effects = (SparseArray<?>) OfflineGames.field(layer, name);
        int count = 0;
        for (int i = 0; i < effects.size(); i++) {
            Object effect = effects.valueAt(i);
            Snake of = effect instanceof TargetTween ? ((TargetTween) effect).fromTarget
                    : ((PulseTween) effect).owner;
            if (of == owner) {
                count++;
            }
        }
        return count;
    }
}
