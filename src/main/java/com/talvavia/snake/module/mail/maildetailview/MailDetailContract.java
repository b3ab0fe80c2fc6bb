/*
 * Callbacks through which the detail presenter reports a reward claim's outcome, on top of
 * back-press handling.
 */
package com.talvavia.snake.module.mail.maildetailview;

import com.talvavia.snake.lib.interfaces.BackPressHandler;

public interface MailDetailContract {
    interface View2 extends BackPressHandler {
        void onReceiveSuccess(int coins, int gems);

        void onReceiveFailed(String errMsg, int retCode);

    }
}
