/*
 * Stores which skin is chosen for the current skin (slot 0, preference "skin_id") and for the team
 * slots 1 to 3 (preferences "skin_id1" to "skin_id3"), and supplies the ArticleCacheBase hooks
 * with the skin stores, preference keys and per-slot fallback ids. Reads of a slot go through the
 * base class's effective-id logic, while writes go through applyState and saveSelected into
 * UserPrefs. The network methods call ServerApi and update local state on success, then forward
 * the result to an optional caller callback. A single shared instance is reached through
 * getInstance, and every static helper uses it.
 */
package com.talvavia.snake.model.article.cache;

import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.article.store.OwnedSkinStore;
import com.talvavia.snake.model.article.store.SkinMaterialStore;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.event.RemoveSkinChipEvent;
import com.talvavia.snake.model.store.item.AppearanceManager;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.network.api.SkinDataHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SkinManager extends ArticleCacheBase {
    /**
     * Always passes addNew as true, so the given id is stored unchanged; slot 0 goes to the
     * current-skin preference and slots 1 to 3 go to their own keys.
     */
    public static void setSkinOfSlot(int slot, int id) {
        getInstance().applyState(slot, true, id);
    }

    /**
     * Returns the base class's effective id, which can differ from the stored getSelectedId;
     * loadSlots relies on that difference.
     */
    public static int readSlotSkinId(int slot) {
        return getInstance().getEffectiveId(slot);
    }

    public static void setCurrentSkinId(int id) {
        getInstance().saveSelected(true, id);
    }

    public static boolean isCurrentSkin(int id) {
        return id == getCurrentSkinId();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization runs once even under concurrent calls.
     */
    private static class SingletonHolder {
        static final SkinManager INSTANCE = new SkinManager();
    }

    public static SkinManager getInstance() {
        return SkinManager.SingletonHolder.INSTANCE;
    }

    @Override
    public NumArticleCache getInventory() {
        return SkinMaterialStore.reorderByIds();
    }

    @Override
    public AppearanceArticleBaseModel getComposeItem(int id) {
        return getSkinModelAt(id);
    }

    @Override
    public AppearanceArticleBaseModel findComposeTarget(int id, int transformID) {
        return getSkinModel(id, transformID);
    }

    /**
     * Maps a skin type to an id: 0 gives 21, 2 gives 2, and any other value gives 4, for example 1
     * or -1.
     */
    public int isTypeThree(int skinType) {
        switch (skinType) {
            case 0:
                return 21;
            case 2:
                return 2;
            default:
                return 4;
        }
    }

    @Override
    public int getNoneId() {
        // Takes the first id held by the owned-skin store after making sure it is loaded;
        // saveSelected stores this when addNew is false.
        return OwnedSkinStore.reorderByIds().ensureLoaded().get(0);
    }

    @Override
    public AppearanceManager getModelCache() {
        // Fully qualified because the store.item package has its own class with the same simple
        // name.
        return com.talvavia.snake.model.store.item.SkinManager.getInstance();
    }

    public void postSkinEvent(int skinId, int num) {
        // The chip-removal event is posted only when consumeCount returns a non-null result.
        if (null != consumeCount(skinId, num)) {
            EventBus.getDefault().post(new RemoveSkinChipEvent());
        }
    }

    @Override
    public String getPrefKey() {
        return "KEY_COMPLETE_SKIN_IDS";
    }

    @Override
    public int getFallbackId(int slot) {
        // Slot 1 falls back to 21, slot 2 to 4 and slot 3 to 2; any other slot, including 0, falls
        // back to 4.
        switch (slot) {
            case 1:
                return 21;
            case 2:
                return 4;
            case 3:
                return 2;
        }

        return 4;
    }

    public static List<Integer> getSlotSkinIds() {
        // Index 0 holds slot 1, index 1 holds slot 2 and index 2 holds slot 3.
        final List<Integer> result = new ArrayList<>();
        result.add(readSlotSkinId(1));
        result.add(readSlotSkinId(2));
        result.add(readSlotSkinId(3));
        return result;
    }

    public static int getCurrentSkinId() {
        // Uses the base class's effective id rather than the raw "skin_id" preference that
        // getCurrentId reads.
        return getInstance().getDefaultEffectiveId();
    }

    @Override
    public int getCurrentId() {
        // Raw stored value; it is 0 when nothing has been written yet.
        return UserPrefs.getInstance().getInt("skin_id", 0);
    }

    @Override
    public SelectedArticleCache getStorage() {
        return OwnedSkinStore.reorderByIds();
    }

    public static boolean hasChangedSlots() {
        boolean status = false;
        for (int i = 1; i <= 3; i++) {
            // The result becomes true once any slot's effective id differs from its fallback, for
            // example slot 2 holding 7 instead of 4; after that, || skips the remaining
            // comparisons.
            status = status || (getInstance().getEffectiveId(i) != getInstance().getFallbackId(i));
        }

        return status;
    }

    /**
     * Settles the team slots 1 to 3: a slot whose limited skin has run out stores its fallback.
     */
    public static void loadSlots() {
        for (int i = 1; i <= 3; i++) {
            // The preference is rewritten only when it differs, so after the loop each slot's
            // stored id equals its effective id.
            int effectiveId = readSlotSkinId(i);
            if (effectiveId != getInstance().getSelectedId(i)) {
                setSkinOfSlot(i, effectiveId);
            }
        }
    }

    public static void resetCurrentSkin() {
        // Sets the current skin to 4, the same value getFallbackId returns for slot 0.
        setCurrentSkinId(4);
    }

    public interface SkinListCallback {
        void onSuccess(List<SkinModel> models);

        void onFailure(String error);
    }

    @Override
    public int getReservedCount() {
        return OwnedSkinStore.reorderByIds().ensureLoaded().size();
    }

    @Override
    public int getSelectedId(int slot) {
        // Slot 0 uses the bare "skin_id" key with default 0, and slot n uses "skin_id"+n with its
        // fallback as default, for example "skin_id2" defaulting to 4.
        if (slot == 0) {
            return getCurrentId();
        }

        return UserPrefs.getInstance().getInt("skin_id" + slot,
                getFallbackId(slot));
    }

    @Override
    public void applyState(int slot, boolean addNew, int id) {
        if (slot == 0) {
            saveSelected(addNew, id);
        } else {
            // With addNew false, the slot is reset to its fallback id instead of the given id.
            UserPrefs.getInstance().putInt("skin_id" + slot, addNew ? id : getFallbackId(slot));
        }
    }

    @Override
    public void saveSelected(boolean addNew, int id) {
        // With addNew false, the id from getNoneId is stored in place of the given id.
        UserPrefs.getInstance().putInt("skin_id", addNew ? id : getNoneId());
    }

    public SkinModel getSkinModel(int skinId, int transformID) {
        return (SkinModel) super.findComposeTarget(skinId, transformID);
    }

    public SkinModel getSkinModelAt(int id) {
        return (SkinModel) super.getComposeItem(id);
    }

    public List<SkinModel> getOwnedSkins() {
        // Unchecked cast that assumes every top-level model in this cache is a SkinModel.
        return (List<SkinModel>) getTopLevelModels();
    }

    public boolean isSkinOwned(int skinId) {
        return OwnedSkinStore.reorderByIds().ownsSkin(skinId);
    }

    public SkinModel getSkinAt(int index) {
        return (SkinModel) getModel(index);
    }

    public boolean hasSkinWithUrl(String url) {
        boolean ans = false;

        // A skin matches when its head image URL equals the given url or appears inside it as a
        // substring; the loop stops at the first match.
        for (SkinModel skin : getOwnedSkins()) {
            if (skin.getInfo().getHeadimgurl().equals(url) || url.contains(skin.getInfo().getHeadimgurl())) {
                ans = true;
                break;
            }
        }
        return ans;
    }

    public static int pickCurrentSkin() {
        int snakeId = getCurrentSkinId();
        // A current id of -1 is replaced by a random skin from GameSkinManager, and the chosen id
        // is then written both to RobCoinManager and to the "robcoin_snake_id" preference.
        if (-1 == snakeId) {
            snakeId = GameSkinManager.getInstance().getRandomSkinWithoutProbabilityAndBaseSkin().skin_id;
        }

        RobCoinManager.getInstance().snakeId = snakeId;
        SnakePrefs.getInstance().setInt("robcoin_snake_id", snakeId);
        return snakeId;
    }

    public void loadSkins(final SkinListCallback callback) {
        ServerApi.fetchUserStoreItems(new SkinDataHandler.SkinCallback() {
            @Override
            public void onSuccess(String msg) {
                if (callback != null) {
                    // The success message is ignored, and the caller receives the owned skins as
                    // the local cache holds them when the callback runs.
                    callback.onSuccess(getOwnedSkins());
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void purchaseSkin(final SkinModel skin, int payType, final SimpleHandler.SimpleCallback callback) {
        // The skin id and payType are passed with the fixed values 3 and 1; useModel runs before
        // the caller's callback, so the caller sees the skin already applied.
        ServerApi.buyItem(skin.getId(), payType, 3, 1, new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {
                useModel(skin);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void rentSkin(final SkinModel skin, final int useType, final SimpleHandler.SimpleCallback callback) {
        ServerApi.equipSkin(skin.getId(), new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {
                // Expiry is in seconds: the current epoch seconds plus the skin's use limit, so a
                // limit of 3600 expires one hour from now. useType is then used as the slot
                // number, so 0 sets the current skin.
                long currentTime = System.currentTimeMillis() / 1000;
                long expireTime = currentTime + skin.getInfo().getUse_limit_time();
                skin.getBelongInfo().setExpire_time(expireTime);
                setSkinOfSlot(useType, skin.getId());
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
