/*
 * Holds an activity entry's image, link and text, and decides whether it may be shown. The entry
 * is hidden when OnlineBetaManager.enabled is set and its link host is littleGame, when its
 * isActive flag is cleared, or when it has no image URL.
 */
package com.talvavia.snake.model.entity.activity.home;

import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;

public class BaseActiveInfo {
    public String imgUrl;
    public String btLink;
    public String text;//文字
    public boolean isActive = true;

    public BaseActiveInfo() {
    }

    public BaseActiveInfo(String imgUrl, String btLink) {
        this.imgUrl = imgUrl;
        this.btLink = btLink;
    }

    public boolean isActive() {
        boolean canShow = true;
        boolean isLittleGame = false;
        if ( OnlineBetaManager.enabled ) {
            try {
                // Any exception while parsing or reading the host is swallowed, which leaves
                // isLittleGame false, so a bad link never hides the entry by itself.
                Uri uri = Uri.parse( btLink );
                isLittleGame = "littleGame".equalsIgnoreCase( uri.getHost() );
            } catch ( Exception e ) {
            }
        }
        // 小游戏链接在此模式下不显示
        if ( isLittleGame ) {
            return false;
        }
        // The field defaults to true; the entry is showable only while it stays true and imgUrl is
        // non-empty.
        if ( !isActive || TextUtils.isEmpty( imgUrl ) ) {
            canShow = false;
        }
        return canShow;
    }
}
