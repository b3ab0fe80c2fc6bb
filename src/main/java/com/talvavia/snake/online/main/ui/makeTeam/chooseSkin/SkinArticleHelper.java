/*
 * Drives using and buying team-room articles: skins (item type 3) and kill styles (item type 5).
 * purchaseArticle rents a skin or renews a kill style through the caches. Once the server call
 * succeeds, it hands the same model and slot to useArticle. useArticle applies the article and
 * posts an IntValue event carrying the item type. getUseTip supplies the confirmation text for the
 * same two types, and one shared instance is reached through getInstance.
 */
package com.talvavia.snake.online.main.ui.makeTeam.chooseSkin;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.event.IntValue;
import com.talvavia.snake.module.network.api.SimpleHandler;

import org.greenrobot.eventbus.EventBus;

public class SkinArticleHelper {


    /**
     * The nested holder class creates the instance the first time this is called, relying on JVM
     * class initialisation to build it once.
     */
    public static SkinArticleHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Types other than 3 and 5 fall through the switch and return the empty string.
     */
    protected String getUseTip(ArticleBaseModel model) {
        String tip = "";
        switch (model.getItemType()) {
            case 3:
                tip = "是否使用此皮肤？使用后将开始倒计时。";
                break;
            case 5:
                tip = "是否使用此击杀效果？使用后将开始倒计时。";
                break;

        }
        return tip;
    }

    /**
     * Called by purchaseArticle: onStart after a successful purchase, just before the article is
     * applied; onFinish after a failed one, before the error toast.
     */
    public interface SkinPurchaseCallback {
        void onStart();
        void onFinish();
    }

    /**
     * Only types 3 and 5 do anything; the posted value equals the item type, so subscribers can
     * tell which kind of article changed.
     */
    public void useArticle(final ArticleBaseModel model, final int slot) {
        switch (model.getItemType()) {
            // 使用皮肤
            case 3:
                SkinModel tempModel = (SkinModel) model;
                // A slot of -1 means every team this skin is recorded for; e.g. useTeam [0, 2]
                // sets the skin on slots 0 and 2. If that list is empty, -1 goes to setSkinOfSlot
                // as given.
                if (slot == -1 && tempModel.getInfo().getUseTeam().size() > 0) {
                    // 应用到该皮肤记录的所有队伍
                    for (Integer item : tempModel.getInfo().getUseTeam()) {
                        SkinManager.setSkinOfSlot(item, model.getId());
                    }
                } else {
                    // 应用到指定队伍
                    SkinManager.setSkinOfSlot(slot, model.getId());
                }

                EventBus.getDefault().post(new IntValue(3));
                break;
            // 使用击杀特效
            case 5:
                // Kill styles are not tied to a slot, so slot is not used in this branch.
                KillStyleCache.applySelected(true, model.getId());

                EventBus.getDefault().post(new IntValue(5));
                break;
        }
    }

    /**
     * callback may be null. slot only matters for skins; the kill-style branch renews without it,
     * and useArticle ignores it for type 5.
     */
    protected void purchaseArticle(final ArticleBaseModel model, final int slot, final SkinPurchaseCallback callback) {
        switch (model.getItemType()) {
            case 3:
                SkinManager.getInstance().rentSkin((SkinModel) model, slot, new SimpleHandler.SimpleCallback() {
                    @Override
                    public void onError(String msg) {
                        if (callback != null) {
                            callback.onFinish();
                        }

                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onStart();
                        }

                        // Applies the article right after the rent succeeds, with the same slot
                        // rules as useArticle.
                        useArticle(model, slot);
                    }
                });
                break;
            case 5:
                KillStyleCache.getInstance().renewKillStyle((KillStyleModel) model, new SimpleHandler.SimpleCallback() {
                    @Override
                    public void onError(String msg) {
                        if (callback != null) {
                            callback.onFinish();
                        }

                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onStart();
                        }

                        useArticle(model, slot);
                    }
                });
                break;
        }
    }

    private static class SingletonHolder {
        static final SkinArticleHelper INSTANCE = new SkinArticleHelper();
    }
}
