/*
 * Two string lists of shortlisted entries and a lowest star value. The constructor starts both
 * lists empty and the value at zero.
 */
package com.talvavia.snake.model.entity.social.rank;

import java.util.ArrayList;

public class RankMaxChallengerInfo {
    public ArrayList<String> prime_list;
    public ArrayList<String> prime_other;//入围的其他人，可能半路掉了

    public RankMaxChallengerInfo() {
        prime_list = new ArrayList<>();
        prime_other = new ArrayList<>();

        lowest_star = 0;
    }

    public int lowest_star;

}
