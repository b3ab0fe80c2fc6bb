/*
 * Tracks NEW-badge state for skins (key 2), kill styles (key 3) and packs (key 1) in its own map,
 * apart from RedDotManager's. refreshRedDot resets the owned-item tags or the normal-pack tags for
 * one key. notifyListeners then recomputes the whole map from the item managers and passes that
 * same map instance to each listener.
 */
package com.talvavia.snake.model.manager.article.store.reddot;

import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.PackManager;
import com.talvavia.snake.model.store.item.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理皮肤、死亡样式和礼包的红点状态，并通知监听者更新UI
 */
public class RedDotStateManager {

    public ArrayList<RedDotStateListener> listeners = new ArrayList<>();
    public HashMap<Integer, Boolean> states = new HashMap<>();

    private static class Holder {
        static final RedDotStateManager INSTANCE = new RedDotStateManager();
    }

    public static RedDotStateManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Only clears tags; the map and listeners stay unchanged until notifyListeners runs. Types
     * other than 1, 2 and 3 do nothing.
     */
    public void refreshRedDot(int type) {
        if (type == 2) {
            SkinManager.getInstance().resetOwnedNewTags();
        } else if (type == 3) {
            KillStyleManager.getInstance().resetOwnedNewTags();
        } else if (type == 1) {
            PackManager.getInstance().resetNewTagsInNormalPacks();
            PackManager.getInstance().clearDailyRedDot();
        }
    }

    public interface RedDotStateListener {
        void onStatesChanged(HashMap<Integer, Boolean> states);
    }

    public void addListener(RedDotStateListener redDotStateListener) {
        if (redDotStateListener != null && !listeners.contains(redDotStateListener)) {
            listeners.add(redDotStateListener);
        }
    }

    public void notifyListeners() {
        // Recomputing first means listeners always see states derived from the current tags, even
        // if updateStates was never called before.
        updateStates();
        for (RedDotStateListener listener : listeners) {
            listener.onStatesChanged(states);
        }
    }

    public void removeListener(RedDotStateListener redDotStateListener) {
        if (redDotStateListener != null && listeners.contains(redDotStateListener)) {
            listeners.remove(redDotStateListener);
        }
    }

    public void updateStates() {
        states.clear();
        states.put(2, SkinManager.getInstance().hasNewItems());
        states.put(3, KillStyleManager.getInstance().hasNewItems());
        // Key 1 reads normal packs and the daily dot across packs, whereas RedDotManager reads new
        // packs.
        boolean singlePackState = PackManager.getInstance().hasNewTagInNormalPacks() || PackManager.getInstance().hasDailyDotInPacks();
        states.put(1, singlePackState);
    }
}
