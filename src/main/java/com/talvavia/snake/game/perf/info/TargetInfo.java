package com.talvavia.snake.game.perf.info;

/**
 * Pairs the frame cost that triggered a report, kept in frameCount, with its DdmsInfo sample for
 * logging.
 */
public class TargetInfo {
    public float frameCount;
    public DdmsInfo ddmsInfo = new DdmsInfo();

    @Override
    public String toString() {
        return "TargetInfo{" +
                "frameCount=" + frameCount +
                ", ddmsInfo=" + ddmsInfo.toString() +
                '}';
    }
}
