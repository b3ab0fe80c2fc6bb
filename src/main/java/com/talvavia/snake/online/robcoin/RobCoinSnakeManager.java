/*
 * Owns the snakes of a match, one SnakeState per player slot, with a BodyTrail per snake in
 * snakeViews and a TrailNode circle at the same index for the protection ring. initCircles must
 * run first because it builds the snakes array and the circles that every other method indexes. On
 * each turn, updateSnakeStates feeds direction inputs into the trails, updateSnakeCircles and
 * tickSnakes advance and reposition them, and drawSnakes and drawCurrentSnake render them. Player
 * names load asynchronously: updateNodes posts a SnakeFetchTask to the main thread, the
 * SnakeUserInfoListener queues the result on the GL surface, and updateSnakeTextures applies it.
 */
package com.talvavia.snake.online.robcoin;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.online.data.PlayerAttributes;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.entity.BodyTrail;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.entity.TrailRenderer;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.ThemeConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class RobCoinSnakeManager {
  
  /**
   * Set by setCurrentSnake; drawn only by drawCurrentSnake, because drawSnakes skips the player
   * snake.
   */
  public SnakeState currentSnake;
  /**
   * Indexes match the match player list and the circles list.
   */
  public SnakeState[] snakes;
  public HashMap<SnakeState, BodyTrail> snakeViews = new HashMap<SnakeState, BodyTrail>();
  TrailRenderer renderer;
  /**
   * Reused and cleared by every collectTrails call, so a returned list is overwritten on the next
   * call.
   */
  ArrayList<ArrayList<TrailNode>> trailGroups = new ArrayList<ArrayList<TrailNode>>();
  /**
   * Hidden circles get posX -200, which is set whenever a snake has no isNew flag or no
   * protection.
   */
  public ArrayList<TrailNode> circles = new ArrayList<TrailNode>();
  public GLSurfaceView surfaceView;
  /**
   * Bound to the main looper, so postFetch runs fetchUser on the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Counts the refreshCache calls made for the player snake in updateSnakeCircles.
   */
  private int restartCount = 0;
  
  public RobCoinSnakeManager(final GLSurfaceView view) {
    this.surfaceView = view;
  }
  
  /**
   * Replaces any earlier trail for the snake. respawnSnake passes the spawn degree as turn and the
   * level as degree. For example, turn 3 starts at position 2 * bornRegionCount with direction 2.
   */
  private void initSnakeView(final SnakeState tv, final int turn, final int degree, final int determinedFood) {
    final BodyTrail sv = new BodyTrail(tv);
    final long initPosition = (turn - 1) * GameConfig.bornRegionCount;
    final int initDir = turn - 1;
    sv.addTurn(initPosition, initDir, degree);
    sv.appendTurn(turn, determinedFood);
    this.snakeViews.put(tv, sv);
  }
  
  // Centers the circle on the bounding box of the nodes and sizes it from the box diagonal.
  private void computeBounds(final ArrayList<PathNode> segs, final TrailNode circle, final double length) {
    // The bounds start at 0 and are seeded from the first node, so an empty list centers the
    // circle at (0,0) with extra 0.
    double minX = 0.0;
    double minY = 0.0;
    double maxX = 0.0;
    double maxY = 0.0;
    int i = 0;
    final int len = segs.size();
    
    while (i < len) {
      final PathNode seg = segs.get(i);
      final double x = seg.getX();
      final double y = seg.getY();
      if (i == 0) {
        minX = x;
        maxX = x;
        maxY = y;
        minY = y;
      } else {
        if (x < minX) minX = x;
        if (x > maxX) maxX = x;
        if (y < minY) minY = y;
        if (y > maxY) maxY = y;
      }
      ++i;
    }
    
    circle.posX = (minX + maxX) / 2.0;
    circle.posY = (maxY + minY) / 2.0;
    // Short snakes get a larger ring, e.g. a 30 by 40 box gives diagonal 50, so extra is 1.7*50/2
    // = 42.5 below length 300 and 37.5 otherwise.
    final double scaleFactor = length < 300.0 ? 1.7 : 1.5;
    final double radius = maxX - minX;
    final double radiusY = maxY - minY;
    final double diagonal = Math.sqrt(radius * radius + radiusY * radiusY);
    circle.extra = (scaleFactor * diagonal) / 2.0;
  }
  
  /**
   * Called on the main thread by SnakeFetchTask; the listener keeps index so the result reaches
   * the right snake.
   */
  final void fetchUser(final String uid, final int index) {
    UserInfoManager.getInstance().fetchUserInfo(uid, new SnakeUserInfoListener(this, index));
  }
  
  /**
   * Slots beyond the player list get uid "", skin 1 and kill effect -1, and keep isNew false so
   * they stay inactive. nickname holds the uid until updateNodes sets a display name, and
   * pendingCount holds the kill effect id.
   */
  private void createSnakes(final int count) {
    this.snakes = new SnakeState[count];
    final ArrayList<PlayerAttributes> playerList = GameState.matchInfo.players;
    
    for (int i = 0; i < count; ++i) {
      final SnakeState snake = new SnakeState();
      final BodyTrail snakeView = new BodyTrail(snake);
      this.snakeViews.put(snake, snakeView);
      this.snakes[i] = snake;
      String uid = "";
      int skinId = 1;
      int killEffectId = -1;
      
      if (i < playerList.size()) {
        final PlayerAttributes attrs = playerList.get(i);
        uid = attrs.uid;
        skinId = attrs.getSkinId();
        killEffectId = attrs.killEffect;
        snake.showValue = ShowValue.create();
        snake.currentStreak = attrs.robCoinCount;
        snake.loadFromData(attrs);
      } else {
        snake.isNew = false;
      }
      
      snake.nickname = uid;
      snake.pendingCount = killEffectId;
      SkinConfig texture = new SkinConfig(skinId, skinId);
      snake.texture = texture;
      
      final String nickname = UserInfoManager.getInstance().getUserInfo(uid).nickname;
      Log.i("999", "------>createSnakes uid=" + uid + " nick=" + nickname + " skin_id_head=" + skinId + " skin_id_body=" + skinId + " kill_effect_id=" + killEffectId);
    }
  }
  
  public BodyTrail getSnakeView(final SnakeState snake) {
    return this.snakeViews.get(snake);
  }
  
  /**
   * Builds the snakes and one circle per snake, all hidden at posX -200; call this before any
   * other method here.
   */
  public void initCircles() {
    final int count = GameState.matchInfo.playerCount();
    this.createSnakes(count);
    
    for (int i = 0; i < count; ++i) {
      final TrailNode circle = new TrailNode();
      circle.posX = -200.0;
      this.circles.add(circle);
    }
  }
  
  /**
   * sequence is 1-based, so 1 selects snakes[0].
   */
  public void setCurrentSnake(final int sequence) {
    this.currentSnake = this.snakes[sequence - 1];
    this.currentSnake.isPlayer = true;
  }
  
  /**
   * Out-of-range indexes are ignored because getSnake returns null.
   */
  public void applyEvent(final int eventType, final int index) {
    final SnakeState snake = this.getSnake(index);
    if (snake != null) {
      snake.activateShield(eventType);
    }
  }
  
  /**
   * For the player snake it clears dirtyFlag and pushes a refresh before the alive check, so this
   * also happens for a repeated respawn. An already-active snake is then left unchanged. Otherwise
   * it sets isNew, bumps cooldown, starts invincibility, gives the player a 120-tick countdown,
   * rebuilds the trail and copies the head from the first render node.
   */
  public void respawnSnake(final int index, final int value, final int degree, final RoomData roomData) {
    final SnakeState snake = this.getSnake(index);
    
    if (snake != null && snake.isPlayer) {
      GameState.dirtyFlag = false;
      GameCenter.pushRefresh();
    }
    
    if (snake == null || snake.isNew) return;
    
    // roomData.bitValues needs an entry for every snake index.
    final int determinedFood = roomData.bitValues[index];
    snake.isNew = true;
    snake.cooldown += 1;
    snake.invincibleTicks = GameConfig.spawnInvincibleTicks;
    if (snake.isPlayer) snake.respawnCountdown = 120;
    
    snake.currentStreak = snake.robCoinCount;
    final int level = snake.toLevel(value);
    snake.setLevel(level);
    snake.snapWidth();
    this.initSnakeView(snake, degree, level, determinedFood);
    
    final BodyTrail snakeView = this.snakeViews.get(snake);
    final ArrayList<PathNode> nodes = snakeView.getRenderNodes();
    final PathNode head = nodes.get(0);
    snake.headX = head.getX();
    snake.headY = head.getY();
  }
  
  /**
   * outputs and autoDirections are parallel arrays indexed by snake; only snakes with isNew set
   * are fed.
   */
  public void updateSnakeStates(final int turn, final int[] outputs, final int[] autoDirections) {
    for (int i = 0; i < outputs.length; ++i) {
      final SnakeState snake = this.getSnake(i);
      if (snake == null || !snake.isNew) continue;
      
      final BodyTrail sv = this.snakeViews.get(snake);
      int net = outputs[i];
      int fix = autoDirections[i];
      
      // The run count is checked before it is incremented, so the first substitution comes on the
      // consecutive 511 after autoDirectionTurns earlier ones, and only while the count stays at
      // or below autoDirectionMaxNum. A negative gridIndex keeps the raw output, and any other
      // value resets the count to 0.
      if (net == 511) {
        if (snake.continue511ActionCount >= GameConfig.autoDirectionTurns && snake.continue511ActionCount <= GameConfig.autoDirectionMaxNum) {
          if (snake.gridIndex >= 0) {
            net = snake.gridIndex;
            fix = 0;
          }
        }
        snake.continue511ActionCount++;
      } else {
        snake.continue511ActionCount = 0;
      }
      
      sv.addTurnIfAhead(turn, GameConfig.bornRegionCount, net, fix == 1);
    }
  }
  
  /**
   * Draws nothing until the player snake has isNew set.
   */
  public void drawCurrentSnake(final GlBatch batch) {
    if (this.currentSnake != null) {
      if (!this.currentSnake.isNew) return;
      
      final BodyTrail snakeView = this.snakeViews.get(this.currentSnake);
      this.currentSnake.drawOverlay(batch, snakeView.getRenderNodes());
    }
  }
  
  /**
   * The renderer is created on the first call. Circles are drawn before the snake overlays, and
   * the player snake is left to drawCurrentSnake.
   */
  public void drawSnakes(final GlBatch batch, final GlImageBatch imageBatch) {
    if (this.renderer == null) {
      this.renderer = new TrailRenderer(ThemeConfig.protectIcon);
    }
    
    this.renderer.drawSegments(imageBatch, this.circles);
    final int i = 0;
    final int len = this.snakes.length;
    for (int i2=i, i3 = len; i2<i3; ++i2)  {
      final SnakeState snake = this.snakes[i2];
      if (!snake.isNew || snake.isPlayer) continue;
      final BodyTrail snakeView = this.snakeViews.get(snake);
      snake.drawOverlay(batch, snakeView.getRenderNodes());
    }
  }
  
  /**
   * Applies the name only when the loaded uid equals the uid kept in snake.nickname, so a result
   * for a slot holding another uid is dropped. It adds a BodyTrail if the snake has none.
   */
  public void updateSnakeTextures(final UserInfo userInfo, final int index) {
    final SnakeState snake = this.getSnake(index);
    if (snake == null) return;
    
    Log.e("999", "------>updateSnakeTextures uid=" + userInfo.uid + " nick=" + userInfo.nickname + " snake_uid=" + snake.nickname);
    
    if (userInfo.uid.equals(snake.nickname)) {
      snake.setNameAndReset(userInfo.nickname);
      final BodyTrail snakeView = this.snakeViews.get(snake);
      if (snakeView == null) {
        this.snakeViews.put(snake, new BodyTrail(snake));
      }
    }
  }
  
  /**
   * Null or empty uids are skipped, which covers the filler slots from createSnakes.
   */
  public void postFetch(final String uid, final int index) {
    if (!TextUtils.isEmpty(uid)) {
      this.handler.post(SnakeFetchTask.create(this, uid, index));
    }
  }
  
  /**
   * Sets the cached name at once. Temporary users get a fetch whose result arrives later through
   * the listener, and the rest get updateSnakeTextures immediately.
   */
  public void updateNodes() {
    final int i = 0;
    final int len = this.snakes.length;
    final SnakeState[] arr = this.snakes;
    for (int i2=i, i3 = len; i2<i3; ++i2)  {
      final SnakeState tv = arr[i2];
      final String originalUid = tv.nickname;
      final UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(originalUid);
      tv.nickname = originalUid;
      tv.setName(userInfo.nickname);
      Log.i("999", "------>updateNode uid=" + originalUid + " index=" + i2);
      if (userInfo.isTempUser) {
        this.postFetch(originalUid, i2);
      } else {
        this.updateSnakeTextures(userInfo, i2);
      }
    }
  }
  
  public ArrayList<PathNode> getSnakeSegments(final SnakeState snake) {
    final BodyTrail snakeView = this.snakeViews.get(snake);
    return snakeView.getRenderNodes();
  }
  
  /**
   * Each circle is rebound to its snake on every call, and snakes without isNew set have their
   * circle hidden.
   */
  public void updateSnakeCircles(int currentTurn) {
    final int len = this.snakes.length;
    
    for (int i = 0; i < len; ++i) {
      final SnakeState snake = this.snakes[i];
      final TrailNode circle = this.circles.get(i);
      circle.snake = snake;
      
      if (!snake.isNew) {
        circle.posX = -200.0;
      } else {
        final BodyTrail sv = this.snakeViews.get(snake);
        
        if (snake.isPlayer) {
          // The player snake renders predictDataCount turns ahead to hide latency. The added value
          // is taken back off before later snakes in this loop are sampled.
          currentTurn += GameConfig.predictDataCount;
          
          // While the predicted turn is within the trail's sampled data, the cache is marked
          // empty. Past it, the cache is refreshed when empty or outrun, and updateRendered draws
          // from it while it is filled.
          if (currentTurn <= sv.lastDistance()) {
            sv.cacheFilled = false;
          } else if (!sv.cacheFilled) {
            sv.refreshCache();
            this.restartCount += 1;
          } else if (currentTurn > sv.cachedLastDistance()) {
            sv.refreshCache();
            this.restartCount += 1;
          }
          
          if (sv.cacheFilled) {
            sv.updateRendered(currentTurn, snake.displayWidth);
          } else {
            sv.updateSampled(currentTurn, snake.displayWidth);
          }
          currentTurn -= GameConfig.predictDataCount;
        } else {
          sv.updateSampled(currentTurn, snake.displayWidth);
        }
        
        final ArrayList<PathNode> segments = sv.getRenderNodes();
        final PathNode head = segments.get(0);
        final double hx = head.getX();
        snake.headX = hx;
        final double hy = head.getY();
        snake.headY = hy;
        
        // The ring shows only while the snake is invincible or shielded, and lengthScale chooses
        // the size factor.
        if (snake.isInvincible() || snake.hasShield()) {
          this.computeBounds(segments, circle, snake.lengthScale);
        } else {
          circle.posX = -200.0;
        }
      }
    }
  }
  
  /**
   * Snakes without isNew set and empty samples are skipped, and the shared trailGroups list is
   * returned.
   */
  public ArrayList<ArrayList<TrailNode>> collectTrails(final int currentTurn) {
    this.trailGroups.clear();
    final SnakeState[] arr = this.snakes;
    for (final SnakeState snake : arr) {
      if (!snake.isNew) continue;
      final BodyTrail sv = this.snakeViews.get(snake);
      final ArrayList<TrailNode> rawNodes = sv.samplePathAt(currentTurn, snake.displayWidth);
      if (rawNodes.size() > 0) {
        this.trailGroups.add(rawNodes);
      }
    }
    return this.trailGroups;
  }
  
  /**
   * Rebuilds every snake's trail from its display length, including inactive snakes, and resets
   * each head to the first render node.
   */
  public void refreshSnakes() {
    final SnakeState[] arr = this.snakes;
    for (final SnakeState tv : arr) {
      final BodyTrail sv = this.snakeViews.get(tv);
      final int magnetDegree = tv.toLevel(tv.getDisplayLength());
      sv.reset(magnetDegree);
      tv.setLevel(magnetDegree);
      final ArrayList<PathNode> nodes = sv.getRenderNodes();
      final PathNode head = nodes.get(0);
      tv.headX = head.getX();
      tv.headY = head.getY();
    }
  }
  
  /**
   * Power-up timers are consumed for every snake, including inactive ones; growth, width steps and
   * the invincibility countdown apply only to snakes with isNew set.
   */
  public void tickSnakes() {
    for (final SnakeState tv : this.snakes) {
      if (tv.hasShield()) tv.consumeShield();
      if (tv.hasMagnet()) tv.consumeMagnet();
      if (tv.hasSpeedUp()) tv.consumeSpeedUp();
      if (tv.hasSlow()) tv.consumeSlow();
      if (!tv.isNew) continue;
      
      tv.incrementKillStreak();
      final BodyTrail sv = this.snakeViews.get(tv);
      // A positive diff adds trail segments and a negative one removes that many.
      int diff = tv.updateLevelStep();
      if (diff > 0) sv.addSegments(diff);
      if (diff < 0) sv.removeSegments(-diff);
      tv.stepWidth();
      if (!tv.isInvincible()) continue;
      diff = tv.invincibleTicks;
      tv.invincibleTicks = diff - 1;
    }
  }
  
  /**
   * Sets isDead only; isNew is left unchanged, so drawing and updates still treat the snake as
   * active.
   */
  public void markSnake(final int index) {
    final SnakeState snake = this.getSnake(index);
    if (snake != null) {
      snake.isDead = true;
    }
  }
  
  /**
   * Returns null for negative or too-large indexes, which the callers here check before use.
   */
  public SnakeState getSnake(final int index) {
    SnakeState result = null;
    if (index >= 0 && index < this.snakes.length) {
      result = this.snakes[index];
    }
    return result;
  }
}
