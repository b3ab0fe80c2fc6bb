/*
 * Skill buff whose value can arrive as a number or a string, so it is kept as a string and
 * converted by getValue.
 */
package com.talvavia.snake.app.config.show;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.error.ErrorReporter;

//buffs 由于字段返回类型不定，这里转换一下
//返回可能是double, 可能是String, 这里用String接，不用解析
public class ShowSkillBuffModel {

    //50
    public String value;//不一定是int

    //出生时自动拾取体长  翻译为 容纳体长
    @SerializedName("skill_type")
    public int type;

    @SerializedName("value_text")
    public String valueText;

    //return double values
    public double getValue(){
        // Stays 0 when value is null or not numeric. For example, "50" gives 50.0, while "abc"
        // gives 0 and a report.
        double result = 0;
        try{
           result = Double.valueOf(value);
        }catch (Exception e){
            ErrorReporter.report(e);
        }

        return result;
    }

}
