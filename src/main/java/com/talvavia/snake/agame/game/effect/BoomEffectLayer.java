/*
 * Runs per-snake effects keyed by effect id, in two modes read from kind. Kind 1 is a warning that
 * follows its owner's head until the owner dies or the warning outlasts its duration. Kind 2 is an
 * explosion that grows at the head and is kept in game.mapData. addBoom starts an effect and
 * update advances every effect each tick. drawWarnings, drawSparks and drawExplosions render the
 * kind 1 icon, the kind 1 body sparks and the kind 2 frames. draw is empty, so render only
 * refreshes the cull bounds, and these three methods rely on that refresh.
 */
package com.talvavia.snake.agame.game.effect;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.PulseTween;
import com.talvavia.snake.agame.game.entity.RenderedEntity;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.util.GeometryUtils;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.helper.media.SoundEffectManager;

public class BoomEffectLayer extends BaseEffectLayer {
    private SparseArray<PulseTween> activeEffects;
    private int[] electricityTextures;
    private int[] electricityGlIds;
    private int[] boomTextures;
    private int[] boomGlIds;
    private float[] vertexBuffer;

    public BoomEffectLayer(GameLogic gameLogic) {
        super(gameLogic);
        electricityTextures = new int[]{
                R.drawable.agame_electricity_warning,
                R.drawable.ol_team_light_3,
        };

        boomTextures = new int[]{
                R.drawable.anim_boom_0,
                R.drawable.anim_boom_1,
                R.drawable.anim_boom_2,
                R.drawable.anim_boom_3,
                R.drawable.anim_boom_4,
                R.drawable.anim_boom_5,
                R.drawable.anim_boom_6,
                R.drawable.anim_boom_7,
                R.drawable.anim_boom_8,
                R.drawable.anim_boom_9,
                R.drawable.anim_boom_10,
                R.drawable.anim_boom_11,


        };

        electricityGlIds = new int[electricityTextures.length];
        boomGlIds = new int[boomTextures.length];
        activeEffects = new SparseArray<>();
        // 50*24 = 1200 floats, room for 100 quads of 12 floats; drawSparks enlarges it when
        // needed.
        vertexBuffer = new float[50*24];
        for(int i=0; i<electricityGlIds.length; i++){
            electricityGlIds[i] = TextureHelper.getGlTextureIdFromRes(electricityTextures[i]);
        }

        for(int i=0; i<boomGlIds.length; i++){
            boomGlIds[i] = TextureHelper.getGlTextureIdFromRes(boomTextures[i]);
        }
    }

    /**
     * Every boom gets slot 128. A turbo snake gets the long pulse and no sound. Any other snake
     * gets the short pulse at once, with sound id 91.
     */
    public void addBoom(Snake snake) {
        PulseTween effect = obtain();
        effect.owner = snake;
        effect.slot = 128;
        if (snake.state.turbo) {
            effect.setLongPulse();
        } else {
            effect.setShortPulse();
            SoundEffectManager.getLobbyInstance().replaySoundOnceAsync(91);
        }
        activeEffects.put(effect.id, effect);
    }

    @Override
    protected void draw() {

    }

    @Override
    protected <T extends Sprite> T createItem() {
        return (T)new PulseTween();
    }

    public void clear(){
        activeEffects.clear();
    }

    public void update(){
        // removeAt(i) followed by i-- makes sure the entry that shifts into slot i is still
        // visited this tick.
        for (int i=0; i<activeEffects.size(); i++){
            PulseTween effect = activeEffects.valueAt(i);
            effect.elapsed++;
            // Each effect follows its owner's head every tick, before its kind is checked.
            Sprite head = effect.owner.movement.head();
            effect.posX = head.posX;
            effect.posY = head.posY;
            if(effect.kind == 1){
                if(!effect.owner.state.alive){
                    activeEffects.removeAt(i);
                    recycle(effect);
                    i--;
                    continue;
                }

                // A warning that outlasts its duration is switched by setShortPulse and plays the
                // same sound id as a non-turbo addBoom.
                if(effect.elapsed > effect.duration){
                    effect.setShortPulse();
                    SoundEffectManager.getLobbyInstance().replaySoundOnceAsync(91);

                }
            }else if(effect.kind == 2){
                // The explosion leaves the spatial map before its scale changes and is reinserted
                // only after updateMortonCode. An expired explosion is therefore never left
                // indexed.
                game.mapData.remove(effect);
                if(effect.elapsed > effect.duration){
                    activeEffects.removeAt(i);
                    recycle(effect);
                    i--;
                    continue;
                }

                // Logarithmic growth from 0 to 0.8. At elapsed 0 the scale is 0.2*ln 1 = 0.
                // Halfway it is 0.2*ln(0.5*53.6+1) ≈ 0.67. At elapsed == duration it is
                // 0.2*ln(e^4) = 0.8, the size drawExplosions draws and culls with.
                effect.scale = 0.2*Math.log(effect.elapsed*1.0/effect.duration*(Math.exp(4)-1)+1);
                effect.updateMortonCode();
                game.mapData.insert(effect);
            }
        }

    }

    public void drawWarnings() {

        // The quad count is set to every active effect before the vertex array is fetched, and
        // narrowed to the visible count before upload.
        game.skyMesh.setQuadCount(activeEffects.size());
        final float[] vertices = game.skyMesh.getVertices();
        int visible = 0;
        int p = 0;
        for (int i = 0; i < activeEffects.size(); i++){
            PulseTween effect = activeEffects.valueAt(i);
            if(effect.kind == 1){
                double x = effect.posX;
                // The offset is divided by zoom, so the icon keeps the same on-screen gap above
                // the head at any zoom.
                double y = effect.posY + 0.1/GameConfig.zoomScale;

                if(isCulled(x,y,0.05)){
                    continue;
                }

                final double progress = effect.elapsed * 1.0 / effect.duration;
                // The sine's argument grows exponentially with progress, so the blinking speeds
                // up. Progress 0 gives 0, and progress 0.5 gives |sin(1.515π)| ≈ 0.999, clamped to
                // 0.99.
                double alpha = GeometryUtils.clamp(Math.abs(
                        Math.sin((Math.exp(progress * 2.0 * 1.8) * 0.3 - 0.3) * Math.PI)
                ), 0, 0.99);
                VertexBuilder.fillGradientRect(vertices,p,
                        x,y,
                        0.05,
                        0.05,
                                alpha,
                        1);
                // Each quad uses 12 floats of the vertex array.
                p+=12;
                visible++;

            }
        }

        if(visible > 0){
            game.skyMesh.setQuadCount(visible);
            game.skyMesh.uploadVertices();
            game.skyMesh.uploadAttributes();
            game.skyMesh.drawWithTextures(electricityGlIds);
        }
    }

    public void drawSparks() {

        int p =0,j=0;
        for (int i = 0; i < activeEffects.size(); i++)
        {
            PulseTween effect = activeEffects.valueAt(i);
            if (effect.kind == 1)
            {
                // Visits every fifth segment from index size-5 down to 0; with 12 segments that is
                // indices 7 and 2.
                for (int index = effect.owner.movement.segments.size() - 5; index >= 0; index -= 5)
                {
                    RenderedEntity segment = effect.owner.movement.segments.get(index);
                    if (isCulled(segment.posX, segment.posY, effect.owner.movement.segmentSpacing * 2))
                    {
                        continue;
                    }

                    final double progress = effect.elapsed * 1.0 / effect.duration;
                    double alpha = GeometryUtils.clamp(Math.abs(
                            Math.sin((Math.exp(progress * 2.0 * 1.8) * 0.3 - 0.3) * Math.PI)
                    ), 0, 0.99);
                    for (int k=0; k < 12; k+=3){
                        // The segment transform gives the corner offsets, scaled to twice the
                        // segment spacing. x fills k = 0,3,6,9, y fills 1,4,7,10, and the third
                        // float of each vertex holds 2 plus alpha.
                        vertexBuffer[k + p] = (float)(segment.posX + segment.transform[k] * effect.owner.movement.segmentSpacing * 2);
                    }

                    for(int k=1; k<12; k+=3){
                        vertexBuffer[k + p] = (float)(segment.posY + segment.transform[k] * effect.owner.movement.segmentSpacing * 2);
                    }

                    for(int k=2; k<12; k+=3){
                        vertexBuffer[k + p] = (float)(2 + alpha);
                    }

                    p += 12;
                    j++;

                    // Adds another 1200 floats once fewer than 12 remain free, so the next quad
                    // always fits.
                    if(vertexBuffer.length <= p + 12){
                        float[] buf = new float[vertexBuffer.length + 50*24];
                        System.arraycopy(vertexBuffer, 0, buf, 0, vertexBuffer.length);
                        vertexBuffer = buf;
                    }
                }
            }
        }

        if (j > 0)
        {
            game.skyMesh.setQuadCount(j);
            final float[] vertices = game.skyMesh.getVertices();
            // Only the p filled floats are copied, after the mesh has been sized to j quads.
            for (int i = 0; i < p; i++)
            {
                vertices[i] = vertexBuffer[i];
            }
            game.skyMesh.uploadVertices();
            game.skyMesh.uploadAttributes();
            game.skyMesh.drawWithTextures(electricityGlIds);
        }

    }


    public void drawExplosions() {

        // One quad is rewritten and drawn for each explosion, because each explosion may need a
        // different frame texture.
        game.gridMesh.setQuadCount(1);
        final float[] vertices = game.gridMesh.getVertices();
        for (int i=0; i<activeEffects.size(); i++){
            PulseTween effect = activeEffects.valueAt(i);
            if(effect.kind == 2) {
                if(isCulled(effect.posX, effect.posY, 0.8)){
                    continue;
                }
                // The frame is progress times 12 frames, clamped to 0..11; elapsed 5 of duration
                // 20 picks frame 3.
                int progress = GeometryUtils.clampInt((int)(effect.elapsed*1.0/effect.duration*(boomGlIds.length)),
                        0,
                        boomGlIds.length-1);
                VertexBuilder.fillRect(vertices, 0, effect.posX,effect.posY, 0.8, 0.8, 0.0F);
                game.gridMesh.uploadVertices();
                game.gridMesh.uploadAttributes();
                game.gridMesh.drawWithTexture(boomGlIds[progress]);
            }
        }
    }
}
