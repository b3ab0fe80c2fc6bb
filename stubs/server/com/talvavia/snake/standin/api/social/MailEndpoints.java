package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

/**
 * Stand-in part (the game's HTTP API server): the inbox (inbox_api/get_mail_list, get_reward,
 * mark_read) in the format module/net/mail/* reads. Mails are user mails (mail_type 2); a mail
 * whose reward is claimed is gone, and its coins are added to the user, who is told (push 4); a claim of a
 * mail that is gone answers err_code 4.
 */
public class MailEndpoints {

    static JsonObject mailJson(SocialState.Mail mail) {
        JsonObject json = new JsonObject();
        json.addProperty("mail_id", mail.id);
        json.addProperty("mail_type", 2);
        json.addProperty("title", mail.title);
        json.addProperty("content", mail.content);
        json.addProperty("add_time", mail.addTime);
        json.add("attachment", mail.coin > 0 ? SocialState.coinRewards(mail.coin) : new JsonArray());
        json.addProperty("is_invite", 0);
        return json;
    }

    /** inbox_api/get_mail_list */
    public static class MailList implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            SocialState social = SocialState.of(state);
            JsonArray userMail = new JsonArray();
            synchronized (social) {
                for (SocialState.Mail mail : social.mails(user.uid)) {
                    userMail.add(mailJson(mail));
                }
            }
            JsonObject data = new JsonObject();
            data.add("public_mail", new JsonArray());
            data.add("user_mail", userMail);
            return Reply.ok(data);
        }
    }

    /** inbox_api/get_reward: mail_type, mail_id. */
    public static class Reward implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            SocialState social = SocialState.of(state);
            long id = parseId(request.param("mail_id"));
            synchronized (social) {
                SocialState.Mail mail = social.findMail(user.uid, id);
                if (mail == null) {
                    // err_code 4: the app drops the mail from its list (MailManager.claimAnnex)
                    Reply gone = Reply.error(404, "邮件不存在");
                    gone.body.getAsJsonObject("data").addProperty("err_code", 4);
                    return gone;
                }
                if (mail.coin <= 0) {
                    return Reply.error(400, "该邮件没有附件");
                }
                social.removeMail(user.uid, mail);
                synchronized (state) {
                    user.coin += mail.coin;
                }
            }
            // the app refreshes its coins on push 4 (the attachment's type 1 it does not apply)
            state.push(user.uid, 4, "");
            JsonObject data = new JsonObject();
            data.addProperty("remain_coin", user.coin);
            data.addProperty("remain_invite_reward", 0);
            return Reply.ok(data);
        }
    }

    /** inbox_api/mark_read: mail_type, mail_id. A read mail without attachment is gone. */
    public static class MarkRead implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            SocialState social = SocialState.of(state);
            synchronized (social) {
                SocialState.Mail mail = social.findMail(user.uid, parseId(request.param("mail_id")));
                if (mail == null) {
                    return Reply.error(404, "邮件不存在");
                }
                mail.read = true;
                if (mail.coin <= 0) {
                    social.removeMail(user.uid, mail);
                }
            }
            return Reply.ok(new JsonObject());
        }
    }

    static long parseId(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return -1;
        }
    }
}
