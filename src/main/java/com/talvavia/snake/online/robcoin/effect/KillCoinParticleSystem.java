/*
 * Spawns and draws the coins dropped when a snake is killed in the coin-robbing mode. spawnCoins
 * splits the victim's streak into coins scattered around its trail. These go to a ground list or,
 * when the killer has a pending count, to a group keyed by that count, which is also used as the
 * kill-style index for the group's frame textures. When there is a killer, it also adds coins from
 * the middle of the trail aimed at the killer's head. draw renders ground coins with one coin
 * texture and each group with its style's textures, ageing inactive particles until their delay
 * runs out and reusing them through a pool of up to 100.
 */
package com.talvavia.snake.online.robcoin.effect;

import android.util.SparseArray;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.glow.Particle;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;
import com.talvavia.snake.online.main.trail.KillStyleHelper;
import com.talvavia.snake.online.robcoin.RobCoinGameManager;
import com.talvavia.snake.online.robcoin.RobCoinGameConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class KillCoinParticleSystem {

    /**
     * Frame textures for each kill-style index, built from that style's config on first request.
     */
    private SparseArray<FrameRuleTexture> textureCache = new SparseArray<>();

    private FrameRuleTexture getTexture(int texIndex) {
        FrameRuleTexture t = textureCache.get(texIndex);
        if (t == null) {
            KillStyleGameConfig cfg = KillStyleHelper.getKillStyleConfig(texIndex);
            t = new FrameRuleTexture(cfg.getKs_turn_time(), cfg.getRobcoinRules(), cfg.getKsRobcoinTextureId(), TextureContacts.Extra.default_kill_effect_id);
            textureCache.put(texIndex, t);
        }

        return t;
    }

    /**
     * Every scattered coin from spawnCoins is added here, but coins from its second, trail loop
     * are not. clearFinished removes the inactive ones.
     */
    public final ArrayList<Particle> particles = new ArrayList<>();

    private final ArrayList<Particle> groundParticles = new ArrayList<>();
    private final SparseArray<ArrayList<Particle>> attachedParticles = new SparseArray<>();

    private ArrayList<Particle> particlePool = new ArrayList<>();
    private static final int POOL_CAP = 100;

    /**
     * Keeps at most POOL_CAP particles; any beyond that are simply not kept.
     */
    private void recycle(Particle p) {
        if (particlePool.size() < POOL_CAP) {
            particlePool.add(p);
        }
    }

    /**
     * Takes the last pooled particle, or allocates one when the pool is empty. Pooled particles
     * keep the fields from their previous use, so callers must overwrite every field they read.
     */
    private Particle obtain() {
        int size = particlePool.size();
        if (size == 0) return new Particle();
        Particle p = particlePool.get(size - 1);
        particlePool.remove(size - 1);
        return p;
    }


    /**
     * Active particles are drawn at their stored position at full posZ size. Each inactive
     * particle ages by one per frame and is recycled once its age passes its delay. Until then it
     * is drawn at 85% size, at the position its mode gives: 1 lerp, 2 animated, 4 fall.
     */
    private void drawGroundParticles(GlBatch gb) {
        if (groundParticles.isEmpty()) return;

        loadCoinTexture();

        gb.begin(groundParticles.size());
        float[] vb = gb.getVertices();
        int vi = 0;
        for (Iterator<Particle> it = groundParticles.iterator(); it.hasNext(); ) {
            Particle p = it.next();

            if (p.isActive()) {
                VertexBuilder.fillRect(vb, vi, p.posX, p.posY, p.posZ, p.posZ, p.textureIndex);
                // Each quad takes 12 floats in the vertex array.
                vi += 12;
                continue;
            }

            p.age++;
            if (p.age > p.delay) {
                // Removing through the iterator keeps the loop valid while the list shrinks.
                it.remove();
                recycle(p);
                continue;
            }

            if (p.mode == 1) {
                double sx = p.getLerpX();
                double sy = p.getLerpY();
                VertexBuilder.fillRect(vb, vi, sx, sy, p.posZ * 0.85, p.posZ * 0.85, p.textureIndex);
                vi += 12;
            } else if (p.mode == 2) {
                double sx = p.getAnimatedX();
                double sy = p.getAnimatedY();
                VertexBuilder.fillRect(vb, vi, sx, sy, p.posZ * 0.85, p.posZ * 0.85, p.textureIndex);
                vi += 12;
            } else if (p.mode == 4) {
                double sx = p.getFallX();
                double sy = p.getFallY();
                VertexBuilder.fillRect(vb, vi, sx, sy, p.posZ * 0.85, p.posZ * 0.85, p.textureIndex);
                vi += 12;
            }
        }
        gb.commitVertices();
        gb.bindBuffers();
        gb.render(glTextureIds);
    }

    private int[] glTextureIds;

    /**
     * Loads the coin texture on the first call only; later calls return at once.
     */
    private void loadCoinTexture() {
        if (glTextureIds != null) {
            return;
        }

        glTextureIds = new int[]{TextureHelper.getGlTextureIdFromRes(R.drawable.robcoin_coin28)};
    }

    /**
     * Draws each kill-style group in its own batch with that style's frame textures, at 1.5 times
     * the ground size. When an inactive coin's delay runs out, it leaves the group. A coin marked
     * byPlayer then switches to mode 4, starts from the camera position with age and delayTicks
     * reset, and joins the ground list. Any other coin is dropped without going back to the pool.
     */
    private void drawAttachedParticles(GlBatch gb) {

        for (int i = 0; i < attachedParticles.size(); i++) {
            int style = attachedParticles.keyAt(i);
            ArrayList<Particle> list = attachedParticles.valueAt(i);

            if (list == null || list.isEmpty()) continue;

            FrameRuleTexture texture = getTexture(style);
            gb.begin(list.size());
            float[] vb = gb.getVertices();
            int vi = 0;
            for (Iterator<Particle> it = list.iterator(); it.hasNext(); ) {
                Particle p = it.next();
                if (p.isActive()) {
                    VertexBuilder.fillRect(vb, vi, p.posX, p.posY, p.posZ * 1.5, p.posZ * 1.5, p.textureIndex);
                    vi += 12;
                    continue;
                }
                p.age++;
                if (p.age > p.delay) {
                    it.remove();
                    if (p.byPlayer) {
                        p.mode = 4;
                        p.setStartPos(RobCoinGameManager.cameraX, RobCoinGameManager.cameraY);
                        p.age = 0;
                        p.delayTicks = 0;
                        groundParticles.add(p);
                    }
                    continue;
                }

                // Only mode-1 inactive coins are drawn inside a group.
                if (p.mode == 1) {
                    double sx = p.getLerpX();
                    double sy = p.getLerpY();
                    VertexBuilder.fillRect(vb, vi, sx, sy, p.posZ * 0.85 * 1.5, p.posZ * 0.85 * 1.5, p.textureIndex);
                    vi += 12;
                }
            }
            gb.commitVertices();
            gb.bindBuffers();
            gb.render(texture.getFrameTextures());
        }
    }

    // ================================================================
    //  添加
    // ================================================================

    public void spawnCoins(SnakeState ml, SnakeState victim, ArrayList<TrailNode> trail) {

        // Coin count is the victim's length scale times the wreck rate, divided by food per wreck,
        // times speedScale, truncated. At least one coin is made.
        int coinCount = (int) (victim.lengthScale * GameConfig.snakeWreckRate / GameConfig.eatWreckIncreaseFoodCount * RobCoinGameConfig.speedScale);
        if (coinCount == 0) {
            coinCount = 1;
        }
        int remaining = victim.currentStreak;
        if (ml != null) {
            // A killer takes 20% of the victim's streak, truncated, straight into its score. For
            // example, a streak of 47 gives the killer 9 and leaves 38 for coins.
            int hunterShare = (int) (remaining * 0.2);
            ml.addScore(hunterShare);
            remaining -= hunterShare;
        }
        // For example, 38 split over 4 coins gives baseAmt 9. The loop then makes four coins of 9
        // and a fifth of 2, because the truncated division can leave more than count × baseAmt.
        int baseAmt = remaining / coinCount;

        // The coin size also sets the scatter spread and the margin kept from the map edge.
        double sizeMul = RobCoinGameConfig.scaleForLength(baseAmt);

        int n = trail.size();
        // If baseAmt is zero while remaining is positive, a single coin takes all that remains;
        // an empty trail makes the anchor lookup fail.
        while (remaining > 0) {
            int i = SpawnRandom.nextIntInRange(0, n);
            TrailNode anchor = trail.get(i);
            double wx = anchor.posX;
            double wy = anchor.posY;
            // Subtracting 0.5 centres the jitter on the trail node, and the jitter is scaled by
            // sizeMul × speedLimit.
            wx += (SpawnRandom.nextWreckFloat() - 0.5f) * sizeMul * RobCoinGameConfig.speedLimit;
            wy += (SpawnRandom.nextWreckFloat() - 0.5f) * sizeMul * RobCoinGameConfig.speedLimit;

            // The map is centred on the origin, so the coin is clamped to stay sizeMul inside each
            // edge.
            wx = Math.max(-GameConfig.mapWidthPx / 2.0 + sizeMul, wx);
            wx = Math.min(GameConfig.mapWidthPx / 2.0 - sizeMul, wx);
            wy = Math.max(-GameConfig.mapHeightPx / 2.0 + sizeMul, wy);
            wy = Math.min(GameConfig.mapHeightPx / 2.0 - sizeMul, wy);

            // the last coin takes whatever is left, and later coins keep that amount
            if (remaining < baseAmt || baseAmt == 0) {
                baseAmt = remaining;
            }
            remaining -= baseAmt;
            Particle p = obtain();
            p.kind = 8;
            p.posX = wx;
            p.posY = wy;
            p.posZ = sizeMul;
            p.state = 1;
            p.age = 0;
            p.amount = baseAmt;

            // When the killer has a pending count, the coin waits in that count's group with
            // delayTicks 0; otherwise it goes straight to the ground list with layer 0.
            if (ml != null && ml.hasPending()) {
                ArrayList<Particle> group = attachedParticles.get(ml.pendingCount);
                if (group == null) {
                    group = new ArrayList<>();
                    attachedParticles.put(ml.pendingCount, group);
                }
                p.layer = ml.pendingCount;
                p.delayTicks = 0;
                group.add(p);
            } else {
                p.layer = 0;
                groundParticles.add(p);
            }

            particles.add(p);
        }

        // Adds coins at trail nodes from 40% up to just under 60% of the trail, stepping by 2% of
        // its length, each with the baseAmt the first loop ended on. An empty trail adds none
        // here.
        if (ml != null) {
            double totalCoinTimes = n * 0.4;
            while (totalCoinTimes < n * 0.6) {
                TrailNode anchor = trail.get(((int) totalCoinTimes));
                double wx = anchor.posX;
                double wy = anchor.posY;
                Particle p = obtain();
                p.kind = 8;
                p.posX = wx;
                p.posY = wy;
                p.posZ = sizeMul;
                p.age = 0;
                p.amount = baseAmt;
                p.state = 2;

                // A player killer gets mode 2 with a rob target at its head; any other killer gets
                // mode 1 with a return target. The mode picks the position path used when the coin
                // is drawn.
                if (ml.isPlayer) {
                    p.mode = 2;
                    p.setRobTarget(ml.headX, ml.headY);
                } else {
                    p.mode = 1;
                    p.setReturnTarget(ml.headX, ml.headY);
                }
                groundParticles.add(p);
                totalCoinTimes += n * 0.02;
            }
        }
    }

    /**
     * Marks each inactive particle with state 2 and drops it from particles only. The ground and
     * attached lists still hold it.
     */
    public void clearFinished() {
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle p = it.next();
            if (!p.isActive()) {
                p.state = 2;
                it.remove();
            }
        }
    }

    /**
     * Ground coins are drawn first, so coins moved to the ground during this frame's attached pass
     * are first drawn on the next frame.
     */
    public void draw(GlBatch gb) {
        drawGroundParticles(gb);
        drawAttachedParticles(gb);
    }
}
