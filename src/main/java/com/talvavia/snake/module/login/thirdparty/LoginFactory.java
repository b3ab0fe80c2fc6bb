/*
 * create always throws IllegalArgumentException, so it never returns a ThirdPartyLogin;
 * ThirdPartyLogin.login simply delegates to the subclass's doLogin.
 */
package com.talvavia.snake.module.login.thirdparty;

import android.app.Activity;

import com.talvavia.snake.module.login.LoginCallback;

public class LoginFactory {

    public static ThirdPartyLogin create() {
        throw new IllegalArgumentException("官方平台没有第三方登录：newTencent");
    }

    public static abstract class ThirdPartyLogin {
        public abstract void doLogin(Activity activity, LoginCallback callback);

        public void login(Activity activity, LoginCallback callback) {
            doLogin(activity, callback);
        }
    }
}
