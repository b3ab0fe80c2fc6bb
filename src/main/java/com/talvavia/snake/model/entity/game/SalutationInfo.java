/*
 * Describes one salutation either by name and count or by name, description and two drawable
 * resource ids.
 */
package com.talvavia.snake.model.entity.game;

import android.support.annotation.DrawableRes;

public class SalutationInfo {


    /**
     * This constructor leaves description null and both drawable ids at 0.
     */
    public SalutationInfo(String name, int count) {
        this.name = name;
        this.count = count;

    }

    /**
     * This constructor leaves count at its default of 0.
     */
    public SalutationInfo(String name, String desc, int drawableId,int smallDrawableId) {
        this.name = name;
        this.description = desc;
        this.drawableId = drawableId;
        this.smallDrawableId = smallDrawableId;

    }


    public String name;

    public String description;

    @DrawableRes
    public int drawableId;

    @DrawableRes
    public int smallDrawableId;

    public int count = 0;


}
