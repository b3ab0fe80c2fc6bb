/*
 * Client-side state of one wedding room: the three main uids, mic and trumpet states, times,
 * settings, seats, ready guests and blessing data. Seats and the danmu and gift-broadcast buffers
 * are guarded by synchronizing on their own collections, so producers can append while a consumer
 * drains them with the get-and-clear methods. The ready list and the bless list take no lock. Role
 * checks compare the logged-in uid from LoginUserStore with uid, cp_uid and mc_uid.
 */
package com.talvavia.snake.model.entity.social.wedding;

import android.text.TextUtils;
import android.util.SparseArray;

import com.talvavia.snake.lib.widget.danmu.DanmuMessage;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.List;

public class WeddingSitInfo {
    public static final int STATUS_ACTIVELY = 1;
    public static final int STATUS_NEGATIVE = 2;

    static int count = 0;

    public String uid;
    public String cp_uid;
    public String mc_uid;
    public String wedding_title;
    public int ring_id;
    public int num;
    public int total_num;

    public int mic_status;

    public int trumpet_status; //1开启2关闭

    public boolean localMusicState; //本地值

    public int mine_status;

    public long weddingStartTime;

    public long weddingEndTime;

    public long blessCount; //返回的也为0

    public long lastDanmuTime;

    private WeddingSitConfig weddingSitConfig;

    private SparseArray<SeatState> seatStates;//table <座位id 座位数据>

    private List<DanmuMessage> danmuDataItems;//数据中转栏

    private List<WeddingBroadcast> giftBroadcastList;//中转栏

    private List<BlessInfo> blessInfos;

    private BlessAndGift blessAndGift;//祝福值和打赏概率

    public WeddingSitInfo() {
        blessCount = 0;
        lastDanmuTime = 0;

        mic_status = STATUS_NEGATIVE;

        // STATUS_ACTIVELY is 1, which trumpet_status's note reads as on, so the trumpet starts on
        // while mic and mine_status start at 2.
        trumpet_status = STATUS_ACTIVELY;

        localMusicState = true;

        mine_status = STATUS_NEGATIVE;

        weddingSitConfig = new WeddingSitConfig();

        seatStates = new SparseArray<SeatState>();

        danmuDataItems = new ArrayList<>();

        giftBroadcastList = new ArrayList<>();

        blessInfos = new ArrayList<>();

        blessAndGift = new BlessAndGift();

        // readyUids is declared below the constructor and has no initializer of its own, so this
        // line is its only assignment.
        readyUids = new ArrayList<>();
    }

    private ArrayList<String> readyUids;

    public void clearReadyUid() {
        readyUids.clear();
    }

    /**
     * uid must be non-null. Empty uids and duplicates are skipped, so the list keeps first-put
     * order without repeats.
     */
    public void putReadyUid(String uid) {
        if (uid.isEmpty()) {
            return;
        }

        if (!readyUids.contains(uid)) {
            readyUids.add(uid);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers affect isReady.
     */
    public ArrayList<String> getReadyUids() {
        return readyUids;
    }

    public boolean isReady(String uid) {
        return readyUids.contains(uid);
    }

    public void clearSeatStates(){
        synchronized (seatStates){
            seatStates.clear();
        }
    }

    public void putSeatStates(int id, SeatState seat){
        synchronized (seatStates){
            seatStates.put(id, seat);
        }
    }

    /**
     * A known id returns the stored object itself. An unknown id returns a fresh default SeatState
     * (empty uid, NONE) that is not stored, so changes made to it are lost.
     */
    public SeatState getSeatState(int id){
        SeatState result = null;
        synchronized (seatStates){
            if(seatStates.indexOfKey(id) >= 0){
                result = seatStates.get(id);
            }else{
                result = new SeatState();
            }
        }
        return result;
    }

    public void appendDanmuData(DanmuMessage data){
        synchronized (danmuDataItems){
            danmuDataItems.add(data);
        }
    }

    /**
     * Copying and clearing happen under one lock, so each message is handed out once even while
     * appends run concurrently.
     */
    public List<DanmuMessage> getDanmuAndClear(){
        List<DanmuMessage> result = new ArrayList<>();
        synchronized (danmuDataItems){
            result.addAll(danmuDataItems);
            danmuDataItems.clear();
        }

        return result;
    }

    public void appendGiftBroadcast(WeddingBroadcast giftBroadcast){
        synchronized (giftBroadcastList){
            giftBroadcastList.add(giftBroadcast);
        }
    }

    /**
     * Same drain pattern as getDanmuAndClear: each broadcast is returned once and the buffer is
     * left empty.
     */
    public List<WeddingBroadcast> getGiftBroadcastAndClear(){
        List<WeddingBroadcast> result = new ArrayList<>();

        synchronized (giftBroadcastList){
            result.addAll(giftBroadcastList);
            giftBroadcastList.clear();
        }

        return result;
    }

    public List<BlessInfo> getBlessInfos() {
        return blessInfos;
    }

    /**
     * Replaces the contents in place rather than the list itself, so a list obtained earlier from
     * getBlessInfos sees the new entries. A null argument just empties it.
     */
    public void setBlessInfos(List<BlessInfo> blessInfos) {
        this.blessInfos.clear();
        if (blessInfos != null) {
            this.blessInfos.addAll(blessInfos);
        }
    }

    public BlessAndGift getBlessAndGift() {
        return blessAndGift;
    }

    /**
     * Merges through BlessAndGift.update, so only the count and rate change, the held instance
     * stays the same, and null is ignored.
     */
    public void setBlessAndGift(BlessAndGift blessAndGift) {
        this.blessAndGift.update(blessAndGift);
    }

    /**
     * 获取司仪的座位id
     */
    public int getMcSeatId(){
        // LABEL_MC is 3, the same number SeatInfo.setSeatId maps to the MC label.
        return SeatInfo.LABEL_MC;
    }

    public String getWeddingIdStr() {
        // The wedding id lives in weddingSitConfig, so it reads 0 until that config's field is
        // set.
        return String.valueOf(weddingSitConfig.wedding_id);
    }

    public int getWeddingId() {
        return weddingSitConfig.wedding_id;
    }

    public WeddingSitConfig getWeddingSitConfig(){
        return weddingSitConfig;
    }

    public boolean isValid(){
        // Both partner uids must be non-empty, and mc_uid is not checked.
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(cp_uid);
    }

    public boolean isGroom(){
        // True when the logged-in uid equals uid. isBride and isMc do the same check against
        // cp_uid and mc_uid.
        return TextUtils.equals(LoginUserStore.getUid(), uid);
    }

    public boolean isBride(){
        return TextUtils.equals(LoginUserStore.getUid(), cp_uid);
    }

    public boolean isMc(){
        return TextUtils.equals(LoginUserStore.getUid(), mc_uid);
    }

    public boolean isWeddingMajor(){
        String selfUid = LoginUserStore.getUid();
        // True for either partner. Unlike hasSettingPermission, it excludes the MC.
        return TextUtils.equals(selfUid, uid) || TextUtils.equals(selfUid, cp_uid);
    }

    /**
     * Scans the seats in ascending key order, as SparseArray stores them, and returns the key of
     * the first seat whose uid equals the argument, or -1. Empty seats carry an empty uid, so
     * passing an empty string returns the first empty seat.
     */
    public int getSeatIdByUid(String uid){
        int result = -1;
        synchronized (seatStates){
            final int size = seatStates.size();
            for(int i=0; i<size; ++i){
                SeatState seatState = seatStates.valueAt(i);
                String dataUid = seatState.uid;
                if(TextUtils.equals(dataUid, uid)){
                    result = seatStates.keyAt(i);
                    break;
                }
            }
        }

        return result;
    }

    public String getWeddingTitle() {
        return wedding_title;
    }

    public boolean hasSettingPermission(){
        // Either partner or the MC may change settings.
        return isWeddingMajor() || isMc();
    }
}
