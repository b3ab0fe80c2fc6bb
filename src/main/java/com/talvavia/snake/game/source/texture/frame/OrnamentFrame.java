/*
 * Gives an ornament its atlas region from a FrameTexture and keeps a separate step counter.
 * refreshFrame moves the counter on every stepFrame calls and wraps it at stepIndex. The two do
 * not drive each other. When there is no frame, both region getters return the atlas manager's
 * empty texture.
 */
package com.talvavia.snake.game.source.texture.frame;

import com.talvavia.snake.game.render.RotatableRegion;
import com.talvavia.snake.game.source.config.model.FrameModel;
import com.talvavia.snake.game.source.config.model.SnakeResModel;
import com.talvavia.snake.game.source.texture.AtlasTextureManager;

public class OrnamentFrame
{
    public int index = 0;
    private int frame = 0;
    private FrameTexture frameTexture;


    /**
     * 小步骤索引
     */
    public int stepIndex = 0;

    private int stepFrame = 0;



    public OrnamentFrame(int stepIndex, int stepFrame,FrameTexture frameTexture)
    {
        this.stepIndex = stepIndex;
        this.stepFrame = stepFrame;
        this.frameTexture = frameTexture;
    }

    public RotatableRegion getFrameTextureRegion(SnakeResModel resModel)
    {
        // Each call advances the FrameTexture's playback by one step.
        FrameModel frameModel = frameTexture.getCurrentFrame();
        if (frameModel == null)
        {
            return AtlasTextureManager.getInstance().getEmptyTexture();
        }

        return AtlasTextureManager.getInstance().getTextureRegion(
                resModel.getParseAtlas(), frameModel.textureName);
    }

    public RotatableRegion getFrameTextureRegion(SnakeResModel resModel, int offset) {
        // Looks ahead by offset from the current frame without advancing playback.
        FrameModel frameModel = frameTexture.getFrameByIndex(offset);
        if (frameModel == null) {
            return AtlasTextureManager.getInstance().getEmptyTexture();
        }

        return AtlasTextureManager.getInstance().getTextureRegion(
                resModel.getParseAtlas(), frameModel.textureName);
    }

    public void refreshFrame()
    {
        frame++;
        // With stepFrame 2 and stepIndex 3, index moves 0, 1, 2, 0 once every two calls.
        if (frame >= stepFrame)
        {
            index++;
            frame = 0;

            // A stepIndex of 0 or 1 keeps index at 0.
            if (index >= stepIndex)
            {
                index = 0;
            }
        }
    }
}
