/*
 * Groups texture constants and small lookups for the snake game. It holds the fallback drawable
 * ids for extras, z-order values for snake parts, and team head and body textures chosen by team
 * index. For team textures, configured URLs are preferred over the built-in drawables. It also
 * loads the speed-effect textures and their scales relative to a reference region. The team
 * helpers read the shared match state and the global config on every call, so their results follow
 * whatever those hold at that moment.
 */
package com.talvavia.snake.game.source.texture;

import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.R;
import com.talvavia.snake.game.render.RotatableRegion;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.online.main.GameState;

public class TextureContacts {

    /**
     * 这个类管理GL纹理用到的常量。
     */
    public static class Extra{

        /**
         * These are mutable statics passed as fallback drawables by ExtraTextureManager.
         * Reassigning one changes every later wreck or drop lookup.
         */
        public static int default_wreck_id = 2130840470;
        public static int default_drop_id =  2130840471;

        public static int default_kill_effect_id = 2130839404;

    }

    /**
     * 蛇身各个ZOrder常量
     */
    public static class Snake{
        /**
         * Z-order values run from 1 for the name to 10 for the last body variant. bodyZIndexArray
         * exposes the six body values 5 to 10 in order.
         */
        public static final int Z_ORDER_NAME = 1;
        public static final int Z_ORDER_HEAD =2;
        public static final int Z_ORDER_TAIL = 3;
        public static final int Z_ORDER_SECOND_NODE = 4;
        public static final int Z_ORDER_BODY1 = 5;
        private static final int Z_ORDER_BODY2 = 6;
        private static final int Z_ORDER_BODY3 = 7;
        private static final int Z_ORDER_BODY4 = 8;
        private static final int Z_ORDER_BODY5 = 9;
        private static final int Z_ORDER_BODY6 = 10;

        /**
         * Index 0 to 5 selects a body variant; index 0 maps to order 5.
         */
        public static int[] bodyZIndexArray =
                new int[]{Z_ORDER_BODY1,Z_ORDER_BODY2,Z_ORDER_BODY3,Z_ORDER_BODY4,Z_ORDER_BODY5,Z_ORDER_BODY6};
    }


    /**
     * 团队相关皮肤图片及数据
     */
    public static class Team{
        private static int[] teamHeadSkin = {R.drawable.team_skin_green_long_head,R.drawable.team_skin_red_long_head,R.drawable.team_skin_yellow_long_head};
        private static int[] teamBodySkin = {R.drawable.team_skin_green_long_body,R.drawable.team_skin_red_long_body,R.drawable.team_skin_yellow_long_body};
        /**
         * Fallback rates, used when the config has no repeat rates or they cannot be read.
         */
        private static float[] teamSkinRepeatRate = {0.18105263f,0.39157894f,0.5978947f, 0.8f};


        /**
         *  获取团队头部纹理
         */
        public static BitmapFont getHeadGLTexture(int color){
            // The bound check uses the body array's length; both arrays hold three entries, so it
            // guards the head array too.
            int index = GameState.matchInfo.getTeamIndex(color);

            //保护，防止下标崩溃
            if(index >= teamBodySkin.length){
                index = 0;
            }
            return getTexture(ConfigManager.getInstance().config.olGameConfig.teamSuit.head, teamHeadSkin, index);
        }

        public static BitmapFont getBodyGLTexture(int color){
            int index = GameState.matchInfo.getTeamIndex(color);

            //保护，防止下标崩溃
            if(index >= teamBodySkin.length){
                index = 0;
            }
            return getTexture(ConfigManager.getInstance().config.olGameConfig.teamSuit.body,teamBodySkin,index);
        }

        public static float[] getTeamRepeatRate(){
            float[] rateNum = null;
            // Expects five config numbers, with the first four divided by the fifth. Example:
            // {1,2,3,4,5} gives {0.2,0.4,0.6,0.8}. An array shorter than five throws inside the
            // try, leaves rateNum null, and falls back to teamSkinRepeatRate.
            if(ConfigManager.getInstance().config.olGameConfig.teamSuit.repeatRate != null) {
                try {
                    int[] rate = ConfigManager.getInstance().config.olGameConfig.teamSuit.repeatRate;
                    rateNum = new float[]{
                            (float)rate[0] / rate[4],
                            (float)rate[1] / rate[4],
                            (float)rate[2] / rate[4],
                            (float)rate[3] / rate[4]
                    };
                }catch (Exception ignore){
                }

                if(rateNum != null){
                    return rateNum;
                }
            }

            return teamSkinRepeatRate;
        }


        /**
         * 根据下标从配置和内置皮肤中取纹理(优先使用配置皮肤)
         * @param urls 配置皮肤地址数组
         * @param resIds 本地皮肤id数组
         * @param index 纹理下标
         */
        private static BitmapFont getTexture(String[] urls, int[] resIds, int index){
            //预先取默认资源Id
            int defSkinId;
            // An index beyond the built-in ids falls back to the first built-in drawable.
            if(resIds != null && index < resIds.length){
                defSkinId = resIds[index];
            }else{
                defSkinId = resIds[0];
            }

            //获取配置皮肤
            BitmapFont bodyTexture = null;
            // A configured URL is used only when the array has an entry at this index.
            // getGlTextureFromUrl already falls back to defSkinId when that URL has no cached
            // texture.
            if(urls != null && index < urls.length){
                bodyTexture = TextureHelper.getGlTextureFromUrl(urls[index], defSkinId);
            }

            //从整理资源中取对应资源
            if(bodyTexture == null){
                bodyTexture = TextureHelper.getGlTextureFromRes(defSkinId);
            }
            return bodyTexture;
        }

    }

    public static class Speed{
        private static int[] speed_ids = {R.drawable.online_speedup_body,R.drawable.ol_speed_buff_normal, R.drawable.ol_speed_buff_speedup};


        public static double[] getSpeedScale(BitmapFont[] textures, RotatableRegion temp){
            // Scales are stored as pairs, width at 2i and height at 2i+1, each being the texture
            // size over the reference size times 1.5. Example: an 80x40 texture against a 40x20
            // region gives 3.0 and 3.0.
            double[] scaleArray = new double[textures.length * 2];
            for(int i = 0;i < textures.length;i++){
                scaleArray[i * 2] = (textures[i].getWidth() / temp.getWidth()) * 1.5f;
                scaleArray[i * 2 + 1] = (textures[i].getHeight() / temp.getHeight()) * 1.5f;
            }

            return scaleArray;
        }


        public static BitmapFont[] getSpeedTextures(){
            // The fixed length 3 matches speed_ids; adding an id there needs this size changed
            // too.
            BitmapFont[] textures = new BitmapFont[3];
            for(int i = 0;i < speed_ids.length;i++){
                textures[i] = TextureHelper.getGlTextureFromRes(speed_ids[i]);
            }

            return textures;
        }
    }
}
