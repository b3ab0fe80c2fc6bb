/*
 * Loads the ol_game_effect atlas from assets and builds three frame animations into the static
 * FrameRes holder: 24 siw frames, 40 xis frames and 8 bzha frames. preInitFrameResAsync queues the
 * sync loader on the thread pool unless loading has already finished, and both entry points are
 * synchronized on the class. loadSuccess is set true only at the end of the sync loader, so
 * FrameRes contents are complete only once it reads true.
 */
package com.talvavia.snake.game.source.atlas;

import com.talvavia.snake.game.source.config.model.FrameModel;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.plist.PathType;
import com.talvavia.snake.game.source.plist.PlistParse;
import com.talvavia.snake.game.source.texture.frame.FrameTexture;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;

import java.util.ArrayList;

public class OlDieAnimHelper {
    /**
     * Used as the frameTime of every frame built below.
     */
    private static final int frameCount = 3;

    private static final String fileName = "ol_game_effect.plist";
    private static final String folder = "game";

    private static final int SW_COUNT = 24;
    private static final int XS_COUNT = 40;
    private static final int DIE_COUNT = 8;

    /**
     * The queued task takes the class lock again, so two quick calls can queue two tasks; the
     * second one returns early once the first has finished.
     */
    public static synchronized void preInitFrameResAsync() {
        if (FrameRes.atlasEntity == null || !FrameRes.loadSuccess) {
            NormalThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    preInitFrameResSync();
                }
            });
        }
    }

    public static synchronized void preInitFrameResSync() {
        if (FrameRes.atlasEntity != null && FrameRes.loadSuccess) {
            return;
        } else {
            // The flag is cleared before parsing, so if parsing or texture building throws, it
            // stays false and a later call retries the whole load.
            FrameRes.loadSuccess = false;
        }

        FrameRes.atlasEntity = PlistParse.parse(folder, fileName, PathType.FROM_ASSET);

        ArrayList<FrameModel> swList = new ArrayList<>();
        for (int i = 0; i < SW_COUNT; i++) {
            FrameModel frameVo = new FrameModel();
            frameVo.textureName = "siw_" + i + ".png";
            frameVo.frameTime = frameCount;
            swList.add(frameVo);
        }
        // Keeps the final entry, index 23 (siw_23.png), so callers can tell when the animation has
        // reached its end.
        FrameRes.lastSwFrame = swList.get(SW_COUNT - 1);
        FrameRes.swFrameTexture = new FrameTexture(swList);

        ArrayList<FrameModel> xsList = new ArrayList<>();
        for (int i = 0; i < XS_COUNT; i++) {
            FrameModel frameVo = new FrameModel();
            frameVo.textureName = "xis_" + i + ".png";
            frameVo.frameTime = frameCount;
            xsList.add(frameVo);
        }
        // Final xis entry, index 39.
        FrameRes.lastXsFrame = xsList.get(XS_COUNT - 1);
        FrameRes.xsFrameTexture = new FrameTexture(xsList);

        ArrayList<FrameModel> dieList = new ArrayList<>();
        for (int i = 0; i < DIE_COUNT; i++) {
            FrameModel frameVo = new FrameModel();
            frameVo.textureName = "bzha_" + i + ".png";
            frameVo.frameTime = frameCount;
            dieList.add(frameVo);
        }
        // Final bzha entry, index 7.
        FrameRes.lastDieFrame = dieList.get(DIE_COUNT - 1);
        FrameRes.dieFrameTexture = new FrameTexture(dieList);

        FrameRes.loadSuccess = true;
    }

    public static class FrameRes {
        /**
         * Only this field is volatile; the others are written before loadSuccess, inside the
         * synchronized loader.
         */
        public volatile static AtlasEntity atlasEntity;
        public static FrameModel lastSwFrame;
        public static FrameModel lastXsFrame;
        public static FrameModel lastDieFrame;
        public static FrameTexture swFrameTexture;
        public static FrameTexture xsFrameTexture;
        public static FrameTexture dieFrameTexture;
        public static boolean loadSuccess = false;
    }
}
