/*
 * Keeps one process-wide map from red-dot key to whether a NEW badge shows, and hands that same
 * map instance to registered listeners. updateStates rebuilds every key from the store item
 * managers, onRewardsReceived can only switch the skin and kill-style keys on after a chip reward,
 * and clearRedDot resets item tags for one key. A separate SparseArray caches the displayed-item
 * tags for keys 2 and 3; updateStates and onRewardsReceived both fill it through refreshBaseStates
 * before reading it. Only notifyListeners reaches listeners.
 */
package com.talvavia.snake.model.manager.article.store.reddot;

import android.util.SparseArray;

import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.PackManager;
import com.talvavia.snake.model.store.item.PropManager;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.model.store.item.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Description: 统一处理 NEW 标签的 管理
 */
public class RedDotManager {
    public ArrayList<RedDotListener> listeners = new ArrayList<>();
    /**
     * Holds the displayed-item NEW flags for keys 2 and 3. get returns null for an unfilled key,
     * and the callers' Boolean unboxing would then throw NullPointerException, so
     * refreshBaseStates must run first.
     */
    public SparseArray<Boolean> sparseStates = new SparseArray<>();
    public HashMap<Integer, Boolean> states = new HashMap<>();

    private static class Holder {
        static final RedDotManager INSTANCE = new RedDotManager();
    }

    public static RedDotManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Each branch clears both the available and the owned new tags, then forces the key to
     * false without notifying listeners. Keys: 1 is packs, 2 skins, 3 kill styles, 4 props, 5
     * rings.
     */
    public void clearRedDot(int type) {
        if (type == 2) {
            SkinManager.getInstance().resetAvailableNewTags();
            SkinManager.getInstance().resetOwnedNewTags();
            states.put(2, false);
        } else if (type == 3) {
            KillStyleManager.getInstance().resetAvailableNewTags();
            KillStyleManager.getInstance().resetOwnedNewTags();
            states.put(3, false);
        } else if (type == 4) {
            // Props differ from the other branches: the support-prop selection is reset to the
            // default ids before the new-prop flags are cleared.
            PropManager.getInstance().saveSupportProps(PropManager.getDefaultSupportIds());
            PropManager.getInstance().resetNewProps();
            states.put(4, false);
        } else if (type == 5) {
            RingManager.getInstance().clearNewTags();
            states.put(5, false);
        } else if (type == 1) {
            PackManager.getInstance().resetNewTagsInNewPacks();
            PackManager.getInstance().clearDailyRedDot();
            states.put(1, false);
        }
    }

    public interface RedDotListener {
        void onStatesChanged(HashMap<Integer, Boolean> states);
    }

    public void addListener(RedDotListener redDotListener) {
        if (redDotListener != null && !listeners.contains(redDotListener)) {
            listeners.add(redDotListener);
        }
    }

    /**
     * Only the first reward decides. If it is a skin chip or effect chip, keys 2 and 3 are set
     * true where displayed items are new, and listeners are notified only if one of them turned
     * on. Keys are never set false here. An empty list, or one whose first reward is another type,
     * changes nothing.
     */
    public void onRewardsReceived(List<RewardInfo> rewards) {
        boolean redDot = false;
        // 只检查第一个奖励
        Iterator<RewardInfo> iterator = rewards.iterator();
        if (iterator.hasNext()) {
            RewardInfo rewardInfo = iterator.next();
            if (rewardInfo.type == RewardInfo.REWARD_SKIN_CHIP || rewardInfo.type == RewardInfo.REWARD_EFFECT_CHIP) {
                redDot = true;
            }
        }
        if (redDot) {
            // Must run before the sparseStates reads below.
            refreshBaseStates();
            if (sparseStates.get(2) || sparseStates.get(3)) {
                if (sparseStates.get(2)) {
                    states.put(2, true);
                }
                if (sparseStates.get(3)) {
                    states.put(3, true);
                }
                notifyListeners();
            }
        }
    }

    /**
     * Every listener gets the same states map. Adding or removing a listener inside a callback
     * would change the list mid-iteration, and the for-each loop would then throw
     * ConcurrentModificationException.
     */
    public void notifyListeners() {
        for (RedDotListener listener : listeners) {
            listener.onStatesChanged(states);
        }
    }

    public void removeListener(RedDotListener redDotListener) {
        if (redDotListener != null && listeners.contains(redDotListener)) {
            listeners.remove(redDotListener);
        }
    }

    /**
     * Reads only the displayed items' tags for keys 2 and 3; updateStates depends on this being filled
     * first.
     */
    public void refreshBaseStates() {
        sparseStates.clear();
        sparseStates.put(2, SkinManager.getInstance().hasNewItems());
        sparseStates.put(3, KillStyleManager.getInstance().hasNewItems());
    }

    /**
     * Rebuilds every key without notifying, so callers must call notifyListeners themselves. Keys
     * 2 and 3 are true when either the available or the displayed items are new. Key 1 is true
     * when new packs carry a NEW tag or a daily dot. Key 5 asks RingManager with type 1, which
     * covers rings not priced solely by one type-3 price.
     */
    public void updateStates() {
        refreshBaseStates();
        states.clear();
        states.put(2, SkinManager.getInstance().hasNewAvailableItems() || sparseStates.get(2));
        states.put(3, KillStyleManager.getInstance().hasNewAvailableItems() || sparseStates.get(3));
        states.put(4, PropManager.getInstance().hasNewProps());

        boolean singlePackState = PackManager.getInstance().hasNewTagInNewPacks() || PackManager.getInstance().hasDailyDotInNewPacks();
        states.put(1, singlePackState);
        states.put(5, RingManager.getInstance().hasNewRing(1));
    }
}
