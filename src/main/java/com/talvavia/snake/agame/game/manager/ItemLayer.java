package com.talvavia.snake.agame.game.manager;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.collision.Rect2;
import com.talvavia.snake.agame.game.effect.BaseEffectLayer;
import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.agame.game.entity.FoodPill;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.ItemEntity;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.util.SharedRandom;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.helper.media.SoundEffectManager;

/**
 * The power-ups lying in the world. Each item sits in the collision tree under the power-up slot
 * (0x200000) plus its type flag, which PowerUpRule reads when a snake picks it up; an item nobody
 * picks up goes away after its duration.
 */
public class ItemLayer extends BaseEffectLayer implements IndexedEntity.PairListener {
    /**
     * The power-up slot bit of the collision tree.
     */
    public static final int ITEM_SLOT = 0x200000;
    /**
     * The type flags PowerUpRule knows (ghost, speed, drop, score, bonus, shield, zoom, slow,
     * magnet).
     */
    public static final int[] ITEM_TYPES = {
            0x1000, 0x2000, 0x4000, 0x8000, 0x10000, 0x20000, 0x40000, 0x80000, 0x100000
    };
    /**
     * Ticks an item lies in the world, and between two spawns.
     */
    public static final int ITEM_DURATION = 1800;
    public static final int SPAWN_INTERVAL = 600;
    /**
     * Ticks of the appear animation (kind 4), after which the item lies still (kind 3).
     */
    public static final int APPEAR_TICKS = 30;

    protected SparseArray<ItemEntity> items = new SparseArray<>();
    private final Rect2 area = new Rect2();
    private final int iconTexture;

    public ItemLayer(GameLogic game) {
        super(game);
        GameConfig.worldBounds.copyTo(area);
        area.inset(0.3, 0.3);
        iconTexture = TextureHelper.getGlTextureIdFromRes(R.drawable.olgame_oceans_prop_protect_icon);
    }

    /**
     * Most items in the world at once.
     */
    protected int maxEntities() {
        return 6;
    }

    private int nextSpawnTick;

    /**
     * A new game: the first item comes SPAWN_INTERVAL ticks after the start.
     */
    public void onEnter() {
        nextSpawnTick = game.tickCount + SPAWN_INTERVAL;
    }

    /**
     * Places an item of the type flag at (x, y). value is its amount (orbitCount: the growth of a
     * drop, the points of a score item); appear plays the appear animation first.
     */
    public ItemEntity spawnAt(double x, double y, double value, int typeFlag, boolean appear) {
        ItemEntity item = obtain();
        item.posX = x;
        item.posY = y;
        item.scale = 0.04;
        item.itemType = typeFlag;
        item.slot = ITEM_SLOT | typeFlag;
        item.orbitCount = (int) value;
        item.value = value;
        item.kind = appear ? 4 : 3;
        item.pairListener = this;
        item.setDuration(ITEM_DURATION);
        item.updateMortonCode();
        item.updateMatrix(item.scale);
        items.put(item.id, item);
        game.mapData.insert(item);
        return item;
    }

    private void spawnRandom() {
        if (items.size() >= maxEntities()) {
            return;
        }
        int type = ITEM_TYPES[SharedRandom.random.nextInt(ITEM_TYPES.length)];
        spawnAt(area.randomX(), area.randomY(), 5.0, type, true);
    }

    /**
     * A snake touched an item.
     */
    public void onSnakeCollision(Snake snake) {
        if (snake.state.eating) {
            SoundEffectManager.getLobbyInstance().replaySoundOnceAsync(59);
        }
    }

    /**
     * PowerUpRule took the item (the tree already removed it).
     */
    @Override
    public void onPair(IndexedEntity collider, IndexedEntity other) {
        items.remove(other.id);
        if (collider.owner != null) {
            onSnakeCollision(collider.owner);
        }
        recycle((Sprite) other);
    }

    /**
     * An item's time ran out.
     */
    public void onTweenEnd(FoodPill item) {
        game.mapData.remove(item);
        items.remove(item.id);
        recycle(item);
    }

    /**
     * Ages the items and brings new ones every SPAWN_INTERVAL ticks.
     */
    public void advanceEntities() {
        for (int i = 0; i < items.size(); i++) {
            ItemEntity item = items.valueAt(i);
            item.elapsed++;
            if (item.kind == 4 && item.elapsed > APPEAR_TICKS) {
                item.kind = 3;
            }
            if (item.elapsed > item.duration) {
                onTweenEnd(item);
                i--;
            }
        }
        if (game.tickCount >= nextSpawnTick) {
            nextSpawnTick = game.tickCount + SPAWN_INTERVAL;
            spawnRandom();
        }
    }

    public void reset() {
        for (int i = 0; i < items.size(); i++) {
            ItemEntity item = items.valueAt(i);
            game.mapData.remove(item);
            recycle(item);
        }
        items.clear();
    }

    @Override
    protected void draw() {
        game.foodMesh.allocate(items.size());
        float[] vertices = game.foodMesh.vertices();
        int offset = 0;
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            ItemEntity item = items.valueAt(i);
            if (isCulled(item)) {
                continue;
            }
            VertexBuilder.fillRect(vertices, offset, item.posX, item.posY, item.scale, item.scale, 0f);
            offset += 12;
            count++;
        }
        if (count > 0) {
            game.foodMesh.allocate(count);
            game.foodMesh.begin();
            game.foodMesh.end();
            game.foodMesh.bindTexture(iconTexture);
        }
    }

    @Override
    protected <T extends Sprite> T createItem() {
        return (T) new ItemEntity();
    }
}
