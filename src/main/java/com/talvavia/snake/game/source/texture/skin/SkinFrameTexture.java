/*
 * Builds a FrameTexture for each snake part from a skin model: one for normal movement, one for
 * speed-up, and one per body segment. It resolves the current frame of each into a region of the
 * skin's atlas. Each part getter picks the speed-up animation only when it has frames, then
 * advances the chosen animation, so the other one pauses meanwhile. The tag getters always take a
 * part's first frame and never move playback.
 */
package com.talvavia.snake.game.source.texture.skin;

import com.talvavia.snake.game.render.RotatableRegion;
import com.talvavia.snake.game.source.config.model.FrameInfoModel;
import com.talvavia.snake.game.source.config.model.FrameModel;
import com.talvavia.snake.game.source.config.model.SkinModel;
import com.talvavia.snake.game.source.config.model.SnakeResModel;
import com.talvavia.snake.game.source.texture.AtlasTextureManager;
import com.talvavia.snake.game.source.texture.frame.FrameTexture;

import java.util.ArrayList;

public class SkinFrameTexture
{
    private SnakeResModel snakeResModel;

    private FrameTexture headFrameTexture;
    private FrameTexture headSpeedFrameTexture;

    private FrameTexture secondFrameTexture;    //头后第一节
    private FrameTexture secondSpeedFrameTexture;

    private FrameTexture[] bodyFrameTexture;
    private FrameTexture[] bodySpeedFrameTexture;

    private FrameTexture tailFrameTexture;
    private FrameTexture tailSpeedFrameTexture;

    /**
     * Set once in the constructor and read by hasSecondNode.
     */
    private boolean hasSecondNode = false;



    public SkinFrameTexture(SnakeResModel snakeResModel)
    {
        this.snakeResModel = snakeResModel;
        SkinModel skinModel = snakeResModel.skinModel;

        headFrameTexture = new FrameTexture(skinModel.headFrame);
        headSpeedFrameTexture = new FrameTexture(skinModel.headSpeedFrame);

        secondFrameTexture = new FrameTexture(skinModel.secondFrame);
        secondSpeedFrameTexture = new FrameTexture(skinModel.secondSpeedFrame);

        bodyFrameTexture = initBodyFrameArray(skinModel.bodyFrameModels);
        bodySpeedFrameTexture = initBodyFrameArray(skinModel.bodySpeedFrameModels);

        tailFrameTexture = new FrameTexture(skinModel.tailFrame);
        tailSpeedFrameTexture = new FrameTexture(skinModel.tailSpeedFrame);

        // Taken from the model's second-node frame data rather than from secondFrameTexture.
        this.hasSecondNode = skinModel.secondFrame.isAvailable();

    }

    private RotatableRegion getTextureRegion(FrameModel frameModel)
    {
        // A part with no current frame gets the atlas manager's empty texture instead of an atlas
        // lookup.
        if (frameModel == null)
        {
            return AtlasTextureManager.getInstance().getEmptyTexture();
        }
        return AtlasTextureManager.getInstance().getTextureRegion(
                snakeResModel.getParseAtlas(), frameModel.textureName);
    }

    private RotatableRegion getTextureRegion(FrameTexture frameTexture)
    {
        return getTextureRegion(frameTexture.getCurrentFrame());
    }

    private RotatableRegion[] getTextureRegions(FrameTexture[] frameTextures)
    {
        // A new array is built on each call, and each body animation advances by exactly one step,
        // so every segment keeps its own timing.
        RotatableRegion[] regions = new RotatableRegion[frameTextures.length];
        for (int i = 0; i < frameTextures.length; i++)
        {
            FrameTexture frameTexture = frameTextures[i];
            RotatableRegion region = getTextureRegion(frameTexture);
            regions[i] = region;
        }
        return regions;
    }

    private FrameTexture[] initBodyFrameArray(ArrayList<FrameInfoModel> bodyFrameModels)
    {
        // One FrameTexture per entry of the model list, in the same order; an empty list gives an
        // empty array.
        FrameTexture[] bodyFrameTexture = new FrameTexture[bodyFrameModels.size()];
        for (int i = 0; i < bodyFrameTexture.length; i++)
        {
            bodyFrameTexture[i] = new FrameTexture(bodyFrameModels.get(i));
        }
        return bodyFrameTexture;
    }

    public RotatableRegion[] getFrameBodyTextures(boolean isSpeedUp)
    {
        FrameTexture[] frameTextures = bodyFrameTexture;

        // The speed-up body set is used as a whole or not at all, decided only by whether it has
        // any entries.
        if (isSpeedUp && bodySpeedFrameTexture.length > 0)
        {
            frameTextures = bodySpeedFrameTexture;
        }

        return getTextureRegions(frameTextures);
    }

    public RotatableRegion getFrameHeadTextures(boolean isSpeedUp)
    {
        FrameTexture frameTexture = headFrameTexture;

        // Without speed-up frames the normal head animation keeps playing while speeding. The
        // second node and tail below follow the same rule.
        if (isSpeedUp && headSpeedFrameTexture.isAvailable())
        {
            frameTexture = headSpeedFrameTexture;
        }

        return getTextureRegion(frameTexture);
    }

    public RotatableRegion getFrameSecondNodeTextures(boolean isSpeedUp)
    {
        FrameTexture frameTexture = secondFrameTexture;

        if (isSpeedUp && secondSpeedFrameTexture.isAvailable())
        {
            frameTexture = secondSpeedFrameTexture;
        }

        return getTextureRegion(frameTexture);
    }

    public RotatableRegion getFrameTailTextures(boolean isSpeedUp)
    {
        FrameTexture frameTexture = tailFrameTexture;

        if (isSpeedUp && tailSpeedFrameTexture.isAvailable())
        {
            frameTexture = tailSpeedFrameTexture;
        }

        return getTextureRegion(frameTexture);
    }




    public RotatableRegion getTagBodyTexture()
    {
        // Needs at least one body animation holding at least one frame; indexing an empty array or
        // list throws.
        FrameTexture frameTexture = bodyFrameTexture[0];
        return getTextureRegion(frameTexture.getFirstFrame());
    }

    public RotatableRegion getTagHeadTexture()
    {
        return getTextureRegion(headFrameTexture.getFirstFrame());
    }

    public RotatableRegion getTagSecondTexture()
    {
        return getTextureRegion(secondFrameTexture.getFirstFrame());
    }

    public RotatableRegion getTagTailTexture()
    {
        return getTextureRegion(tailFrameTexture.getFirstFrame());
    }

    public boolean hasSecondNode()
    {
        return hasSecondNode;
    }

}
