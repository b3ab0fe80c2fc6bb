/*
 * Provides the texture ranges of the rank atlas by index. Indices 0 to 8 are the left, center and
 * right pieces of the three rank badges in order, and index 9 is the bag icon. The static block
 * builds the ranges once from three piece widths and stores them by name. regionAt maps an index
 * to its name and then to its region.
 */
package com.talvavia.snake.online.robcoin.sprite;

import java.util.HashMap;

public class RankRegions {
    private static HashMap<String, HorizontalAtlasRegion> regions = new HashMap<>();
    private static String[] regionNames = new String[]{"rank_1_left", "rank_1_center", "rank_1_right", "rank_2_left", "rank_2_center", "rank_2_right", "rank_3_left", "rank_3_center", "rank_3_right", "rank_bag"};

    // Horizontal texture ranges of the rank badge parts laid out side by side in the atlas
    static {
        // rank2Start is the sum of one badge's three piece widths. Each badge block is therefore
        // equally wide, and the second badge, third badge and bag blocks start at one, two and
        // three times this value. For example, the first right piece runs from 0.263803 to
        // 0.300612.
        float rank2Start = 0.036809f + (0.092024f + 0.171779f);
        float rank3Start = 2.0f * rank2Start;
        float bagStart = 3.0f * rank2Start;
        HorizontalAtlasRegion region1L = new HorizontalAtlasRegion(regionNames[0], 0.0f, 0.092024f);
        regions.put(regionNames[0], region1L);
        HorizontalAtlasRegion region1C = new HorizontalAtlasRegion(regionNames[1], 0.092024f, 0.092024f + 0.171779f);
        regions.put(regionNames[1], region1C);
        HorizontalAtlasRegion region1R = new HorizontalAtlasRegion(regionNames[2], 0.092024f + 0.171779f, rank2Start);
        regions.put(regionNames[2], region1R);
        HorizontalAtlasRegion region2L = new HorizontalAtlasRegion(regionNames[3], rank2Start, rank2Start + 0.092024f);
        regions.put(regionNames[3], region2L);
        HorizontalAtlasRegion region2C = new HorizontalAtlasRegion(regionNames[4], rank2Start + 0.092024f, rank2Start + 0.092024f + 0.171779f);
        regions.put(regionNames[4], region2C);
        HorizontalAtlasRegion region2R = new HorizontalAtlasRegion(regionNames[5], rank2Start + 0.092024f + 0.171779f, rank3Start);
        regions.put(regionNames[5], region2R);
        HorizontalAtlasRegion region3L = new HorizontalAtlasRegion(regionNames[6], rank3Start, rank3Start + 0.092024f);
        regions.put(regionNames[6], region3L);
        HorizontalAtlasRegion region3C = new HorizontalAtlasRegion(regionNames[7], rank3Start + 0.092024f, rank3Start + 0.092024f + 0.171779f);
        regions.put(regionNames[7], region3C);
        HorizontalAtlasRegion region3R = new HorizontalAtlasRegion(regionNames[8], 0.092024f + rank3Start + 0.171779f, bagStart);
        regions.put(regionNames[8], region3R);
        // The bag takes whatever remains, up to the right edge at 1.0.
        HorizontalAtlasRegion regionBag = new HorizontalAtlasRegion(regionNames[9], bagStart, 1.0f);
        regions.put(regionNames[9], regionBag);
    }

    /**
     * An index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    public static HorizontalAtlasRegion regionAt(int i) {
        return regions.get(regionNames[i]);
    }
}
