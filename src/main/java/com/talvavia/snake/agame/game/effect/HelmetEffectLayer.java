/*
 * Shows a helmet at the head of each living snake whose skill.fleeing is set, one FlagTween per
 * snake instanceId. update does a mark-and-sweep each tick: every helmet is flagged, fleeing
 * snakes clear their flag, and flagged kind 1 helmets switch to kind 2. Kind 2 becomes kind 3
 * after its duration and then goes back to the pool. draw renders kind 1 with a pop-in scale and
 * kind 2 as frames of the helmet animation.
 */
package com.talvavia.snake.agame.game.effect;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.FlagTween;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.util.GeometryUtils;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;

public class HelmetEffectLayer extends BaseEffectLayer {
    private int[] helmetTextures;
    private int[] helmetGlIds;
    private SparseArray<FlagTween> helmets;

    public HelmetEffectLayer(GameLogic gameLogic) {
        super(gameLogic);
        helmetTextures = new int[]{
                R.drawable.agame_helmet_anim_0,
                R.drawable.agame_helmet_anim_1,
                R.drawable.agame_helmet_anim_2,
                R.drawable.agame_helmet_anim_3,
        };
        helmetGlIds = new int[helmetTextures.length];
        helmets = new SparseArray<>();

        for(int i=0; i<helmetGlIds.length; i++){
            helmetGlIds[i] = TextureHelper.getGlTextureIdFromRes(helmetTextures[i]);
        }

    }

    @Override
    protected void draw() {
        game.backgroundMesh.setQuadCount(helmets.size());
        final float[] vertices = game.backgroundMesh.getVertices();
        int p = 0;
        int visible = 0;
        for(int i=0; i<helmets.size(); i++){
            FlagTween entity = helmets.valueAt(i);
            if(isCulled(entity)){
                continue;
            }

            // The kind 1 scale overshoots and then settles. Elapsed 6 gives 0.55, 12 gives 1.1, 18
            // gives 1.05, and from 24 on it stays at 1.
            if(entity.kind == 1){

                double factor = 1;
                if(entity.elapsed < 12){
                    factor = entity.elapsed*1.0/12*1.1;
                }
                if(entity.elapsed >= 12 && entity.elapsed < 24){
                    factor = 1.1 - (entity.elapsed-12)*1.0/12*0.1;
                }
                VertexBuilder.fillRect(vertices,p,entity.posX,entity.posY,entity.scale*factor,entity.scale*factor,1);
                p+=12;
                visible++;
            }else if(entity.kind == 2){

                // The frame runs 0..3 from elapsed/duration, so halfway gives 2. It is passed as
                // progress+1; kind 1 passes 1.
                int progress = GeometryUtils.clampInt((int)(entity.elapsed*1.0/entity.duration*(helmetGlIds.length)),
                        0,
                        helmetGlIds.length-1);
                VertexBuilder.fillRect(vertices,p,entity.posX,entity.posY,entity.scale, entity.scale, progress+1);
                p+=12;
                visible++;
            }
        }

        if(visible > 0) {
            game.backgroundMesh.setQuadCount(visible);
            game.backgroundMesh.uploadVertices();
            game.backgroundMesh.uploadAttributes();
            game.backgroundMesh.drawWithTextures(helmetGlIds);
        }
    }

    @Override
    protected <T extends Sprite> T createItem() {
        return (T) new FlagTween();
    }

    public void update(){

        for(int i=0; i<helmets.size(); i++){
            FlagTween helmet = helmets.valueAt(i);
            // Mark step: a helmet that no fleeing snake claims below ends this tick still flagged.
            helmet.flag = true;
        }

        int snakeSize = this.game.world.entities.size();
        for (int i=0;i<snakeSize;i++){
            Snake snake = this.game.world.entities.get(i);
            if(snake.state.alive && snake.skill.fleeing){
                // A snake that flees again while its helmet is in kind 2 sets the same object back
                // to kind 1.
                FlagTween helmet = helmets.get(snake.instanceId);
                if(helmet != null) {
                    helmet.flag = false;
                    helmet.kind = 1;
                }else{
                    helmet = obtain();
                    helmet.kind = 1;
                    helmet.owner = snake;
                    helmet.flag = false;
                    helmets.put(snake.instanceId, helmet);
                }

            }
        }

        for(int i=0; i<helmets.size(); i++){
            FlagTween helmet = helmets.valueAt(i);
            if(helmet.flag && helmet.kind == 1){
                helmet.kind = 2;
                // spreadBits(24) is applied at the switch from kind 1 to kind 2; kind 2 ends once
                // elapsed passes duration.
                helmet.spreadBits(24);
            }
        }

        for(int i=0; i<helmets.size(); i++){
            FlagTween helmet = helmets.valueAt(i);
            // elapsed advances here and again in the last loop, so it rises by 2 per update.
            helmet.elapsed++;
            if(helmet.kind == 2 && helmet.elapsed > helmet.duration){
                helmet.kind = 3;
            }
        }

        for(int i=0; i<helmets.size(); i++){
            FlagTween helmet = helmets.valueAt(i);
            if(helmet.kind == 3){
                // removeAt(i) plus i-- keeps the entry shifted into slot i from being skipped.
                helmets.removeAt(i);
                recycle(helmet);
                i--;
            }
        }

        for(int i=0; i<helmets.size(); i++){
            FlagTween b = helmets.valueAt(i);
            Sprite head = b.owner.movement.head();
            b.posX = head.posX;
            b.posY = head.posY;
            // Helmet size follows 2.2 times the owner's segment spacing.
            b.scale = b.owner.movement.segmentSpacing * 2.2;
            b.elapsed ++;
        }
    }

    public void clear(){
        helmets.clear();
    }
}
