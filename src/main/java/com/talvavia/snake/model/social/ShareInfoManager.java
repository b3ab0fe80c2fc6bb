package com.talvavia.snake.model.social;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.logic.CachedJsonModel;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.user.UserShareInfo;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.UserShareHandler;

/**
 * Share info backed by a cached JSON copy that is loaded in the constructor, so a value is
 * available before the first fetch.
 */
public class ShareInfoManager extends CachedJsonModel{

    private static ShareInfoManager instance;
    private ShareInfoManager(){
        preload();
    }
    public static ShareInfoManager getInstance(){
        if(instance == null){
            instance = new ShareInfoManager();
        }
        return instance;
    }

    private UserShareInfo shareInfo;
    private long cacheExpireMillis = 0;// 缓存过期时间
    private long lastFetchTime = 0;// 最近一次调用API的时间 Millis

    @Override
    public String getCacheKey() {
        return "share_info.a";
    }

    public void loadShareInfo(final UserShareHandler.UserShareCallback callback){
        // 先确定要缓存几秒
        cacheExpireMillis = ConfigManager.getInstance().config.apiExpireConfig.share_api.get_share_info * 1000;

        // A fresh cached value is returned with a null msg and no call to the server.
        if(shareInfo != null && (System.currentTimeMillis() - lastFetchTime) < cacheExpireMillis){
            if(callback != null){
                callback.onShared(null, shareInfo);
            }
        }else{
            // The stored share code is only sent when info is already known, so the first bind
            // sends an empty code.
            String shareCode = "";
            if(shareInfo != null){
                shareCode = UserPrefs.getInstance().getString("share_code");
            }

            ServerApi.bindShareCode(shareCode, new UserShareHandler.UserShareCallback() {
                @Override
                public void onShared(String msg, UserShareInfo shareInfo) {
                    UserPrefs.getInstance().commitString("share_code", shareInfo.share_code);
                    isCacheSaved(msg);
                    ShareInfoManager.this.shareInfo = shareInfo;

                    // The fetch time is set only on success, so failures are retried on the next
                    // call.
                    lastFetchTime = System.currentTimeMillis();
                    if(callback != null){
                        callback.onShared(msg, shareInfo);
                    }
                }

                @Override
                public void onError(String msg){
                    if(callback != null){
                        callback.onError(msg);
                    }
                }
            });
        }
    }

    public UserShareInfo getShareInfo(){
        return shareInfo;
    }

    /**
     * Setting the fetch time to 0 makes the next load go to the server while shareInfo stays
     * readable.
     */
    public void expireCache(){
        lastFetchTime = 0;
    }

    public void preload(){
        UserShareHandler.dispatchUserShare(getJsonObject(), new UserShareHandler.UserShareCallback() {
            @Override
            public void onShared(String msg, UserShareInfo shareInfo) {
                ShareInfoManager.this.shareInfo = shareInfo;
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
