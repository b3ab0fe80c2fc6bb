/*
 * Fetches the mail list and posts a MailIndicatorEvent when it loads, so the home screen can
 * update its mail indicator; the loaded mails are not used here and failures are ignored.
 */
package com.talvavia.snake.module.home.main.logic;

import com.talvavia.snake.model.entity.system.MailInfo;
import com.talvavia.snake.module.home.main.event.indicator.MailIndicatorEvent;
import com.talvavia.snake.module.network.api.MailApi;
import com.talvavia.snake.module.net.mail.MailListCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MailLoader {
    public static void loadMail() {
        MailApi.fetchMailList(new MailListCallback.MailListListener() {
            @Override
            public void onMailsLoaded(List<MailInfo> newMails) {
                EventBus.getDefault().post(new MailIndicatorEvent());
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
