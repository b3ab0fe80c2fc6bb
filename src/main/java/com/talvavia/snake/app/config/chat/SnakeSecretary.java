package com.talvavia.snake.app.config.chat;

import java.util.ArrayList;

/**
 * The snake secretary (贪吃小秘书) of the friend chat: three groups of canned questions and answers
 * (common, account, order), read from the config key "snake_secretary".
 */
public class SnakeSecretary {
    public SecretaryModel commenModel = new SecretaryModel("常见问题");
    public SecretaryModel accountModel = new SecretaryModel("账号问题");
    public SecretaryModel orderModel = new SecretaryModel("充值问题");

    /**
     * 1 common, 2 account, 3 order; any other type gives the common group.
     */
    public SecretaryModel getSecretaryModelByType(int type) {
        switch (type) {
            case 2:
                return accountModel;
            case 3:
                return orderModel;
            default:
                return commenModel;
        }
    }

    public static class SecretaryModel {
        public String title;
        public ArrayList<QAInfo> qaInfos = new ArrayList<>();

        public SecretaryModel() {
        }

        SecretaryModel(String title) {
            this.title = title;
        }
    }

    public static class QAInfo {
        public String question;
        public String answer;
    }
}
