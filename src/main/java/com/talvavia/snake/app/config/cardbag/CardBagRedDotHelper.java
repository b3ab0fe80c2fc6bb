/*
 * Decides whether card-bag items show a red dot and records when the user has seen one. A single
 * process-wide instance keeps one entry per user and card in a private SharedPreferences file,
 * storing the day of the last view and the card's version. needRedDot compares that entry with the
 * card's current version, its discount and free counts, and the server-clock day. setCardBagRead
 * writes a fresh entry, so a dot hidden today can come back on a later day or after a version
 * change.
 */
package com.talvavia.snake.app.config.cardbag;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.model.article.store.CardBagStore;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.ad.AdManager2;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.Calendar;

public class CardBagRedDotHelper {

    private static final String PREF_NAME = "user_card_bag_pref";
    private SharedPreferences mPref;

    public static CardBagRedDotHelper getInstance(){
        return InstanceHolder.holder;
    }
    /**
     * The holder class is initialised only on the first getInstance call, so the preferences file
     * is opened once, on first use.
     */
    private static class InstanceHolder{
        private static CardBagRedDotHelper holder = new CardBagRedDotHelper();
    }
    private CardBagRedDotHelper(){
        mPref = SkApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Appending the uid keeps entries of different users on one device apart; card id 12 with uid
     * 42 gives the key "1242".
     */
    public String getKey(String prefix){
        return prefix + LoginUserStore.getUid();
    }

    /**
     * Returns true as soon as one card in CardBagStore's reordered list needs a dot and is still
     * within its show time. An empty list gives false.
     */
    public boolean needRedDot(){
        for (CardBagModel model : CardBagStore.reorderByIds().getArticles()){
            if (needRedDot(model) && !model.getGoodInfoModel().outOfShowTime()){
                return true;
            }
        }
        return false;
    }


    public boolean needRedDot(CardBagModel cardBagModel) {

        int type = cardBagModel.getInfo().getType();
        // For type 4, when ads are off or ad switch 17 is closed, the answer depends only on the
        // remaining ad-or-free count and ignores any stored entry.
        if (type == 4 && (!AdHelper.isAdEnabled() || !AdManager2.getInstance().isSwitchOn(17))){
            if (cardBagModel.getBelongInfo().getAdOrFreeTimes()>0){
                return true;
            }else {
                return false;
            }
        }

        boolean result = false;
        String key = getKey(String.valueOf(cardBagModel.getId()));
        String pref_value = mPref.getString(key, "");
        // 所有情况下若没存过，默认状态
        if (TextUtils.isEmpty(pref_value)){
            // 当有优惠时，出现小红点
            if(cardBagModel.getInfo().getDiscount_times() > 0){
                result = true;
            } else if(isFreeAvailable(cardBagModel)){
                result = true;
            }
        }else {
            // 存储格式：年_年内天数_版本号
            String[] items = pref_value.split("_");
            if (items.length >= 2){
                int year = Integer.parseInt(items[0]);
                int doy = Integer.parseInt(items[1]);
                long version = Long.parseLong(items[2]);
                // If the stored version differs from the card's current one, the dot shows again
                // whatever the date, so changing the version brings the dot back for every user.
                long propVersion = cardBagModel.getInfo().getVersion();
                // 当存入的版本号和后台配置的不一样时
                if (version != propVersion){
                    result = true;
                }else {
                    // With the version unchanged, only types 1 and 4 can show the dot again, and
                    // only on a later day with a discount or free use left. Other types stay
                    // without a dot once read.
                    switch (type){
                        case 1:
                        case 4: {
                            // 当存入的日期早于今天时，恢复默认状态
                            if (compareDateToNow(year, doy)) {
                                if (cardBagModel.getInfo().getDiscount_times() > 0) {
                                    result = true;
                                } else if (isFreeAvailable(cardBagModel)) {
                                    result = true;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns true only when the stored day lies before today by the server clock. In the same
     * year, stored day 40 with today 41 gives true and stored day 41 gives false; any earlier year
     * gives true.
     */
    private boolean compareDateToNow(int y, int doy){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ServerTimeSync.currentServerTimeMillis());
        int mDay = c.get(Calendar.DAY_OF_YEAR);
        int curYear = c.get(Calendar.YEAR);
        if (curYear > y){
            return true;
        }else if (curYear == y){
            if (mDay > doy){
                return true;
            }
        }
        return false;
    }

    public void setCardBagRead(CardBagModel cardBagModel){
        String key = getKey(String.valueOf(cardBagModel.getId()));
        String val = getVal(cardBagModel);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        mPref.edit().putString(key, val).apply();
    }
    private String getVal(CardBagModel cardBagModel){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ServerTimeSync.currentServerTimeMillis());
        int currentDay = c.get(Calendar.DAY_OF_YEAR);
        // Builds year_dayOfYear_version from server time in the device's default time zone; day 41
        // of year Y with version 7 gives "Y_41_7".
        return String.format("%s_%s_%s", c.get(Calendar.YEAR),currentDay, cardBagModel.getInfo().getVersion());
    }
    private boolean isFreeAvailable(CardBagModel m){
        return m.getInfo().getAdOrFree_times() > 0;
    }
}
