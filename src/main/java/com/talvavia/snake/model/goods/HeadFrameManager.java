package com.talvavia.snake.model.goods;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;
import com.talvavia.snake.model.event.HeadFrameChangedEvent;
import com.talvavia.snake.model.article.store.HeadFrameStore;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HeadFrameManager {
    private ArrayList<HeadFrameListener> listeners = new ArrayList<>();

    private static class InstanceHolder {
        static final HeadFrameManager instance = new HeadFrameManager();
    }

    public static HeadFrameManager getInstance() {
        return InstanceHolder.instance;
    }

    public HeadFrameManager() {
    }

    public void addListener(HeadFrameListener listener) {
        listeners.add(listener);
    }

    public void removeListener(HeadFrameListener listener) {
        listeners.remove(listener);
    }

    /**
     * Merge new headframe list with existing local headframe list and mark new items
     * Scenario 1: First use, local headframe list is empty
     * Scenario 2: An existing timed headframe gets a later end time or becomes timeless
     *
     * @param list Head frame list returned from server
     */
    public void mergeHeadFrames(ArrayList<HeadFrameInfo> list) {
        // Frames are matched by boxId; a frame matching several old entries updates each of them.
        ArrayList<HeadFrameInfo> oldFrames = getHeadFrameList();

        // On first use the server list is stored with new marks and the merge below is skipped.
        if (oldFrames == null || oldFrames.size() == 0) {
            LoginUserStore.saveHeadFramesAndMarkNew(list);
            return;
        }

        ArrayList<HeadFrameInfo> newData = new ArrayList<>();
        for (HeadFrameInfo newFrame : list) {
            boolean flag = false;
            for (HeadFrameInfo oldFrame : oldFrames) {
                if (newFrame.boxId == oldFrame.boxId) {
                    // Only a timed old frame can be extended; a timeless old frame is never
                    // replaced.
                    boolean oldFrameExpired = oldFrame.endTime > 0; // Existing head frame has an end time
                    // && binds tighter than ||, so this is true when the new end is later than the
                    // old one, or the new frame is timeless.
                    boolean newFrameIsValid = newFrame.endTime > 0 && newFrame.endTime > oldFrame.endTime || newFrame.endTime == 0; // Added headframe lasts longer or is timeless

                    if (oldFrameExpired && newFrameIsValid) {    // Scenario 2
                        oldFrame.isNew = true;
                        oldFrame.endTime = newFrame.endTime;
                        oldFrame.startTime = newFrame.startTime;
                    }
                    flag = true;
                }
            }
            if (!flag) {
                newFrame.isNew = true;
                newData.add(newFrame);
            }
        }

        // Save latest headframe list, new items inserted after the first entry
        oldFrames.addAll(1, newData);
        saveHeadFrames(oldFrames);
    }

    public void saveHeadFrames(ArrayList<HeadFrameInfo> data) {
        LoginUserStore.saveHeadFrames(data, false);
    }

    /**
     * Whether any owned headframe is marked new
     */
    public boolean hasNewHeadFrame() {
        ArrayList<HeadFrameInfo> frames = LoginUserStore.getHeadFrames();
        boolean hasNew = false;
        for (HeadFrameInfo frame : frames) {
            if (frame.isNew) {
                hasNew = true;
                break;
            }
        }
        return hasNew;
    }

    /**
     * Change the headframe currently being used
     *
     * @param frameId
     */
    public void setCurrentHeadFrame(int frameId) {
        LoginUserStore.setHeadFrameInUse(frameId);
    }

    /**
     * Get headframe image url by boxId
     *
     * @param boxId
     */
    public String getHeadFrameUrl(int boxId) {
        HeadFrameModel headFrameModel = HeadFrameStore.reorderByIds().getHeadFrameModel(boxId);
        // Throws if the store has no model for boxId.
        return headFrameModel.getGoodInfoModel().getImgurl();
    }

    public String getAnimateUrl(int boxId) {
        HeadFrameModel headFrameModel = HeadFrameStore.reorderByIds().getHeadFrameModel(boxId);
        // Returns an empty string when the model has no info; a missing model throws.
        if (headFrameModel.getInfo() == null) return "";
        return HeadFrameStore.reorderByIds().getHeadFrameModel(boxId).getInfo().getAnimate();
    }

    /**
     * Get head frame list
     *
     * @return
     */
    public ArrayList<HeadFrameInfo> getHeadFrameList() {
        return LoginUserStore.getHeadFrames();
    }

    /**
     * Get headframe link of the first model with the given id
     *
     * @param id
     * @return
     */
    public String findHeadFrameUrl(int id) {
        // Returns an empty string when no model matches or the matched model has no head frame.
        if (HeadFrameManager.getInstance().getHeadFrameModels() == null) return "";
        List<HeadFrameModel> frameUrlList = HeadFrameManager.getInstance().getHeadFrameModels();
        if (frameUrlList == null || frameUrlList.isEmpty()) return "";
        for (HeadFrameModel headFrameModel : frameUrlList) {
            if (headFrameModel.getId() == id) {
                if (!TextUtils.isEmpty(headFrameModel.getHeadFrame())) {
                    return headFrameModel.getHeadFrame();
                }
                return "";
            }
        }
        return "";
    }

    /**
     * Get all headframe models from the store
     *
     * @return
     */
    public List<HeadFrameModel> getHeadFrameModels() {
        return HeadFrameStore.reorderByIds().getArticles();
    }

    public int getCurrentHeadFrameId() {
        return LoginUserStore.getHeadFrameInUse();
    }

    public void updateFromJson(String frameJson) {
        if (!TextUtils.isEmpty(frameJson)) {
            ArrayList<HeadFrameInfo> data = new ArrayList<>();
            // The JSON holds a single frame, merged as a one-item list.
            data.add(new Gson().fromJson(frameJson, HeadFrameInfo.class));
            mergeHeadFrames(data);
        }
    }

    /**
     * Frame 40001 is the fallback frame and is never checked for expiry.
     */
    public void checkCurrentExpired() {
        int currentFrameId = LoginUserStore.getHeadFrameInUse();
        if (currentFrameId == 40001) return;
        ArrayList<HeadFrameInfo> data = LoginUserStore.getHeadFrames();
        Iterator<HeadFrameInfo> iterator = data.iterator();
        boolean flag = false;
        while (iterator.hasNext()) {
            HeadFrameInfo frameInfo = iterator.next();
            if (frameInfo.boxId == currentFrameId) {
                flag = true;
                // endTime is in seconds and compared against server milliseconds; an endTime of 0
                // means timeless.
                if (frameInfo.endTime > 0 && ServerTimeSync.currentServerTimeMillis() > frameInfo.endTime * 1000L) {
                    LoginUserStore.setHeadFrameInUse(40001);
                    EventBus.getDefault().post(new HeadFrameChangedEvent());
                    iterator.remove();
                }
                break;
            }
        }
        // Current headframe not found in the owned list
        if (!flag) {
            LoginUserStore.setHeadFrameInUse(40001);
            EventBus.getDefault().post(new HeadFrameChangedEvent());
        }
        // Saves the list even when nothing was removed.
        saveHeadFrames(data);
    }

    public void removeExpiredHeadFrames() {
        ArrayList<HeadFrameInfo> data = LoginUserStore.getHeadFrames();
        boolean changed = false;
        int currentFrameId = LoginUserStore.getHeadFrameInUse();
        boolean inUseChanged = false;
        Iterator<HeadFrameInfo> iterator = data.iterator();
        while (iterator.hasNext()) {
            HeadFrameInfo frameInfo = iterator.next();
            // Removes every expired timed frame, not only the one in use.
            if (frameInfo.endTime > 0 && ServerTimeSync.currentServerTimeMillis() > frameInfo.endTime * 1000L) {
                if (frameInfo.boxId == currentFrameId) inUseChanged = true;
                iterator.remove();
                changed = true;
            }
        }
        if (changed) {
            saveHeadFrames(data);
            // Listeners are told only when something was removed.
            notifyListeners();
        }
        if (inUseChanged) {
            // The in-use frame falls back to 40001 after the list is saved.
            LoginUserStore.setHeadFrameInUse(40001);
            EventBus.getDefault().post(new HeadFrameChangedEvent());
        }
    }

    /**
     * Notify all listeners that headframe has changed
     */
    public void notifyListeners() {
        boolean hasNew = hasNewHeadFrame();
        for (HeadFrameListener listener : listeners) {
            listener.onHeadFrameChanged(hasNew);
        }
    }

    public interface HeadFrameListener {
        /**
         * Called back when headframe changes
         */
        void onHeadFrameChanged(boolean hasNew);
    }
}
