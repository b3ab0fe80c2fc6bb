/*
 * Gson maps template_id, name, version and imgurl onto this entry; isChecked, which has no
 * annotation, binds under its own field name.
 */
package com.talvavia.snake.app.config.wedding;

import com.google.gson.annotations.SerializedName;

public class TemplateInfo {
    @SerializedName("template_id")
    public int templateId;
    @SerializedName("name")
    public String name;
    @SerializedName("version")
    public int version;
    @SerializedName("imgurl")
    public String imgUrl;

    public boolean isChecked;

}
