/*
 * Holds a type code and a title along with two lists, care entries and gift entries. Both lists
 * start empty. The getters return the live lists, not copies.
 */
package com.talvavia.snake.module.user.detail.event;

import com.talvavia.snake.model.entity.social.GiftRecord;
import com.talvavia.snake.model.entity.user.UserScoreInfo;

import java.util.ArrayList;
import java.util.List;

public class UserSocialInfo {

    private ArrayList<UserScoreInfo.SocialInfo.CareInfo> careInfos = new ArrayList<>();
    private ArrayList<UserScoreInfo.SocialInfo.UserGiftInfo> giftInfos = new ArrayList<>();

    public String title;
    public int type;

    public UserSocialInfo(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public ArrayList<UserScoreInfo.SocialInfo.CareInfo> getCareInfos() {
        return careInfos;
    }

    /**
     * The caller's list itself is stored, so later edits to it show through getCareInfos.
     */
    public void setCareInfos(ArrayList<UserScoreInfo.SocialInfo.CareInfo> careInfos) {
        this.careInfos = careInfos;
    }

    /**
     * Each record becomes a new UserGiftInfo that copies only gift_id and num. The entries are
     * appended, so repeated calls add to the list and keep duplicates. Passing null throws at
     * size().
     */
    public void addGiftRecords(List<GiftRecord.RecordInfo> giftRecords) {
        int size = giftRecords.size();
        for (int i = 0 ;i<size;i++){
            UserScoreInfo.SocialInfo.UserGiftInfo giftModel = new UserScoreInfo.SocialInfo.UserGiftInfo();
            GiftRecord.RecordInfo record = giftRecords.get(i);
            giftModel.gift_id = record.gift_id;
            giftModel.num = record.num;
            giftInfos.add(giftModel);
        }
    }

    public ArrayList<UserScoreInfo.SocialInfo.UserGiftInfo> getGiftInfos() {
        return giftInfos;
    }
}
