/*
 * Groups resource file names under one type code; the TYPE_ constants below are the codes the
 * "type" field holds, and SnakeResModel matches entries against them.
 */
package com.talvavia.snake.game.source.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 资源信息模型。
 * 1.所有资源信息：包括类型和名称。
 */


public class NameModel {

    public static final int TYPE_RESOURCE = 0;
    public static final int TYPE_TEXTURE = 1;
    public static final int TYPE_PARTICLE = 2;
    public static final int TYPE_SPINE = 3;
    public static final int TYPE_CONFIG = 4;

    /**
     * 0:文件，1:纹理plist，2:particle plist ，3:json ,4:config
     */
    @SerializedName("type")
    public int type;

    @SerializedName("names")
    public ArrayList<String> names = new ArrayList<>();

}
