/*
 * Tracks whether the player owns a good: not at all, permanently, or until an expiry. expire_time
 * holds epoch seconds, with -1 (NotComingOut) meaning unset, and remain_time holds a count of
 * seconds left. The setLimit methods switch to the limited state and fill those two fields,
 * isOutLimit compares expire_time against server time, and belongMe counts only permanent
 * ownership.
 */
package com.talvavia.snake.model.entity.article.good.belongInfo;

import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.model.entity.article.good.constants.GoodsBelongType;

/**
 * belongType: belong, no belong, limit use
 * limit use` expire time
 */
public class UseableBaseBelongInfoModel implements BaseBelongInfoModel {
    private int belongType = GoodsBelongType.GOODS_BELONG_TYPE_UNOWN;
    private long expire_time = NotComingOut;
    public long remain_time;

    public static final int NotComingOut = -1;

    @Override
    public boolean belongMe() {
        return isForever();
    }

    @Override
    public void clear() {
        this.belongType =  GoodsBelongType.GOODS_BELONG_TYPE_UNOWN;
        this.expire_time =  NotComingOut;
        this.remain_time = 0L;
    }

    public int getBelongType() {
        return this.belongType;
    }

    public long getExpireLeftTime() {
        // With no expiry set, an unexpired limited good falls back to the stored remain_time.
        if (isLimit() && this.expire_time == -1) {
            return this.remain_time;
        }
        // Otherwise the result is expire_time minus the device clock in seconds, e.g. expire 5000
        // at clock 4000 s gives 1000.
        return this.expire_time - System.currentTimeMillis() / 1000;
    }

    public long getExpire_time() {
        return this.expire_time;
    }

    public String getLimitUseLeftTime() {
        return DateUtil.formatDurationRough(getExpireLeftTime());
    }

    public long getRemain_time() {
        return this.remain_time;
    }

    public boolean isBelongTypeLimit() {
        return this.belongType == GoodsBelongType.GOODS_BELONG_TYPE_LIMIT;
    }

    public boolean isForever() {
        return this.belongType == GoodsBelongType.GOODS_BELONG_TYPE_NORMAL;
    }

    public boolean isLimit() {
        // True only while the limited state has not expired; an expired limited good is neither
        // limit nor forever.
        return this.belongType == GoodsBelongType.GOODS_BELONG_TYPE_LIMIT && !isOutLimit();
    }

    public boolean isNoOwn() {
        return this.belongType == GoodsBelongType.GOODS_BELONG_TYPE_UNOWN;
    }

    public boolean isNotComingOut() {
        return this.expire_time == NotComingOut;
    }

    public boolean isOutLimit() {
        // expire_time is in seconds, hence the * 1000; e.g. expire 1000 at server time 1,000,000
        // ms counts as expired. An unset expiry never counts as expired.
        return this.expire_time * 1000 <= ServerTimeSync.currentServerTimeMillis() && this.expire_time != NotComingOut;
    }

    public void setBelongType(int belongType) {
        this.belongType = belongType;
    }

    public void setExpire_time(long expireTime) {
        this.expire_time = expireTime;
    }

    public boolean setForever() {
        // 1 is GOODS_BELONG_TYPE_NORMAL; the method always returns true.
        setBelongType(1);
        return true;
    }

    public void setLimit(long expireTime, long remainTime) {
        // 2 is GOODS_BELONG_TYPE_LIMIT.
        setBelongType(2);
        setExpire_time(expireTime);
        setRemain_time(remainTime);
    }

    public void setLimitWithExpireTime(long expireTime) {
        setBelongType(2);
        setExpire_time(expireTime);
        // Subtracts server time, scaled to seconds, from expireTime.
        setRemain_time(expireTime - ServerTimeSync.currentServerTimeMillis() / 1000);
    }

    public void setLimitWithRemainTime(long remainTime) {
        setBelongType(2);
        // An expiry that is already set restarts from the current server time plus remainTime; an
        // unset one stays -1.
        if (!isNotComingOut()) {
            setExpire_time(ServerTimeSync.currentServerTimeMillis() / 1000 + remainTime);
        }
        // remain_time accumulates: e.g. 300 stored plus 600 added gives 900, even when the expiry
        // was just reset to now + 600.
        setRemain_time(getRemain_time() + remainTime);
    }

    public void setRemain_time(long remainTime) {
        this.remain_time = remainTime;
    }
}
