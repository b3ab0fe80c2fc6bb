/*
 * Describes one scheduled wedding read from JSON, plus client-only state that the setup methods
 * fill in afterwards: whether the viewer may act, animation and image URLs, and a playing flag.
 * getWeddingState compares synced server time with the start and finish times, which are in
 * seconds, to classify the wedding as not started, underway or finished.
 */
package com.talvavia.snake.model.entity.social.marry;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.model.entity.baseEntity.Person;

public class MarryWeddingInfo {
    public static final int WEDDING_NOT_START = 0;
    public static final int WEDDING_UNDERWAY = 1;
    public static final int WEDDING_FINISH = 2;

    @SerializedName("user_info")
    public Person proposeUser;      //求婚者

    @SerializedName("cp_user_info")
    public Person cpUser;           //接受者

    @SerializedName("ring_id")
    public int ringId;

    @SerializedName("start_time")
    public long startTime;      //s

    @SerializedName("finish_time")
    public long endTime;         //s

    @SerializedName("content")
    public String content;

    @SerializedName("music_id")
    public int musicId;

    @SerializedName("wedding_id")
    public int weddingId;

    @SerializedName("template_id")
    public int templateId;

    /**第三方的下载数据**/
    private String boxJsonUrl, ringJsonUrl, ringUrl;
    private boolean btnShow, isPlaying;

    /**
     * 是否有操作权限
     * @param uid
     */
    public void setupBtnShow(String uid) {
        // Requires proposeUser, cpUser and their uids to be non-null. A uid that matches either
        // party turns the buttons on, and any other uid turns them off.
        btnShow = proposeUser.uid.equals(uid) || cpUser.uid.equals(uid);
    }

    /***用户动效**/
    public void setupProposeUserBoxAnimateUrl(String url) {
        // Writes the URL onto the Person object itself, so any other holder of the same
        // proposeUser instance sees it too.
        proposeUser.boxJsonUrl = url;
    }

    public void setupCpUserBoxAnimateUrl(String url) {
        cpUser.boxJsonUrl = url;
    }

    /**戒指动效和图片**/
    public void setupRingAnimateUrl(String url) {
        ringJsonUrl = url;
    }
    public void setupRingUrl(String url) {
        ringUrl = url;
    }

    public void setupPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 婚礼状态
     * @return
     */
    public int getWeddingState() {
        long now = ServerTimeSync.currentServerTimeMillis();

        /**判断此刻位于哪一阶段**/
        if (now > startTime * 1000 - 1000 * 60 * 5 && now < endTime * 1000) {
            return WEDDING_UNDERWAY;
        } else if(now > endTime * 1000) {
            return WEDDING_FINISH;
        } else {
            return WEDDING_NOT_START;
        }
    }


}
