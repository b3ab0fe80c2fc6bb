/*
 * Sends mail requests (claiming a reward, marking read, fetching the list), each through
 * HttpRequester.sendWithRetry with a callback bound to the listener. fetchMailList keeps a static
 * timestamp so that, while MailCache holds mails, calls within the configured expiry are answered
 * from the cache instead of the network.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.helper.prefs.MailCache;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.net.mail.MailListCallback;
import com.talvavia.snake.module.net.mail.MailOperationCallback;
import com.talvavia.snake.module.net.mail.MailRewardCallback;

import java.util.HashMap;

public class MailApi {
    /**
     * Starts at 0, so the first comparison counts the full epoch time as elapsed and goes to the
     * network.
     */
    private static long lastFetchMillis = 0;
    private static long cacheExpireMillis = 0;

    /**
     * mailTime is not sent to the server; it only travels to the callback together with the mail
     * type.
     */
    public static void claimMail(int mailType, long mailId, long mailTime,
                                 MailRewardCallback.RewardListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mail_type", String.valueOf(mailType));
        params.put("mail_id", String.valueOf(mailId));
        HttpRequester.sendWithRetry(ApiUrls.mailRewardUrl, params,
                new MailRewardCallback(mailType, mailTime, listener));
    }

    public static void markRead(int mailType, long msgId, long mailTime,
                                MailOperationCallback.OperationListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mail_type", String.valueOf(mailType));
        params.put("mail_id", String.valueOf(msgId));
        HttpRequester.sendWithRetry(ApiUrls.markReadUrl, params,
                new MailOperationCallback(mailType, mailTime, listener));
    }

    public static void fetchMailList(MailListCallback.MailListListener listener) {
        if (MailCache.hasMails()) {
            // The config value is in seconds, e.g. 300 gives 300000 ms; it is read again on each
            // call, so a config change applies at the next check.
            cacheExpireMillis = ConfigManager.getInstance().config.apiExpireConfig.inbox_api.get_mail_list*1000;
            if (System.currentTimeMillis() - lastFetchMillis < cacheExpireMillis) {
                listener.onMailsLoaded(MailCache.getMails());
            } else {
                requestPublicMail(listener);
                // Set right after sending, whatever the outcome, so even a failed request
                // suppresses refetches until expiry and the cached list is returned meanwhile.
                lastFetchMillis = System.currentTimeMillis();
            }
        } else {
            // With no cached mails the request sends the public-mail read time instead of the last
            // public-mail time, and lastFetchMillis is left unchanged.
            requestPublicMailGuest(listener);
        }
    }

    private static void requestPublicMail(MailListCallback.MailListListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("public_mail_time", MailCache.getLastPublicMailTime() + "");
        HttpRequester.sendWithRetry(ApiUrls.mailListUrl, params,
                new MailListCallback(listener));
    }

    private static void requestPublicMailGuest(MailListCallback.MailListListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("public_mail_time", MailCache.getPublicMailReadTime() + "");
        HttpRequester.sendWithRetry(ApiUrls.mailListUrl, params,
                new MailListCallback(listener));
    }
}
