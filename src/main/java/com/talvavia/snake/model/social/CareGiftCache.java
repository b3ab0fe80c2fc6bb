package com.talvavia.snake.model.social;

import com.talvavia.snake.model.entity.social.GiftRecord;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.network.api.CareRequests;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.user.detail.event.UserSocialInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关注与礼物记录的内存缓存
 */

public class CareGiftCache {

    public static CareGiftCache getInstance(){
        return Holder.instance;
    }

    private static class Holder{
        private static final CareGiftCache instance = new CareGiftCache();
    }

    /**
     * Per-uid caches with their fetch times. Each time is written together with its cache entry,
     * so a containsKey hit implies a non-null time.
     */
    private HashMap<String, ArrayList<UserScoreInfo.SocialInfo.CareInfo>> careCache = new HashMap<>();
    private HashMap<String, Long> careFetchTime = new HashMap<>();
    private HashMap<String, ArrayList<GiftRecord.RecordInfo>> giftCache = new HashMap<>();
    private HashMap<String, Long> giftFetchTime = new HashMap<>();



    // 拉取care数据
    public void loadCareList(final String uid, final BaseHandler.ResultCallback<ArrayList<UserScoreInfo.SocialInfo.CareInfo>> callback){

        Long timeLeft = careFetchTime.get(uid);
        // Uses the cache only when an entry exists and is under 30000 ms old. Otherwise it asks
        // the server. Concurrent misses each send their own request.
        if(!(careCache.containsKey(uid) && System.currentTimeMillis() - timeLeft < 30000L)){

            CareRequests.requestCareInfo(uid, new BaseHandler.ResultCallback<ArrayList<UserScoreInfo.SocialInfo.CareInfo>>() {
                @Override
                public void onSuccess(ArrayList<UserScoreInfo.SocialInfo.CareInfo> careInfo, String msg) {
                    // The cache is stored before the callback and the event, so their handlers see
                    // the new data.
                    careFetchTime.put(uid, System.currentTimeMillis());
                    careCache.put(uid, careInfo);
                    if(callback != null){
                        callback.onSuccess(careInfo, msg);
                    }

                    // Type 1 marks care data in the event. Gift records use type 0.
                    UserSocialInfo userSocialInfo = new UserSocialInfo(1, uid);
                    userSocialInfo.setCareInfos(careInfo);
                    EventBus.getDefault().post(userSocialInfo);
                }

                @Override
                public void onError(String msg) {
                    if(callback != null){
                        callback.onError(msg);
                    }
                }
            });

        }else{
            if(callback != null){
                // Cache hits reply with an empty msg and post no event.
                callback.onSuccess(careCache.get(uid),"");
            }
        }
    }

    // 拉取gift数据
    public void loadGiftRecords(final String uid, final BaseHandler.ResultCallback<ArrayList<GiftRecord.RecordInfo>> callback){

        // Same rule as for care: a cached entry newer than 30000 ms is returned without a request.
        Long timeLeft = giftFetchTime.get(uid);
        if(!(giftCache.containsKey(uid) && System.currentTimeMillis() - timeLeft < 30000L)){

            CareRequests.requestGiftRecordInfo(uid, new BaseHandler.ResultCallback<ArrayList<GiftRecord.RecordInfo>>() {
                @Override
                public void onSuccess(ArrayList<GiftRecord.RecordInfo> giftInfo, String msg) {
                    giftFetchTime.put(uid, System.currentTimeMillis());
                    giftCache.put(uid, giftInfo);
                    if(callback != null){
                        callback.onSuccess(giftInfo, msg);
                    }

                    UserSocialInfo userSocialInfo = new UserSocialInfo(0, uid);
                    userSocialInfo.addGiftRecords(giftInfo);
                    EventBus.getDefault().post(userSocialInfo);
                }

                @Override
                public void onError(String msg) {
                    if(callback != null){
                        callback.onError(msg);
                    }
                }
            });

        }else{
            if(callback != null){
                callback.onSuccess(giftCache.get(uid),"");
            }
        }
    }
}
