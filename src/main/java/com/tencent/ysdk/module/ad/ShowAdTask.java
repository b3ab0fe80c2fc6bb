/*
 * Runnable posted to the activity's UI thread by AdManager.LoginListener after a qualifying login;
 * it reaches the manager through the listener and calls showAd.
 */
package com.tencent.ysdk.module.ad;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

class ShowAdTask implements Runnable {
    final AdManager.LoginListener loginListener;


    ShowAdTask(AdManager.LoginListener loginListener) {
        this.loginListener = loginListener;
        // reference the hotfix class
        Class<Fix> fixClass = Fix.class;
    }

    @Override
    public void run() {
        loginListener.adManager.showAd();
    }
}
