/*
 * Runs the missile skill from launch to explosion and draws it. spawnMissile creates a TargetTween
 * at the shooter's head. Once per tick, updateMissiles ages every tween and handles it by kind:
 * kinds 1 and 2 sit on the shooter's head while aiming, kind 3 flies toward its target, and kind 4
 * is the growing explosion. Tweens are recycled when their shooter or target is lost while aiming,
 * when aiming ends with no target, or when the explosion ends. draw renders each tween's icon,
 * then a lock marker and warning line for aiming or flying missiles that have a target. Only kind
 * 4 tweens are inserted into mapData, and onPair treats any pairing as an error.
 */
package com.talvavia.snake.agame.game.effect;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.talvavia.libgl.gl.param.TextureFormat;
import com.talvavia.libgl.gl.param.TextureFilter;
import com.talvavia.libgl.gl.param.TextureWrap;
import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.Viewport;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.entity.TargetTween;
import com.talvavia.snake.agame.game.util.GeometryUtils;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class MissileEffect extends BaseEffectLayer implements IndexedEntity.PairListener {
    private int warningLineRes = R.drawable.agame_missile_warning_line;
    private int lockedRes = R.drawable.agame_missile_locked;
    private int staticRes = R.drawable.agame_missile_static;
    private int missileStaticRes = R.drawable.agame_missile_static;
    /**
     * Flight animation, indexed by elapsed modulo its length; exploreFrameRes below is spread over
     * the explosion instead.
     */
    private int[] flyFrameRes = new int[] {
            R.drawable.agame_missile_fly_0,
            R.drawable.agame_missile_fly_1,
            R.drawable.agame_missile_fly_2,
            R.drawable.agame_missile_fly_3,
            R.drawable.agame_missile_fly_4,
            R.drawable.agame_missile_fly_5,
            R.drawable.agame_missile_fly_6,
            R.drawable.agame_missile_fly_7,
            R.drawable.agame_missile_fly_8,
            R.drawable.agame_missile_fly_9,
            R.drawable.agame_missile_fly_10,
            R.drawable.agame_missile_fly_11,
            R.drawable.agame_missile_fly_12,
            R.drawable.agame_missile_fly_13,
            R.drawable.agame_missile_fly_14,
            R.drawable.agame_missile_fly_15,
            R.drawable.agame_missile_fly_16,
            R.drawable.agame_missile_fly_17,
            R.drawable.agame_missile_fly_18,
            R.drawable.agame_missile_fly_19,
            R.drawable.agame_missile_fly_20,
            R.drawable.agame_missile_fly_21,
            R.drawable.agame_missile_fly_22,
            R.drawable.agame_missile_fly_23,
    };
    private int[] exploreFrameRes = new int[] {
            R.drawable.agame_missile_explore_0,
            R.drawable.agame_missile_explore_1,
            R.drawable.agame_missile_explore_2,
            R.drawable.agame_missile_explore_3,
            R.drawable.agame_missile_explore_4,
            R.drawable.agame_missile_explore_5,
            R.drawable.agame_missile_explore_6,
            R.drawable.agame_missile_explore_7,
            R.drawable.agame_missile_explore_8,
            R.drawable.agame_missile_explore_9,
            R.drawable.agame_missile_explore_10,
            R.drawable.agame_missile_explore_11,
            R.drawable.agame_missile_explore_12,
            R.drawable.agame_missile_explore_13,
            R.drawable.agame_missile_explore_14,
            R.drawable.agame_missile_explore_15,
            R.drawable.agame_missile_explore_16,
            R.drawable.agame_missile_explore_17,
            R.drawable.agame_missile_explore_18,
            R.drawable.agame_missile_explore_19,
            R.drawable.agame_missile_explore_20,
            R.drawable.agame_missile_explore_21,
            R.drawable.agame_missile_explore_22,
            R.drawable.agame_missile_explore_23,
            R.drawable.agame_missile_explore_24,
    };

    /**
     * Warning-line texture, loaded with Repeat wrap so trail texture coordinates above 1 tile the
     * pattern along the line.
     */
    private int trailTextureId;
    private int lockedTexture;
    private int staticTexture;
    private int missileStaticTexture;
    private int[] flyTextureIds;
    private int[] exploreTextureIds;

    /**
     * Live missiles keyed by tween id; spawnMissile does no per-snake check, so one shooter can
     * own several.
     */
    private SparseArray<TargetTween> missiles;

    public MissileEffect(GameLogic game) {
        super(game);

        this.flyTextureIds = new int[this.flyFrameRes.length];
        this.exploreTextureIds = new int[this.exploreFrameRes.length];

        this.missiles = new SparseArray<>();

        Bitmap bitmap = ResourceUtil.loadBitmap(warningLineRes);
        trailTextureId = TextureHelper.getGlTextureIdFromBmp(bitmap,
                TextureFormat.NONE,
                TextureFilter.Nearest, TextureFilter.Linear,
                TextureWrap.Repeat, TextureWrap.Repeat);
        lockedTexture = TextureHelper.getGlTextureIdFromRes(lockedRes);
        staticTexture = TextureHelper.getGlTextureIdFromRes(staticRes);
        missileStaticTexture = TextureHelper.getGlTextureIdFromRes(missileStaticRes);

        for (int i = 0; i < this.flyTextureIds.length; i++) {
            this.flyTextureIds[i] = TextureHelper.getGlTextureIdFromRes(this.flyFrameRes[i]);
        }
        for (int i = 0; i < this.exploreTextureIds.length; i++) {
            this.exploreTextureIds[i] = TextureHelper.getGlTextureIdFromRes(this.exploreFrameRes[i]);
        }
    }

    /**
     * Draws each missile separately: the mesh holds one quad, refilled at offset 0 and submitted
     * per tween. Tweens outside the view are skipped through isCulled at their drawn size.
     */
    private void drawTargets() {
        this.game.gridMesh.allocate(1);
        float[] vertices = this.game.gridMesh.vertices();
        for (int i = 0; i < this.missiles.size(); i++) {
            TargetTween tween = this.missiles.valueAt(i);
            // Kind 1 uses the static icon without rotation.
            if (tween.kind == 1) {
                if (isCulled(tween.posX, tween.posY, 0.100)) {
                    continue;
                }
                VertexBuilder.fillRect(vertices, 0,
                        tween.posX, tween.posY,
                        0.100, 0.100,
                        0F);
                this.game.gridMesh.begin();
                this.game.gridMesh.end();
                this.game.gridMesh.bindTexture(this.staticTexture);
            } else if (tween.kind == 2) {
                if (isCulled(tween.posX, tween.posY, 0.100)) {
                    continue;
                }
                // Aiming and flying icons are rotated to face the current target point.
                double angle = Viewport.polarAngle(tween.targetX - tween.posX, tween.targetY - tween.posY);
                VertexBuilder.fillRotatedBar(vertices, 0,
                        tween.posX, tween.posY,
                        0.100, 0.100,
                        angle,
                        0F);
                this.game.gridMesh.begin();
                this.game.gridMesh.end();
                this.game.gridMesh.bindTexture(this.missileStaticTexture);
            } else if (tween.kind == 3) {
                if (isCulled(tween.posX, tween.posY, 0.100)) {
                    continue;
                }
                double angle = Viewport.polarAngle(tween.targetX - tween.posX, tween.targetY - tween.posY);
                VertexBuilder.fillRotatedBar(vertices, 0,
                        tween.posX, tween.posY,
                        0.100, 0.100,
                        angle,
                        0F);
                this.game.gridMesh.begin();
                this.game.gridMesh.end();
                // Flight frames advance one per tick of elapsed and loop: elapsed 30 shows frame
                // 30 % 24 = 6.
                this.game.gridMesh.bindTexture(this.flyTextureIds[tween.elapsed % this.flyTextureIds.length]);
            } else if (tween.kind == 4) {
                if (isCulled(tween.posX, tween.posY, 0.150)) {
                    continue;
                }
                VertexBuilder.fillRect(vertices, 0,
                        tween.posX, tween.posY,
                        0.150, 0.150,
                        0F);
                // Spreads the 25 explosion frames over the shorter of duration and frame count,
                // capped at the last frame. With duration 50, elapsed 10 gives rate 0.4 and frame
                // 10. With duration 10, elapsed 5 gives rate 0.5 and frame 12, and elapsed 10 or
                // more holds frame 24.
                double rate = tween.elapsed * 1.0 / Math.min(tween.duration, this.exploreTextureIds.length);
                int floor = (int) (rate * this.exploreTextureIds.length);
                floor = Math.min(floor, this.exploreTextureIds.length - 1);
                int exploreTexture = this.exploreTextureIds[floor];
                this.game.gridMesh.begin();
                this.game.gridMesh.end();
                this.game.gridMesh.bindTexture(exploreTexture);
            }
        }
    }

    /**
     * For each missile with a target, writes a lock marker on the target's head into gridMesh and
     * a warning line from missile to target into effectMesh, then draws each mesh as one batch.
     */
    private void drawMissileTrails() {
        this.game.gridMesh.allocate(this.missiles.size());
        this.game.effectMesh.allocate(this.missiles.size());
        float[] vertices = this.game.gridMesh.vertices();
        float[] magicVertices = this.game.effectMesh.vertices();
        float[] magicTextures = this.game.effectMesh.texCoords();
        // The line is 1 dp thick and one texture repeat spans 16 dp, both converted to world
        // units.
        double lineThickness = Viewport.pixelToWorld(DensityUtil.dpToPx(1F));
        float streamlinePixelWidth = 16F;
        double streamlineWidth = Viewport.pixelToWorld(DensityUtil.dpToPx(streamlinePixelWidth));
        int count = 0;
        int magicOffset = 0;
        int magicCoordOffset = 0;
        for (int i = 0; i < this.missiles.size(); i++) {
            TargetTween tween = this.missiles.valueAt(i);
            if (tween.toTarget == null) {
                continue;
            }
            // This test passes exactly when kind is 2 or 3, so only aiming and flying missiles
            // show a lock and line.
            if (tween.kind == 3 && tween.fromTarget.state.ghost ||
                    tween.kind == 2 ||
                    tween.kind == 3) {
            } else {
                continue;
            }
            Sprite target = tween.toTarget.movement.head();
            // The lock marker is two segment spacings across; when it is culled, the line for that
            // missile is skipped too.
            double size = tween.toTarget.movement.segmentSpacing * 2;
            if (isCulled(target.posX, target.posY, size)) {
                continue;
            }
            VertexBuilder.fillRect(vertices, magicOffset,
                    target.posX, target.posY,
                    size, size,
                    0F);

            double angle = Viewport.polarAngle(
                    tween.posX - target.posX, tween.posY - target.posY);
            angle += Math.PI / 2.0;
            // The bar is centred midway between missile and target, with textureWidth set to half
            // their distance.
            double positionX = (target.posX + tween.posX) / 2.0;
            double positionY = (target.posY + tween.posY) / 2.0;
            double textureWidth = GeometryUtils.distance(tween.posX, tween.posY, target.posX, target.posY) / 2.0;
            VertexBuilder.fillRotatedBar(magicVertices, magicOffset,
                    positionX, positionY,
                    textureWidth, lineThickness,
                    angle,
                    0F);

            // u runs to textureWidth / streamlineWidth, so the repeat period stays at the fixed 16
            // dp width. For example, half-distance 0.4 with streamlineWidth 0.1 gives u = 4, which
            // is four repeats.
            VertexBuilder.fillQuadStrip(magicTextures, magicCoordOffset, 0F, 0F,
                    (float) (textureWidth / streamlineWidth), 1F);

            // Both meshes advance one quad: 12 position floats and 8 texture floats (four u,v
            // pairs). The same magicOffset also indexes the gridMesh vertices, since each mesh
            // gets one quad per drawn missile.
            magicOffset += 2 * 3 * 2;
            magicCoordOffset += 8;

            count++;
        }

        // Both meshes are trimmed to the quads filled; the line batch is submitted before the lock
        // markers.
        if (count > 0) {
            this.game.effectMesh.allocate(count);
            this.game.effectMesh.begin();
            this.game.effectMesh.flush();
            this.game.effectMesh.bindTexture(this.trailTextureId);
            this.game.gridMesh.allocate(count);
            this.game.gridMesh.begin();
            this.game.gridMesh.end();
            this.game.gridMesh.bindTexture(this.lockedTexture);
        }
    }

    /**
     * Starts a missile on the shooter's head. The target is preset to the player only when the
     * shooter's state is ghost. Otherwise toTarget stays null unless homing picks one during kind
     * 2, and a kind 2 tween still without a target when its duration ends is removed.
     */
    public void spawnMissile(Snake snake) {
        TargetTween tween = this.<TargetTween>obtain();
        Sprite start = snake.movement.head();
        tween.posX = start.posX;
        tween.posY = start.posY;
        tween.pairListener = this;
        tween.slot = 64;
        tween.startFast();
        tween.owner = snake;
        tween.fromTarget = snake;
        if (snake.state.ghost) {
            tween.toTarget = game.world.player;
        }

        this.missiles.put(tween.id, tween);
    }

    /**
     * Any pairing that reaches this listener throws; missiles leave only through updateMissiles.
     */
    @Override
    public void onPair(final IndexedEntity con, final IndexedEntity tar) {
        throw new RuntimeException("Can not be removed by CollisionCore");
    }

    @Override
    protected void draw() {
        this.drawTargets();
        this.drawMissileTrails();
    }

    @Override
    protected <T extends Sprite> T createItem() {
        return (T) new TargetTween();
    }

    /**
     * Drops every missile at once; the loaded textures stay.
     */
    public void clearMissiles() {
        this.missiles.clear();
    }

    /**
     * Each tween is checked in a fixed order every tick: shooter death, then target loss, then its
     * phase branch. The continue after a phase change means the new phase is first handled on the
     * next tick.
     */
    public void updateMissiles() {
        for (int i = 0; i < this.missiles.size(); i++) {
            TargetTween tween = this.missiles.valueAt(i);
            tween.elapsed += 1;
            // Aiming missiles vanish with their shooter; flying and exploding ones carry on.
            if (tween.kind == 1 || tween.kind == 2) {
                if (!tween.fromTarget.state.alive) {
                    this.missiles.removeAt(i);
                    recycle(tween);
                    i--;
                    continue;
                }
            }
            if (tween.toTarget != null) {
                // A flying missile whose target died keeps heading for the last target point if
                // that target is a ghost; otherwise it bursts where it is.
                if (tween.kind == 3) {
                    if (!tween.toTarget.state.alive) {
                        if (tween.toTarget.state.ghost) {
                            tween.toTarget = null;
                        } else {
                            tween.toTarget = null;
                            tween.startBurst();
                            tween.updateMortonCode();
                        }
                    }
                }
            }
            if (tween.toTarget != null) {
                if (tween.kind == 1 || tween.kind == 2) {
                    if (!tween.toTarget.state.alive) {
                        // An aiming missile whose ghost target died loses its target and ends
                        // aiming at once; for any other dead target, the missile is removed.
                        if (tween.toTarget.state.ghost) {
                            tween.toTarget = null;
                            // Raises elapsed to duration so the aiming phase ends on the next tick.
                            if (tween.elapsed < tween.duration) {
                                tween.elapsed = tween.duration;
                            }
                        } else {
                            this.missiles.removeAt(i);
                            recycle(tween);
                            i--;
                            continue;
                        }
                    }
                }
            }
            // Kind 1 tracks the shooter's head until elapsed passes duration, and from the next
            // tick the state set by startMedium applies.
            if (tween.kind == 1) {
                if (tween.elapsed > tween.duration) {
                    tween.startMedium();
                    continue;
                }
                Sprite start = tween.fromTarget.movement.head();
                tween.posX = start.posX;
                tween.posY = start.posY;
            }
            if (tween.kind == 2) {
                if (tween.elapsed > tween.duration) {
                    // When aiming ends, a missile with no target is dropped; otherwise startSlow
                    // launches it and a one-shot sound plays.
                    if (tween.toTarget == null) {
                        this.missiles.removeAt(i);
                        recycle(tween);
                        i--;
                        continue;
                    } else {
                        tween.startSlow();
                        SoundEffectManager.getLobbyInstance().replaySoundOnceAsync(90);
                        continue;
                    }
                }
                Sprite start = tween.fromTarget.movement.head();
                tween.posX = start.posX;
                tween.posY = start.posY;
                if (tween.toTarget != null) {
                    Sprite target = tween.toTarget.movement.head();
                    tween.targetX = target.posX;
                    tween.targetY = target.posY;
                }
                // Homing re-targets every tick, overriding any earlier target, including a preset
                // player. Ties keep the earlier snake because the comparison is strict, and with
                // no other living snake the target is left unchanged.
                if (tween.fromTarget.state.homing) {
                    // lock onto the nearest other living snake
                    double min = Double.MAX_VALUE;
                    for (int j = 0; j < this.game.world.entities.size(); j++) {
                        final Snake iter = this.game.world.entities.get(j);
                        if (iter == tween.fromTarget) {
                            continue;
                        }
                        if (!iter.state.alive) {
                            continue;
                        }
                        final Sprite loc = iter.movement.head();
                        double dx = loc.posX - tween.posX;
                        double dy = loc.posY - tween.posY;
                        dx *= dx;
                        dy *= dy;
                        double dist = dx + dy;
                        dist = Math.sqrt(dist);
                        if (dist < min) {
                            min = dist;
                            tween.toTarget = iter;
                            Sprite target = tween.toTarget.movement.head();
                            tween.targetX = target.posX;
                            tween.targetY = target.posY;
                        }
                    }
                }
            }
            if (tween.kind == 3) {
                if (tween.elapsed > tween.duration) {
                    tween.startBurst();
                    tween.updateMortonCode();
                    continue;
                }
                if (tween.toTarget != null) {
                    Sprite target = tween.toTarget.movement.head();
                    tween.targetX = target.posX;
                    tween.targetY = target.posY;
                }
                // Moves exactly speed toward the target each tick: rate = speed / dist, and
                // interpolating by rate covers speed of the distance. For example, dist 0.336
                // gives rate 0.1, a step of 0.0336 and 0.3024 left.
                double speed = 0.0336;
                double dist = (tween.targetX - tween.posX) * (tween.targetX - tween.posX) + (tween.targetY - tween.posY) * (tween.targetY - tween.posY);
                dist = Math.sqrt(dist);
                double rate = speed / dist;
                tween.posX = tween.posX * (1.0 - rate) + tween.targetX * rate;
                tween.posY = tween.posY * (1.0 - rate) + tween.targetY * rate;
                double covered = (tween.targetX - tween.posX) * (tween.targetX - tween.posX) + (tween.targetY - tween.posY) * (tween.targetY - tween.posY);
                covered = Math.sqrt(covered);
                // Bursts once within 0.04 of the target. Because 0.04 exceeds the 0.0336 step, a
                // step that starts 0.04 or more away never passes the target point.
                if (covered < 0.040) {
                    tween.startBurst();
                    tween.updateMortonCode();
                    continue;
                }
            }
            // Kind 4 is inserted into mapData on each tick that it is processed.
            if (tween.kind == 4) {
                this.game.mapData.insert(tween);
                // Removal waits for max(duration, 25) so all explosion frames can play; between
                // duration and that point, the scale stays frozen.
                if (tween.elapsed > Math.max(tween.duration, this.exploreTextureIds.length)) {
                    this.missiles.removeAt(i);
                    recycle(tween);
                    i--;
                } else if (tween.elapsed > tween.duration) {
                    continue;
                } else {
                    // Scale follows ln(rate·(e^4 − 1) + 1)·0.0375, rising fast at first from 0 to
                    // 0.15 at rate 1. For example, rate 0.5 gives ln(27.80) ≈ 3.325, so the scale
                    // is about 0.125.
                    double rate = tween.elapsed * 1.0 / tween.duration;
                    double exp = Math.exp(4.0) - 1.0;
                    double log = Math.log(rate * exp + 1.0);
                    tween.scale = log * 0.0375;
                    this.game.mapData.insert(tween);
                }
            }
        }
    }
}
