package com.talvavia.snake.model.entity.game;

import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * 游戏结束结算信息:
 * 1.自由模式 reward 和分数相关信息
 * 2. ol模式 分数可根据 ultimate 判断是否一领无优 并只展示必要的分数信息
 */
public class ScoreInfo extends Person {

    public int index;   //!<玩家位置
    public int score;    //!<当前玩家分数
    public int best_rank; //!<最佳排名

    public int ultimate;

    /**
     * 获取一个我自己的score info
     */
    public static ScoreInfo createForMe() {
        ScoreInfo scoreInfo = new ScoreInfo();
        scoreInfo.uid = LoginUserStore.getUid();
        return scoreInfo;
    }

    public boolean isChallenger() {
        // ultimate equal to 1 marks the player as challenger; every other value does not.
        return ultimate == 1;
    }
}
