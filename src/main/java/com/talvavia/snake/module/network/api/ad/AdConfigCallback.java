/*
 * Builds an AdConfig from an ad-settings reply away from the calling thread and reports it, with
 * the raw JSON text, to an AdConfigListener. handleData hands the work to NormalThreadPool, and
 * postResult runs parseConfig and the listener there. Any exception is turned into a failure with
 * a fixed message. parseConfig is static, so it can also be called without a callback instance.
 */
package com.talvavia.snake.module.network.api.ad;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.entity.ad.AdConfig;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;
import java.util.List;

public class AdConfigCallback extends BaseHandler{

    private AdConfigListener listener ;
    public AdConfigCallback(AdConfigListener listener){
        this.listener = listener ;
    }

    public interface AdConfigListener{
        void onSuccess(AdConfig config, String json) ;

        void onFailure(String error) ;
    }

    /**
     * Each key is optional and checked with has. times defaults to 7 and both state fields default
     * to 2, while fields set straight on config keep AdConfig's own initial values. For example,
     * data {"times":3} gives times 3, both states 2 and empty grade lists.
     */
    public static AdConfig parseConfig(JsonObject json){

        JsonObject data = json.getAsJsonObject("data") ;

        Gson gson = new Gson() ;
        AdConfig config = new AdConfig() ;

        List<AdConfig.VideoGrade> videoGrades = new ArrayList<>() ;
        List<AdConfig.IntertitialGrade> intertitialGrades = new ArrayList<>() ;
        List<AdConfig.ExcessiveAdGrade> excessiveAdGrades = new ArrayList<>() ;

        int times = 7 ;
        int ad_diamond_state = 2 ;
        int ad_relive_state = 2 ;

        if(data.has("times")){
            times = data.get("times").getAsInt()  ;
        }

        if(data.has("ad_diamond_state")){
            ad_diamond_state = data.get("ad_diamond_state").getAsInt()  ;
        }

        if(data.has("ad_relive_state")){
            ad_relive_state = data.get("ad_relive_state").getAsInt()  ;
        }

        if(data.has("review_state")){
            config.review_state = data.get("review_state").getAsInt() ;
        }

        if(data.has("delay_load")){
            config.delay_load = data.get("delay_load").getAsInt() ;
        }

        if(data.has("is_ad_before")){
            config.is_ad_before = data.get("is_ad_before").getAsInt() ;
        }

        // The key ad_chest_reduce_time is stored under a different field name, chest_sub_cd_time.
        if(data.has("ad_chest_reduce_time")){
            config.chest_sub_cd_time = data.get("ad_chest_reduce_time").getAsInt() ;
        }

        if(data.has("excessive_ad_count")){
            config.excessive_ad_count = data.get("excessive_ad_count").getAsInt() ;
        }

        if(data.has("ad_percent")){
            JsonArray gradeArr = data.getAsJsonArray("ad_percent") ;
            for(JsonElement element:gradeArr){
                // Gson returns null for a JSON null element, and such entries are dropped, so each
                // grade list holds only parsed grades.
                AdConfig.VideoGrade videoGrade = gson.fromJson(element,AdConfig.VideoGrade.class) ;
                if(videoGrade!=null){
                    videoGrades.add(videoGrade) ;
                }
            }
        }

        if(data.has("interstitial_ad_percent")){
            JsonArray intertitialArr = data.getAsJsonArray("interstitial_ad_percent") ;
            for(JsonElement element: intertitialArr){
                AdConfig.IntertitialGrade intertitialGrade = gson.fromJson(element,AdConfig.IntertitialGrade.class) ;
                if(intertitialGrade != null){
                    intertitialGrades.add(intertitialGrade) ;
                }
            }
        }

        if(data.has("excessive_ad")){
            JsonArray extraArr = data.getAsJsonArray("excessive_ad") ;
            for(JsonElement element: extraArr){
                AdConfig.ExcessiveAdGrade excessiveAdGrade = gson.fromJson(element,AdConfig.ExcessiveAdGrade.class) ;
                if(excessiveAdGrade != null){
                    excessiveAdGrades.add(excessiveAdGrade) ;
                }
            }
        }

        ArrayList<AppleInfo> freeAdAppleInfos = new ArrayList<>() ;
        if (data.has("goods_list")) {
            JsonArray arr = data.getAsJsonArray("goods_list") ;
            for(JsonElement element:arr){
                // Goods entries are added without a null filter, so a JSON null element becomes a
                // null item.
                freeAdAppleInfos.add(gson.fromJson(element, AppleInfo.class)) ;
            }
        }

        SparseArray<AdConfig.AdSwitch> switchSetting = new SparseArray<>() ;
        if (data.has("switch_setting")) {
            JsonArray arr = data.getAsJsonArray("switch_setting") ;
            for(JsonElement element:arr){
                AdConfig.AdSwitch adSwitch = gson.fromJson(element,AdConfig.AdSwitch.class) ;
                // Switches are keyed by type, so a later entry with the same type replaces an
                // earlier one. A null element makes adSwitch.type throw, which postResult turns
                // into a failure.
                switchSetting.put(adSwitch.type,adSwitch) ;
            }
        }


        {
            // Locals are copied into config only here, so the defaults above apply whenever a key
            // is absent.
            config.times = times ;
            config.ad_diamond_state = ad_diamond_state ;
            config.ad_relive_state = ad_relive_state ;

            config.videoGrades = videoGrades ;
            config.freeAdAppleInfos = freeAdAppleInfos ;

            config.intertitialGrades = intertitialGrades ;
            config.excessiveGrades = excessiveAdGrades ;

            config.switchSetting = switchSetting ;
        }

        return config ;
    }

    /**
     * Runs on a pool thread, so both success and failure callbacks arrive on that thread. The
     * catch also covers exceptions thrown inside the listener's own onSuccess, which are then
     * reported as onFailure with the fixed message.
     */
    final void postResult(final JsonObject json ){
        try {
            if(listener != null){
                listener.onSuccess(parseConfig(json),json.toString());
            }
        } catch (Exception e){
            handleError("数据异常",null);
        }
    }

    /**
     * Returns at once and parsing happens later, so the listener has not been called yet when this
     * method returns.
     */
    @Override
    public void handleData(final JsonObject json) {
        //在线程池中解析广告配置
        NormalThreadPool.getInstance().execute(() -> postResult(json));
    }

    @Override
    public void handleError(String message, JsonObject json) {
        if(listener != null){
            listener.onFailure(message);
        }
    }
}
