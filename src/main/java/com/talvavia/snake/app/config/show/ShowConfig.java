/*
 * Gson model of the show config: per-level entries, an intro text and the skill names to display.
 */
package com.talvavia.snake.app.config.show;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.error.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

public class ShowConfig {

    @SerializedName("level_config")
    public List<ShowLevelConfig> levelConfigs = new ArrayList<ShowLevelConfig>();

    public String intro;

    //技能展示需要显示的技能名称
    @SerializedName("skill_name")
    public List<SkillNameModel> skillName = new ArrayList<>();


    /**
     * Returns an empty instance with empty lists when "show_config" is absent. If mapping throws,
     * the assignment never happens, so the empty default is returned and the error is reported
     * instead of thrown.
     */
    public static ShowConfig parse(JsonObject jsonObject, Gson gson) {
        ShowConfig showConfig = new ShowConfig();
        if (jsonObject.has("show_config")) {
            try {
                JsonObject showConfigModel = jsonObject.get("show_config").getAsJsonObject();
                showConfig = gson.fromJson(showConfigModel, ShowConfig.class);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        return showConfig;
    }
}
