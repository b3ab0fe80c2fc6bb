/*
 * Orders rings by ringPrice from highest to lowest, so sorting a list puts the priciest ring first
 * and equal prices compare as 0. ringID is read from the JSON key ring_id.
 */
package com.talvavia.snake.model.entity.article.mine;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class MyRingInfo implements Comparable<MyRingInfo>{
    @SerializedName("ring_id")
    public int ringID;
    public int ringPrice;
    public int number;//数片
    public String ringName;
    public String ringUrl;
    public boolean isSelected;

    @Override
    public int compareTo(@NonNull MyRingInfo o) {
        if(this.ringPrice < o.ringPrice){
            return 1;
        }else if(this.ringPrice > o.ringPrice){
            return -1;
        }else {
            return 0;
        }
    }
}
