/*
 * Builds the mail list by merging server mails with the cached copy. handleData parses the
 * "public_mail" and "user_mail" arrays and reads the cache through MailCache.getMails. It passes
 * all three lists to mergeMails, which tags, sorts and deduplicates them. storeMails then raises
 * the stored last public mail time, saves the merged list back to MailCache and notifies the
 * listener. Errors go straight to onFailure.
 */
package com.talvavia.snake.module.net.mail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.helper.prefs.MailCache;
import com.talvavia.snake.model.entity.system.MailInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MailListCallback extends BaseHandler {

    private MailListListener listener;
    private Gson gson = new Gson();

    private void storeMails(List<MailInfo> mails) {
        // Only the first type 1 mail in list order is examined, because the loop breaks after it.
        // Its timestamp replaces the stored last public mail time only when it is larger.
        for (MailInfo mail : mails) {
            if (mail.type != 1) {
                continue;
            }
            if (mail.timestamp > MailCache.getLastPublicMailTime()) {
                MailCache.setLastPublicMailTime(mail.timestamp);
            }
            break;
        }
        MailCache.saveMails(mails);
        notifyListener(mails);
    }

    /**
     * Server mails get mark 2 and cached mails get mark 1. When compareMails meets two mails with
     * the same type and id, the server copy therefore sorts ahead of the cached copy.
     */
    private void mergeMails(List<MailInfo> publicMails, List<MailInfo> privateMails, List<MailInfo> storedMails) {
        if (publicMails != null) {
            for (MailInfo info : publicMails) {
                info.mark = 2;
            }
        }
        if (privateMails != null) {
            for (MailInfo info : privateMails) {
                info.mark = 2;
            }
        }
        if (storedMails != null) {
            for (MailInfo info : storedMails) {
                info.mark = 1;
            }
        }
        List<MailInfo> mergedList = new ArrayList<>();
        // A null list is added as an empty one, so any of the three sources may be missing.
        mergedList.addAll(publicMails == null ? new ArrayList<MailInfo>() : publicMails);
        mergedList.addAll(privateMails == null ? new ArrayList<MailInfo>() : privateMails);
        mergedList.addAll(storedMails == null ? new ArrayList<MailInfo>() : storedMails);

        Collections.sort(mergedList, MailComparator.getInstance());

        // 去重
        MailInfo last = null;
        Iterator<MailInfo> itr = mergedList.iterator();
        // Each mail is compared with its immediate predecessor in sorted order, because last is
        // updated even when a mail is removed. Within an adjacent run that simplifyEqual treats as
        // equal, only the first mail stays.
        while (itr.hasNext()) {
            MailInfo mail = itr.next();
            if (mail.simplifyEqual(last)) {
                itr.remove();
            }
            last = mail;
        }
        storeMails(mergedList);
    }

    static int compareMails(MailInfo mail1, MailInfo mail2) {
        // 同类型按id降序（id相同时按mark降序），不同类型按时间戳降序。
        if (mail1.type == mail2.type) {
            // Worked example for the same type: ids 5 and 9 give dis = 9 - 5 = 4, which returns 1,
            // so id 9 sorts first. Worked example for equal ids: mail1.mark 2 against mail2.mark 1
            // gives 1 - 2 = -1, so the server copy comes first.
            if (mail1.id == mail2.id) {
                return mail2.mark - mail1.mark;
            }
            long dis = mail2.id - mail1.id;
            // The long difference is reduced to -1, 0 or 1 rather than cast to int, so large id or
            // timestamp gaps cannot overflow or flip the sign.
            return dis > 0 ? 1 : (dis == 0 ? 0 : -1);
        }
        long dis = mail2.timestamp - mail1.timestamp;
        return dis > 0 ? 1 : (dis == 0 ? 0 : -1);
    }

    private void notifyListener(List<MailInfo> mails) {
        if (listener != null) {
            listener.onMailsLoaded(mails);
        }
    }

    public MailListCallback(MailListListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        // A null data produces no listener call at all.
        if (data != null) {
            // JsonObject.get returns null for a missing "data", "public_mail" or "user_mail" key.
            // The chained call then throws, and the listener is never notified.
            JsonObject dataJson = data.get("data").getAsJsonObject();
            List<MailInfo> publicMails;
            List<MailInfo> privateMails;
            List<MailInfo> storedMails;
            publicMails = gson.fromJson(dataJson.get("public_mail").toString(), new TypeToken<ArrayList<MailInfo>>(){}.getType());
            privateMails = gson.fromJson(dataJson.get("user_mail").toString(), new TypeToken<ArrayList<MailInfo>>(){}.getType());
            storedMails = MailCache.getMails();
            // 服务器邮件与本地邮件，合并。
            mergeMails(publicMails, privateMails, storedMails);
        }
    }

    @Override
    public void handleError(String msg, @Nullable JsonObject data) {
        if (listener != null) {
            listener.onFailure(msg);
        }
    }

    public interface MailListListener {
        void onFailure(@NonNull String msg);

        void onMailsLoaded(@NonNull List<MailInfo> mails);
    }
}
