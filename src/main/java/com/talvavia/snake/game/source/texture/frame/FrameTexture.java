/*
 * Plays a looping sequence of frames and holds each one for its own frameTime count of
 * getCurrentFrame calls. getFrameByIndex peeks ahead without moving the sequence, and reset starts
 * it over. Clones copy the current position but share the frame list.
 */
package com.talvavia.snake.game.source.texture.frame;

import android.support.annotation.Nullable;

import com.talvavia.snake.game.source.config.model.FrameInfoModel;
import com.talvavia.snake.game.source.config.model.FrameModel;

import java.util.ArrayList;

public class FrameTexture implements Cloneable
{
    private ArrayList<FrameModel> frameModels;
    /**
     * frameIndex is the position of the playing frame; currentFrame counts the calls spent on it.
     */
    private int frameIndex;
    private int currentFrame;
    private int size;

    public FrameTexture(FrameInfoModel model)
    {
        this(model.frameModels);
    }

    public FrameTexture(ArrayList<FrameModel> frames)
    {
        this.frameModels = frames;
        this.size = frameModels.size();

    }

    @Override
    public FrameTexture clone()
    {
        // super.clone copies both counters and the reference to the same frame list. The fallback
        // builds a fresh copy that starts from the first frame.
        FrameTexture cloneFrame;
        try
        {
            cloneFrame = (FrameTexture) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
            cloneFrame = new FrameTexture(frameModels);
        }

        return cloneFrame;
    }

    @Nullable
    public FrameModel getCurrentFrame()
    {
        if (size <= 0) return null;

        // The hold counter advances before the check, so the frame returned is the one after any
        // switch. Frames A (frameTime 2) and B (frameTime 1) give A, B, then A, A, B repeating.
        currentFrame++;

        if(frameIndex >= size) frameIndex = 0;

        FrameModel model = frameModels.get(frameIndex);
        if (currentFrame >= model.frameTime)
        {
            currentFrame = 0;
            frameIndex++;

            if(frameIndex >= size) frameIndex = 0;
        }

        return frameModels.get(frameIndex);
    }

    /**
     * Expects a non-empty frame list, since ArrayList.get(0) throws on an empty one.
     */
    public FrameModel getFirstFrame()
    {
        return frameModels.get(0);
    }

    public FrameModel getFrameByIndex(int offset) {
        if (size <= 0) {
            return null;
        }

        // With three frames and frameIndex 2, an offset of 2 returns frame (2 + 2) % 3 = 1.
        int frame_index = (frameIndex + offset) % size;
        return frameModels.get(frame_index);
    }

    public boolean isAvailable()
    {
        return size > 0;
    }

    public void reset()
    {
        currentFrame = 0;
        frameIndex = 0;
    }
}
