package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.store.StoreState;

/**
 * Stand-in part (the game's HTTP API server): the eat club (activity_api/get_eat_club,
 * get_club_task_reward, get_club_box_reward) in the format module/network/handler/eatclub/* reads (model
 * entity EatClub). A task's reward can be claimed once it is complete; the box once every task of
 * its day is claimed. The rewards are gold coins; the club's skin ({@link #SKIN_ID}) is in the catalogue.
 */
public class EatClubEndpoints {

    static final int TASK_REWARD_COIN = 50;
    static final int BOX_REWARD_COIN = 200;
    public static final int SKIN_ID = 1;

    /** The club's rewards: gold coins, reward type 21 (the app's RewardDispatcher adds them to its gold coins). */
    static JsonArray goldCoins(int num) {
        JsonObject reward = StoreState.reward(21, 0, num);
        reward.addProperty("name", "金币");
        JsonArray array = new JsonArray();
        array.add(reward);
        return array;
    }

    static JsonObject clubJson(SocialState.EatClub club) {
        JsonArray tasks = new JsonArray();
        for (SocialState.ClubTask task : club.tasks) {
            JsonObject json = new JsonObject();
            json.addProperty("task_id", task.taskId);
            json.addProperty("desc", task.desc);
            json.addProperty("need_num", task.needNum);
            json.addProperty("progress", task.progress);
            json.addProperty("state", task.state);
            json.addProperty("is_serial", 0);
            json.addProperty("link", "");
            json.addProperty("mark_url", "");
            json.add("reward", goldCoins(TASK_REWARD_COIN));
            tasks.add(json);
        }
        JsonObject box = new JsonObject();
        box.addProperty("skin_id", SKIN_ID);
        box.add("reward", goldCoins(BOX_REWARD_COIN));
        JsonArray boxes = new JsonArray();
        boxes.add(box);

        JsonObject tab = new JsonObject();
        tab.addProperty("tab_id", club.tabId);
        tab.addProperty("unlock", 1);
        tab.addProperty("box_state", club.boxState);
        tab.add("task_list", tasks);
        tab.add("box_reward", boxes);
        JsonArray tabs = new JsonArray();
        tabs.add(tab);

        JsonObject skin = new JsonObject();
        skin.addProperty("skin_id", SKIN_ID);
        skin.addProperty("icon_url", "");
        skin.addProperty("imgUrl", "");
        JsonArray skins = new JsonArray();
        skins.add(skin);

        JsonObject data = new JsonObject();
        data.addProperty("banner_url", "");
        data.addProperty("rule", "完成每天的任务领取奖励，完成全部任务可获得皮肤。");
        data.addProperty("finish", club.finish);
        data.addProperty("chosen_skin", club.chosenSkin);
        data.add("skin_list", skins);
        data.add("tab_list", tabs);
        return data;
    }

    static JsonObject rewardData(int coin) {
        JsonObject data = new JsonObject();
        data.add("reward_list", goldCoins(coin));
        return data;
    }

    /** activity_api/get_eat_club */
    public static class Club implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            SocialState social = SocialState.of(state);
            synchronized (social) {
                return Reply.ok(clubJson(social.club(user.uid)));
            }
        }
    }

    /** activity_api/get_club_task_reward: tab_id, task_id. */
    public static class TaskReward implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            SocialState social = SocialState.of(state);
            int taskId = request.intParam("task_id", -1);
            synchronized (social) {
                for (SocialState.ClubTask task : social.club(user.uid).tasks) {
                    if (task.taskId != taskId) {
                        continue;
                    }
                    if (task.state == 3) {
                        return Reply.error(400, "奖励已领取");
                    }
                    if (task.state != 2) {
                        return Reply.error(400, "任务尚未完成");
                    }
                    task.state = 3;
                    StoreState.of(state).addBalance(state, user, 6, TASK_REWARD_COIN);
                    return Reply.ok(rewardData(TASK_REWARD_COIN));
                }
            }
            return Reply.error(404, "任务不存在");
        }
    }

    /** activity_api/get_club_box_reward: skin_id, tab_id. */
    public static class BoxReward implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            SocialState social = SocialState.of(state);
            synchronized (social) {
                SocialState.EatClub club = social.club(user.uid);
                if (club.boxState == 1) {
                    return Reply.error(400, "宝箱已领取");
                }
                for (SocialState.ClubTask task : club.tasks) {
                    if (task.state != 3) {
                        return Reply.error(400, "完成今天的任务才能开启宝箱");
                    }
                }
                club.boxState = 1;
                club.chosenSkin = request.intParam("skin_id", SKIN_ID);
                StoreState.of(state).addBalance(state, user, 6, BOX_REWARD_COIN);
            }
            return Reply.ok(rewardData(BOX_REWARD_COIN));
        }
    }
}
