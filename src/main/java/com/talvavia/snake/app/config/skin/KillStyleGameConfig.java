/*
 * Gson model of a kill-style animation. It holds a list of normal image URLs, a list of
 * robcoin-mode image URLs and turn times, plus helpers that turn these into arrays and index
 * tables.
 */
package com.talvavia.snake.app.config.skin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KillStyleGameConfig {


    @SerializedName("ksId")
    private int ksId;

    public int use_probability;

    @SerializedName("anim_type")
    private int animType;

    @SerializedName("ks_img_urls")
    public ArrayList<String> mUrls = new ArrayList<String>();

    @SerializedName("hc_img_urls")
    public ArrayList<String> robcoinUrls = new ArrayList<>();//robcoin

    @SerializedName("ks_turn_time")
    public ArrayList<Integer> ksTurnTime = new ArrayList<Integer>();

    public ArrayList<String> getKsTextures() {
        return mUrls;
    }

    public ArrayList<String> getKsRobcoinTextureId() {
        return robcoinUrls;
    }

    /**
     * Unboxes the Integer list into a new int array of the same length and order.
     */
    public int[] getKs_turn_time() {
        int[] ksTurnTimeArray = new int[ksTurnTime.size()];
        for (int i = 0; i < ksTurnTimeArray.length; i++) {
            ksTurnTimeArray[i] = ksTurnTime.get(i);
        }
        return ksTurnTimeArray;
    }

    public int getAnimType() {
        return animType;
    }

    /**
     * Returns a new list with the kill-style URLs first and the robcoin URLs after them; the skin
     * preloader downloads this combined list.
     */
    public ArrayList<String> getImageUrls() {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(mUrls);
        list.addAll(robcoinUrls);
        return list;
    }

    /**
     * Builds one single-element row per robcoin URL that holds its own index. For example, three
     * URLs give {{0},{1},{2}}.
     */
    public int[][] getRobcoinRules() {
        int[][] mRules = new int[robcoinUrls.size()][1];
        for (int i = 0; i < mRules.length; i++) {
            mRules[i] = new int[]{i};
        }
        return mRules;
    }

    /**
     * Builds the same index table over mUrls.
     */
    public int[][] getRules() {
        int[][] mRules = new int[mUrls.size()][1];
        for (int i = 0; i < mRules.length; i++) {
            mRules[i] = new int[]{i};
        }
        return mRules;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public int getKsId() {
        return ksId;
    }

    public void setKsId(int ksId) {
        this.ksId = ksId;
    }
}
