/*
 * One ranking board made of four Gson-mapped lists: server-wide qualifying, the show ranking of
 * SkinValueInfo, and the endless and challenge length rankings of ScoreInfo. A missing key leaves
 * its list null.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.ScoreInfo;
import com.talvavia.snake.model.entity.user.SkinValueInfo;

import java.util.List;

/**
 * 排行榜
 */

public class RankListModel {
    @SerializedName("qualifying_top_list")
    public List<ScoreInfo> qualifyingList;//整服排行

    @SerializedName("show_top_list")
    public List<SkinValueInfo> showList; //秀场榜

    @SerializedName("length_top_list")
    public List<ScoreInfo> endlessList;//无尽模式

    @SerializedName("challenge_length_top_list")
    public List<ScoreInfo> challengeList;//挑战模式

    public RankListModel() {
    }

}
