/*
 * Builds the game's skin list from the skin models that OwnedSkinStore.reorderByIds() returns, and
 * picks skins from it. Every model goes into skinArray; those whose goods info is set to display
 * also go into openSkinArray, which getRandomSkin draws from by summed use probability. getSkin
 * looks a skin up by id and falls back to a random id from 1 to 5, then to the first entry.
 * getRandomSkinWithoutProbabilityAndBaseSkin chooses an id from SkinManager's owned skins and
 * resolves it through getSkin. Both lists are rebuilt and read while holding the instance monitor
 * and the skinArray lock, and getSkin and getRandomSkin call init() themselves when the list is
 * empty.
 */
package com.talvavia.snake.game.source.config;

import android.util.Log;

import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.article.store.OwnedSkinStore;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 游戏对皮肤的需求
 */
public class GameSkinManager {

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static GameSkinManager instance;
    /**
     * Shared by the weighted draw in getRandomSkin and the fallback id in getSkin.
     */
    private static Random random = new Random();
    private final ArrayList<SnakeResInfo> skinArray = new ArrayList<>();// 皮肤（含不可出现）
    private final ArrayList<SnakeResInfo> openSkinArray = new ArrayList<>();// 可出现的皮肤,用于随机出现皮肤
    /**
     * Sum of use probability over openSkinArray once init has run; before that it keeps this
     * starting value while both lists are empty.
     */
    private int openWeight = 100;

    public static GameSkinManager getInstance() {
        if (instance == null) {
            instance = new GameSkinManager();
        }
        return instance;
    }

    /**
     * Rebuilds both lists from scratch, so a skin missing from the new models is no longer found.
     */
    private synchronized void initRemoteSkins(List<SkinModel> skinModels) {

        synchronized (skinArray) {
            skinArray.clear();
            openSkinArray.clear();

            // Reset so the total equals exactly the weights of the rebuilt open list, which the
            // draw in getRandomSkin relies on.
            openWeight = 0;
            int skinModelSize = skinModels.size();
            for (int i = 0; i < skinModelSize; i++) {
                SkinModel skinModel = skinModels.get(i);

                SkinResourceConfig skinResourceConfig = skinModel.getGameResource();
                SnakeResInfo snakeResInfo = new SnakeResInfo();
                snakeResInfo.initByConfig(skinResourceConfig);

                // Only displayed skins can come up at random, but every skin stays in skinArray so
                // getSkin still finds hidden ones by id.
                if (skinModel.getGoodInfoModel().isDisplay()) {
                    openSkinArray.add(snakeResInfo);
                    // SnakeResInfo.use_probability is read from the same getter, so this total
                    // matches the weights summed in getRandomSkin.
                    openWeight += skinResourceConfig.getUseProbability();
                }
                skinArray.add(snakeResInfo);
            }
        }
    }

    public boolean checkSkinIsLoad(int skinId) {
        SnakeResInfo obj = getSkin(skinId);
        // For an id that is not present, this reports the load state of whichever fallback skin
        // getSkin returned.
        return obj.isSkinLoaded();
    }

    /**
     * Exact id match only, with no fallback and no init.
     */
    public synchronized boolean containsSkinId(int skinId) {
        synchronized (skinArray) {
            for (SnakeResInfo info : skinArray) {
                if (info.skin_id == skinId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 获得随机皮肤
     */
    public synchronized SnakeResInfo getRandomSkin() {

        synchronized (skinArray) {
            if (openWeight > 0) {
                // With weights 30, 50 and 20, openWeight is 100 and randomWeight falls in 0 to 99;
                // for 45, the first check fails (45 < 30), allWeight becomes 30, and 45 < 80
                // returns the second skin.
                int randomWeight = random.nextInt(openWeight);

                int openSkinArraySize = openSkinArray.size();
                int allWeight = 0;// 权重遍历求和
                for (int i = 0; i < openSkinArraySize; i++) {
                    SnakeResInfo snakeResInfo = openSkinArray.get(i);
                    int use_probability = snakeResInfo.use_probability;

                    if (randomWeight < allWeight + use_probability) {
                        return snakeResInfo;
                    }

                    allWeight += use_probability;
                }
            }

            // Reached when openWeight is 0, or before any init while openWeight still holds its
            // starting 100 with empty lists.
            if (skinArray.size() == 0) {
                // The rebuild happens first so the read below can find skins; the error is
                // reported whether or not it succeeded.
                init();
                Log.e("nightq", "getRandomSkin skinArray.size() == 0");
                ErrorReporter.report(new Exception("getRandomSkin skinArray.size() == 0"));
            }
        }

        // This reads the first open skin outside the lock, or the first skin when none is open.
        return (openSkinArray.isEmpty() ? skinArray : openSkinArray).get(0);
    }

    /**
     * 获取随机皮肤，不用参与概率掉落
     */
    public SnakeResInfo getRandomSkinWithoutProbabilityAndBaseSkin() {
        // If there are no owned skins, getSkin(0) is used, which falls back when id 0 is absent.
        SkinManager skinManager = SkinManager.getInstance();
        List<SkinModel> skinModels = skinManager.getOwnedSkins();

        if (skinModels.isEmpty()) {
            return getSkin(0);
        } else {
            ArrayList<SkinModel> needRandomSkinModel = new ArrayList<>();//需要参与随机的皮肤
            for (int i = 0; i < skinModels.size(); i++) {
                SkinModel skinModel = skinModels.get(i);
                //跳过皮肤
                if (skinManager.isSkinOwned(skinModel.getId())) {
                    // Candidates are only the listed skins that isSkinOwned reports as not owned.
                    continue;
                }
                needRandomSkinModel.add(skinModel);
            }

            // A fresh local Random that shadows the static field.
            Random random = new Random();
            // With no candidates, any skin from the whole list is picked uniformly; either way the
            // id is resolved through getSkin and its fallbacks.
            int id = needRandomSkinModel.isEmpty() ?
                    skinModels.get(random.nextInt(skinModels.size())).getId() :
                    needRandomSkinModel.get(random.nextInt(needRandomSkinModel.size())).getId();
            return getSkin(id);
        }
    }

    /**
     * 获得指定id的皮肤
     */
    public synchronized SnakeResInfo getSkin(int skinId) {

        // Looks first for the exact id.
        synchronized (skinArray) {
            Iterator<SnakeResInfo> it = skinArray.iterator();
            while (it.hasNext()) {
                SnakeResInfo snakeResInfo = it.next();
                if (snakeResInfo.skin_id == skinId) {
                    return snakeResInfo;
                }
            }

            // nextInt(5) yields 0 to 4, so the fallback id is 1 to 5; if that id is missing too,
            // the first entry is used.
            int tempId = random.nextInt(5) + 1;
            it = skinArray.iterator();
            while (it.hasNext()) {
                SnakeResInfo snakeResInfo = it.next();
                if (snakeResInfo.skin_id == tempId) {
                    return snakeResInfo;
                }
            }

            if (skinArray.size() == 0) {
                init();
                // If the rebuild still leaves the list empty, the error is reported and the get(0)
                // below throws IndexOutOfBoundsException.
                if (skinArray.size() == 0) {
                    ErrorReporter.report(new Exception("getSkin skinArray.size() == 0"));
                }
            }
            // The first entry follows the order given by OwnedSkinStore.reorderByIds.
            return skinArray.get(0);
        }
    }

    /**
     * Rebuilds both lists and the total weight.
     */
    public void init() {
        initRemoteSkins(OwnedSkinStore.reorderByIds().getArticles());
    }
}
