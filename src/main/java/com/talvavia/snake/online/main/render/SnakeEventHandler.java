/*
 * Applies batches of room events from a RoomData packet to the renderer's snakes: revivals, joins,
 * exits and shield activations. Each handler reads one array or list from the packet and turns its
 * 1-based snake numbers into 0-based indices. It then finds the snake through the shared
 * GameRenderer and either changes it directly or passes it to the renderer's snakeManager. After a
 * non-null batch, revive and join set OSnakeSurfaceView.frameCounter to 100. They push a
 * GameCenter refresh when the local player's snake is involved.
 */
package com.talvavia.snake.online.main.render;

import android.util.Log;

import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.entity.SnakeState;

import java.util.ArrayList;

public class SnakeEventHandler {
    /**
     * The renderer that every handler works on, for its snake table, snakeManager and user-info
     * requests. It is set once by the constructor.
     */
    public GameRenderer gameState;

    public SnakeEventHandler(GameRenderer gs) {
        this.gameState = gs;
    }

    /**
     * The refresh for a player snake happens even when that snake is already alive. The revival
     * itself runs only when isNew is false, so a repeated revive for a live snake leaves it
     * untouched. initialCooldown is turned into a level through toLevel. setLevel and snapWidth
     * run before initSnake gets the new level.
     */
    private void reviveSnake(int snakeIndex0, int initialCooldown, int curFrame, RoomData pkgState) {
        SnakeState snake = this.gameState.getSnakeAt(snakeIndex0);
        if (snake != null && snake.isPlayer) {
            GameState.dirtyFlag = false;
            GameCenter.pushRefresh();
        }
        // isNew holds the alive flag: parseSnake fills it from is_alive, and fillSnake writes it
        // back as is_alive.
        if (snake != null && !snake.isNew) {
            // bitValues is indexed by snake index, so it must cover every revived index or this
            // throws ArrayIndexOutOfBoundsException.
            int cycle = pkgState.bitValues[snakeIndex0];
            snake.isNew = true;
            snake.cooldown++;
            snake.invincibleTicks = GameConfig.spawnInvincibleTicks;
            int level = snake.toLevel((double) initialCooldown);
            snake.setLevel(level);
            snake.snapWidth();
            this.gameState.snakeManager.initSnake(snake, curFrame, level, cycle);
            Log.i("999", "----->reviveSnake index=" + snakeIndex0 + " uid=" + snake.nickname + " name=" + snake.skinKey);
        }
    }

    public void handleRevive(RoomData pkgState) {
        int[] reviveArr = pkgState.numbers;
        int[] killArr = pkgState.levels;
        if (reviveArr != null) {
            for (int i = 0; i < reviveArr.length; i++) {
                // Snake numbers are 1-based; number 3 becomes index 2.
                int snakeIndex0 = reviveArr[i] - 1;
                // levels is read as a parallel array that may be shorter. With numbers [2,5] and
                // levels [7], snake index 1 gets 7 and index 4 gets the default
                // snakeKillEffectCount.
                int cd = GameConfig.snakeKillEffectCount;
                if (killArr != null && i < killArr.length) {
                    cd = killArr[i];
                }
                this.reviveSnake(snakeIndex0, cd, pkgState.header, pkgState);
            }
            // This is set whenever the array is non-null, even when it is empty.
            OSnakeSurfaceView.frameCounter = 100;
        }
    }

    public void handleUserJoin(RoomData pkgState) {
        ArrayList<RoomData.RoomMember> joinArr = pkgState.members;
        if (joinArr != null) {
            int len = joinArr.size();
            for (int i = 0; i < len; i++) {
                RoomData.RoomMember user = joinArr.get(i);
                int snakeIndex0 = user.num - 1;
                String uid = user.uid;
                // joinSnake runs first, so a snake exists at this index before updateSnakeUser
                // fills in its user.
                this.gameState.snakeManager.joinSnake(snakeIndex0, pkgState.header, pkgState, user);
                if (!GameState.isGroupGaming()) {
                    String nick = GameState.matchInfo.nicknameMap.get(uid);
                    UserInfo userInfo;
                    // A nickname from the match's map is preferred, and it builds a non-temporary
                    // UserInfo. Without one, UserInfoManager supplies the info. If that info is
                    // marked temporary, the renderer is asked to fetch details for this index.
                    if (nick == null) {
                        userInfo = UserInfoManager.getInstance().getUserInfo(uid);
                    } else {
                        userInfo = new UserInfo();
                        userInfo.uid = uid;
                        userInfo.nickname = nick;
                        userInfo.isTempUser = false;
                    }
                    this.gameState.snakeManager.updateSnakeUser(userInfo, snakeIndex0);
                    if (userInfo.isTempUser) {
                        this.gameState.requestUserInfo(uid, snakeIndex0);
                    }
                    // uid must be non-null here, since equals is called on it.
                    if (uid.equals(LoginUserStore.getUid())) {
                        GameCenter.pushRefresh();
                    }
                }
            }
            OSnakeSurfaceView.frameCounter = 100;
        }
    }

    public void handleExit(RoomData pkgState) {
        int[] exitArr = pkgState.counts;
        if (exitArr != null) {
            for (int snakeIndexNum : exitArr) {
                int snakeIndex = snakeIndexNum - 1;
                SnakeState snake = this.gameState.getSnakeAt(snakeIndex);
                // break, not continue: once an index has no snake, the rest of the exit list is
                // dropped.
                if (snake == null) break;
                // isDead is the field that snapshots write and read as is_exit.
                snake.isDead = true;
                Log.i("999", "----->exitSnake index=" + snakeIndex + " uid=" + snake.nickname + " name=" + snake.skinKey);
            }
        }
    }

    public void handleSnakeDie(RoomData pkgState) {
        int[] deadArr = pkgState.values;
        if (deadArr != null) {
            // As in handleExit, an unknown index ends the loop early. Event "5" is a player's
            // shield command (rq_command 5, relayed): it switches on that snake's stored shield,
            // as RobCoinSnakeManager.applyEvent does; the snake is not marked dead here.
            for (int deadIndexNum : deadArr) {
                int snakeIndex0 = deadIndexNum - 1;
                SnakeState snake = this.gameState.getSnakeAt(snakeIndex0);
                if (snake == null) break;
                // header is the same frame value that revive and join pass on as the current
                // frame.
                snake.activateShield(pkgState.header);
            }
        }
    }

}
