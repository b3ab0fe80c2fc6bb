/*
 * Adds a captain flag and the member's best season honor, from is_captain and best_grade, to the
 * fields of Person.
 */
package com.talvavia.snake.model.entity.activity.champion.guess.squad;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.user.UserScoreInfo;

public class SquadMember extends Person {

    @SerializedName("is_captain")
    public int isCaptain;

    @SerializedName("best_grade")
    public UserScoreInfo.SeasonHonor seasonHonor = new UserScoreInfo.SeasonHonor();


    /**
     * Only the value 1 counts as captain; the int field and this method share the name isCaptain.
     */
    public boolean isCaptain() {
        return isCaptain == 1;
    }
}
