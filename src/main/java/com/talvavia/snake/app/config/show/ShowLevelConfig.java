/*
 * Gson model of one show level: rewards, small and large icons, a total count, and a raw skill
 * string that getGameSkill parses into buff models on demand.
 */
package com.talvavia.snake.app.config.show;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class ShowLevelConfig {

    public int level;

    @SerializedName("game_skill")
    public String game_skill;

    public List<RewardInfo> reward = new ArrayList<>();

    //小图
    @SerializedName("thumbnail")
    public String iconUrl;

    //大图
    @SerializedName("icon_url")
    public String iconBigUrl;

    @SerializedName("total_show")
    public int totalShow;


    // parsed lazily from game_skill on first access
  private List<ShowSkillBuffModel> gameSkill = new ArrayList<>();
    /**
     * Parses game_skill with ShowValueHelper only while the cache is empty, so an empty result is
     * parsed again on every call. The cache is filled under its own lock. Callers always get a new
     * copy, so changing the returned list never touches the cache.
     */
    public List<ShowSkillBuffModel> getGameSkill(){
        List<ShowSkillBuffModel> gameSkillList =  new ArrayList<>();
        synchronized (gameSkill) {
            if (gameSkill.isEmpty() && !TextUtils.isEmpty(game_skill)) {
                ArrayList<ShowSkillBuffModel> models = ShowValueHelper.getGameSkill(game_skill);
                if (models != null && !models.isEmpty()) {
                    gameSkill.addAll(models);
                }
            }
        }
        gameSkillList.addAll(gameSkill);
        return gameSkillList;
    }


}
