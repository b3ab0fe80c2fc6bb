/*
 * Manages skin-specific drops, grouped by skin id in a SkinGroup. Bullets are CountingTweens from
 * the first pool, spawned at a snake's head. Rays are Coins from the second pool, scattered over
 * its segments. Both go into game.mapData with this layer as pair listener, and onPair switches
 * the entity to kind 2, which moves it toward the seed. draw advances the kind 2 entities,
 * recycles finished ones, and draws each group with its own texture regions. The region for each
 * entity is picked by the z-order tag stored in angle2.
 */
package com.talvavia.snake.agame.game.effect;

import android.util.SparseArray;

import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.CountingTween;
import com.talvavia.snake.agame.game.entity.Coin;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.RenderedEntity;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.entity.TypedEntity;
import com.talvavia.snake.agame.game.util.GeometryUtils;
import com.talvavia.snake.agame.game.util.SharedRandom;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.render.RotatableRegion;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.texture.ExtraTextureManager;
import com.talvavia.snake.game.source.texture.skin.ExtraTextureInfo;

import java.util.ArrayList;

public class SkinEffectLayer extends BaseEffectLayer implements IndexedEntity.PairListener {

    private SparseArray<SkinGroup> skinGroups = new SparseArray<>();


    public SkinEffectLayer(GameLogic gameLogic) {
        super(gameLogic);
    }

    /**
     * A group is built on a skin's first spawn. Its regions, z-order range and drop z-order all
     * come from that skin's ExtraTextureInfo.
     */
    private SkinGroup getOrCreateGroup(int skin){
        SkinGroup group = skinGroups.get(skin);
        if(group == null){
            group = new SkinGroup();
            group.bullets = new SparseArray<>();
            group.rays = new SparseArray<>();
            ExtraTextureInfo extraTextureInfo = ExtraTextureManager.getExtraTextureInfo(GameSkinManager.getInstance().getSkin(skin));
            group.textures = extraTextureInfo.getExtraTextures();
            group.setZOrderRange(extraTextureInfo.startZOrder, extraTextureInfo.zOrderStep);
            group.dropZOrder = extraTextureInfo.getDropZOrder();
            skinGroups.put(skin, group);
        }
        return group;
    }

    private void writeTexCoords(SkinGroup group, int ztag, float[] txys, int p){
        RotatableRegion textureRegion;
        // ztag is 1-based. With 3 regions, tag 2 selects textures[1], and any tag above 3 falls
        // back to textures[0].
        if(ztag > group.textures.length){
            textureRegion = group.textures[0];
        }else{
            textureRegion = group.textures[ztag-1];
        }

        // Writes 8 floats per quad, one texture coordinate pair per corner.
        VertexBuilder.fillRect(txys, p, textureRegion.getX(), textureRegion.getY(), textureRegion.getWidth(), textureRegion.getHeight(), textureRegion.isRotated());
    }

    public void spawnBullet(Snake snake){
        Sprite entity = snake.movement.head();
        CountingTween b = obtain();
        b.posX = entity.posX;
        b.posY = entity.posY;
        b.scale = 0.015;
        b.slot = 8;
        // The skin id is kept in count for bullets (renderLayer for rays) and decides the group.
        b.count = snake.canvas.getSkinConfig().getPrimarySkinId();
        b.parentId = -1;
        b.updateMortonCode();
        b.pairListener = this;
        // The transform is built once here; draw copies it unchanged while the bullet stays in
        // kind 1.
        b.updateMatrix(b.scale);

        SkinGroup group = getOrCreateGroup(b.count);
        // Every bullet of a skin uses the same drop z-order, while rays cycle through the group's
        // range.
        b.angle2 = group.getDropZOrder();
        group.bullets.put(b.id, b);

        game.mapData.insert(b);

    }

    @Override
    public void onPair(IndexedEntity seed, IndexedEntity flower) {
        if(flower instanceof CountingTween){
            hitByBullet(seed, (CountingTween) flower);
        }

        if(flower instanceof  Coin){
            hitByRay(seed, (Coin)flower);
        }
    }

    /**
     * Both handlers start the same homing animation: kind 2, spreadBits(10), then a target at the
     * seed's position. Rays also get a Z curve through setZ(1, 0.3).
     */
    public void hitByBullet(IndexedEntity seed, CountingTween b){
        b.kind = 2;
        b.spreadBits(10);
        b.setTargetPosition(seed.posX, seed.posY);
    }

    public void hitByRay(IndexedEntity seed, Coin coin){
        coin.kind = 2;
        coin.spreadBits(10);
        coin.setTargetPosition(seed.posX, seed.posY);
        coin.setZ(1, 0.3);
    }

    /**
     * This list is shared by every group and by both passes, so it is cleared before each pass.
     */
    private ArrayList<TypedEntity> expired = new ArrayList<>();
    @Override
    protected void draw() {
        for(int t=0;t<skinGroups.size();t++){
            SkinGroup group = skinGroups.valueAt(t);
            int totalBullets = group.bullets.size();
            int totalRays = group.rays.size();
            // The mesh is sized for all entities of the group before the arrays are fetched, and
            // narrowed to j drawn quads before upload.
            game.backgroundMesh.setQuadCount(totalBullets+totalRays);
            final float[] vertices = game.backgroundMesh.getVertices();
            final float[] txys = game.backgroundMesh.getTexCoords();
            // p advances 12 per quad in vertices, q advances 8 in texture coordinates, and j
            // counts quads; a culled entity advances none of them.
            int p = 0, j = 0, q = 0;
            if(!expired.isEmpty()){
                expired.clear();
            }

            for (int i = 0; i < totalBullets; ++i)
            {
                CountingTween b = group.bullets.valueAt(i);
                if (b.kind == 1)
                {
                    if (isCulled(b.posX, b.posY, b.scale))
                    {
                        continue;
                    }

                    for (int k = 0; k < 12; ++k)
                    {
                        vertices[p + k] = b.transform[k];
                    }
                    p += 12;

                    writeTexCoords(group, (int)b.angle2, txys, q);
                    q += 8;
                    j++;
                }
                else if (b.kind == 2)
                {
                    // Kind 2 timing advances here in draw, before the cull test, so off-screen
                    // entities still finish.
                    b.elapsed++;
                    if (b.elapsed > b.duration)
                    {
                        // Removal waits until after the loop so that valueAt indices stay valid
                        // during iteration.
                        expired.add(b);
                        continue;
                    }

                    final double emx = b.currentX(),
                            emy = b.currentY();

                    if (isCulled(emx, emy, b.scale))
                    {
                        continue;
                    }

                    VertexBuilder.fillRect(vertices, p, emx, emy, b.scale, b.scale, (float)b.angle2);
                    p += 12;

                    writeTexCoords(group, (int)b.angle2, txys, q);
                    q += 8;
                    j++;

                }
            }
            // remove finished bullets
            if (!expired.isEmpty())
            {
                for (int i=0; i<expired.size(); i++)
                {
                    CountingTween b = (CountingTween)expired.get(i);
                    group.bullets.remove(b.id);
                    recycle(b);
                }
            }

            if(!expired.isEmpty()){
                expired.clear();
            }
            for (int i = 0; i < totalRays; ++i)
            {
                Coin b = group.rays.valueAt(i);
                if (b.kind == 1)
                {
                    if (isCulled(b.posX, b.posY, b.scale))
                    {
                        continue;
                    }

                    for (int k = 0; k < 12; ++k)
                    {
                        vertices[p + k] = b.transform[k];
                    }
                    p += 12;

                    writeTexCoords(group, (int)b.angle2, txys, q);
                    q += 8;
                    j++;
                }
                else if (b.kind == 2)
                {
                    b.elapsed++;
                    if (b.elapsed > b.duration)
                    {
                        expired.add(b);
                        continue;
                    }

                    final double emx = b.currentX(),
                            emy = b.currentY();

                    // The drawn size is scaled by currentZ, but culling still uses the plain
                    // scale.
                    double radius = b.currentZ() * b.scale;

                    if (isCulled(emx, emy, b.scale))
                    {
                        continue;
                    }

                    VertexBuilder.fillRect(vertices, p, emx, emy, radius, radius, (float)b.angle2);
                    p += 12;

                    writeTexCoords(group, (int)b.angle2, txys, q);
                    q += 8;
                    j++;
                }
            }
            if (!expired.isEmpty())
            {
                for (int i = 0; i < expired.size(); i++)
                {
                    Coin b = (Coin)expired.get(i);
                    group.rays.remove(b.id);
                    // Rays return to the second pool, matching obtainSecond in spawnRays.
                    recycleSecond(b);
                }
            }

            if (j > 0)
            {
                game.backgroundMesh.setQuadCount(j);
                game.backgroundMesh.uploadVertices();
                game.backgroundMesh.uploadTexCoords();
                // Each group is uploaded and drawn in its own call, using that group's regions.
                game.backgroundMesh.drawWithRegions(group.textures);
            }

        }
    }



    public void spawnRays(Snake s)
    {
        // Makes one ray per unit of the snake. Each ray picks a random segment, shifts up to ±0.02
        // in x and y, and is clamped to ±3.96; a point at x 3.98 becomes 3.96.
        int sparkCount = s.movement.unitCount();
        ArrayList<RenderedEntity> segments = s.movement.segments;
        for (int i = 0; i < sparkCount; i++)
        {
            RenderedEntity segment = segments.get(SharedRandom.random.nextInt(segments.size()));
            double x = segment.posX + (SharedRandom.random.nextDouble() - 0.5) * 0.04,
                    y = segment.posY + (SharedRandom.random.nextDouble() - 0.5) * 0.04;


            x = GeometryUtils.clamp(x, -3.96, 3.96);
            y = GeometryUtils.clamp(y, -3.96, 3.96);


            Coin ray = obtainSecond();
            ray.posX = x;
            ray.posY = y;
            ray.scale = 0.04;
            ray.slot = 4;
            ray.renderLayer = s.canvas.getSkinConfig().getPrimarySkinId();
            ray.parentId = -1;
            ray.updateMortonCode();
            ray.pairListener = this;

            SkinGroup group = getOrCreateGroup(ray.renderLayer);
            // Rays take successive z-order tags, so neighbouring rays rotate through the group's
            // regions.
            ray.angle2 = group.nextZOrder();
            group.rays.put(ray.id, ray);
            ray.updateMatrix(ray.scale);
            game.mapData.insert(ray);

        }
    }

    @Override
    protected <T extends Sprite> T createItem() {
        return (T) new CountingTween();
    }

    @Override
    protected <T extends Sprite> T createSecondItem() {
        return (T) new Coin();
    }

    /**
     * Empties every group and restarts its z-order cycle; the groups and their regions are kept.
     */
    public void clearAll(){
        for(int z=0; z<skinGroups.size(); z++){
            SkinGroup group = skinGroups.valueAt(z);
            group.bullets.clear();
            group.rays.clear();
            group.resetZOrder();
        }

    }

    private class SkinGroup {
        SparseArray<CountingTween> bullets;
        SparseArray<Coin> rays;
        RotatableRegion[] textures;
        int dropZOrder;
        int zOrder;
        private int startZOrder;
        private int zOrderStep;

        // cycles through zOrderStep values starting at startZOrder
        int nextZOrder(){

            // With start 3 and step 2, setZOrderRange leaves 3, and later calls return 4, 3, 4, 3.
            // The start value comes back only after a wrap.
            zOrder ++;

            if(zOrder-startZOrder >= zOrderStep){
                zOrder = startZOrder;
            }
            return zOrder;
        }

        void setZOrderRange(int start,int step){
            startZOrder = start;
            zOrderStep = step;
            zOrder = startZOrder;
        }

        int getDropZOrder(){
            return dropZOrder;
        }

        public void resetZOrder(){
            zOrder = startZOrder;
        }
    }
}
