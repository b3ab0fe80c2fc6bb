/*
 * Chat Q&A payload holding a question and an answer string, built by converting a
 * SnakeSecretary.QAInfo.
 */
package com.talvavia.snake.model.entity.social.chat;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.chat.SnakeSecretary;

/**
 * 聊天Q&A数据
 */
public class QAMsgInfo {

    //问题，客户端使用
    @SerializedName("question")
    public String question;

    // 回复,客户端使用
    @SerializedName("answer")
    public String answer;

    /**
     * 转换格式
     */
    public static QAMsgInfo covertQAInfo(SnakeSecretary.QAInfo info) {
        // info must not be null; the two strings are copied into a new object.
        QAMsgInfo msgInfo = new QAMsgInfo();
        msgInfo.question = info.question;
        msgInfo.answer = info.answer;
        return msgInfo;
    }
}
