/*
 * Static entry points that hand an activity and callback to the object LoginFactory.create()
 * returns and call its login.
 */
package com.talvavia.snake.module.login;

import android.app.Activity;

import com.talvavia.snake.module.login.thirdparty.LoginFactory;

public class LoginHelper extends LoginManager {

    public static void login(Activity act, LoginCallback cb) {
        LoginFactory.create().login(act, cb);
    }

    public static void loginWithCallback(Activity act, LoginCallback cb) {
        // Also keeps both in the inherited static fields before starting the login.
        activity = act;
        callback = cb;
        LoginFactory.create().login(act, cb);
    }
}
