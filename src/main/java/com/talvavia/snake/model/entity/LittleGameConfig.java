/*
 * Plain data holder: a list of entries, each with a game id and two strings, src and md5, read and
 * written only through getters and setters.
 */
package com.talvavia.snake.model.entity;

import java.util.List;

public class LittleGameConfig {


    /**
     * Stays null until setSrc_list is called; getSrc_list returns the stored list itself.
     */
    private List<SrcListBean> src_list;

    public List<SrcListBean> getSrc_list() {
        return src_list;
    }

    public void setSrc_list(List<SrcListBean> src_list) {
        this.src_list = src_list;
    }

    /**
     * Nested entry type with no logic beyond its accessors.
     */
    public static class SrcListBean {
        /**
         * game_id : 1
         * src : www.baidu.com
         * md5 : fhkdjksas
         */

        private int game_id;
        private String src;
        private String md5;


        public int getGame_id() {
            return game_id;
        }

        public String getMd5() {
            return md5;
        }


        public String getSrc() {
            return src;
        }

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }


        public void setSrc(String src) {
            this.src = src;
        }


    }
}
