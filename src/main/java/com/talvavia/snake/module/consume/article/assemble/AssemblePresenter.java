/*
 * Drives the assemble screen for a skin (item type 3) or a kill style (item type 5) built from
 * chips. openAssemble checks the chip progress and, when it is complete, asks the server for the
 * item, passing this presenter as the callback. onSuccess then marks the item as in use and
 * subtracts each recipe's chip amount from the local material stores. It also tells the view to
 * show the assembly and posts the item type on the EventBus so listeners such as the backpack
 * refresh. Both the material lookup and the deduction read the recipe from the model's info
 * material list.
 */
package com.talvavia.snake.module.consume.article.assemble;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.SkinManager;
import com.talvavia.snake.model.article.store.MaterialStore;
import com.talvavia.snake.model.article.store.SkinMaterialStore;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KSMaterialModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.event.IntValue;
import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;
import com.talvavia.snake.module.consume.article.base.detail.action.AppearanceArticleDetailPresenter;
import com.talvavia.snake.module.consume.article.base.detail.action.ArticleDetailContract;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.SimpleHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AssemblePresenter extends AppearanceArticleDetailPresenter implements SimpleHandler.SimpleCallback {
    public AssemblePresenter(AppearanceArticleBaseModel model, ArticleDetailContract.ArticleDetailView detailView, int buyButtonState) {
        super(model, detailView, buyButtonState);
    }

    /**
     * Reads the collect progress as a pair: index 0 is chips held and index 1 is chips needed. For
     * example, {10, 10} and {12, 10} pass, but {8, 10} does not.
     */
    private boolean hasEnoughChips() {
        CollectProgress progress = createDetailView();
        int chips = progress.getProgress()[0];
        int total = progress.getProgress()[1];
        if (chips >= total) {
            return true;
        }
        return false;
    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onAction(boolean success) {
        detailView.close();
    }

    /**
     * With too few chips no request is sent, and the message goes through onError as a toast.
     */
    @Override
    public void openAssemble() {
        if (hasEnoughChips()) {
            ServerApi.fetchItemDetail(model.getItemType(), model.getId(), this);
        } else {
            onError("碎片不足");
        }
    }

    /**
     * Types other than 3 and 5, and a null list from either manager, give an empty list rather
     * than null.
     */
    @Override
    public List getItems() {
        List models = new ArrayList();
        switch (model.getItemType()) {
            case 3:
                models = new ArrayList<>();
                if (SkinManager.getInstance().getSkinsByType(model.getId()) != null) {
                    models = SkinManager.getInstance().getSkinsByType(model.getId());
                }
                break;
            case 5:
                if (KillStyleManager.getInstance().getKillStylesByType(model.getId()) != null) {
                    models = KillStyleManager.getInstance().getKillStylesByType(model.getId());
                }
                break;
        }
        return models;
    }

    /**
     * Type 3 resolves recipe ids in the skin material store and every other type uses the general
     * material store. Ids that are not found are skipped, so the result can be shorter than the
     * recipe list and its indexes need not match it.
     */
    public List<MaterialBaseModel> getMaterials() {
        List<MaterialBaseModel> materials = new ArrayList<>();
        List<MaterialComposedModel> composedModels = getMaterialComposedList();
        if (model.getItemType() == 3) {
            for (MaterialComposedModel material : composedModels) {
                // The local named model shadows the presenter's field inside this loop.
                SkinMaterialModel model = SkinMaterialStore.reorderByIds().getArticle(material.getItemId());
                if (model != null) {
                    materials.add(model);
                }
            }
        } else {
            for (MaterialComposedModel material : composedModels) {
                KSMaterialModel model = MaterialStore.reorderByIds().getArticle(material.getItemId());
                if (model != null) {
                    materials.add(model);
                }
            }
        }
        return materials;
    }

    /**
     * Casts the info to LookBaseModel, so the model's info must be of that type.
     */
    public List<MaterialComposedModel> getMaterialComposedList() {
        LookBaseModel infoModel = (LookBaseModel) model.getInfo();
        return infoModel.getMaterial_list();
    }

    @Override
    public void onSuccess() {
        // Type 3 goes to the skin cache, a different class from the SkinManager used in getItems,
        // and every other type goes to the kill style cache.
        if (model.getItemType() == 3) {
            com.talvavia.snake.model.article.cache.SkinManager.getInstance().useModel(model);
        } else {
            KillStyleCache.getInstance().useModel(model);
        }
        List<MaterialComposedModel> composedModels = getMaterialComposedList();
        // Deduct the consumed chips from the locally held counts
        for (MaterialComposedModel composed : composedModels) {
            // Uses the same type split as getMaterials, so a recipe id skipped there is skipped
            // here too.
            MaterialBaseModel material = model.getItemType() == 3
                    ? SkinMaterialStore.reorderByIds().getArticle(composed.getItemId())
                    : MaterialStore.reorderByIds().getArticle(composed.getItemId());
            if (material == null) {
                continue;
            }
            NumBaseBelongInfoModel infoModel = material.getBelongInfo();
            int number = composed.getNum();
            // The count drops by the recipe amount; for example, a held count of 10 with a recipe
            // need of 4 leaves 6.
            infoModel.setCount(infoModel.getCount() - number);
        }
        detailView.openAssemble();
        // BackpackView listens for this value and refreshes its list on 3 or 5.
        EventBus.getDefault().post(new IntValue(model.getItemType()));
    }

    public String getThumbnailUrl() {
        return this.model.getGoodInfoModel().getThumnailOrImgUrl();
    }

    @Override
    public void onShow() {
        // Type 5 applies the kill style as selected and type 3 sets the current skin id; other
        // types do nothing.
        switch (model.getItemType()) {
            case 5:
                KillStyleCache.applySelected(true, model.getId());
                break;
            case 3:
                com.talvavia.snake.model.article.cache.SkinManager.setCurrentSkinId(model.getId());
                break;
        }
    }

    public int getItemType(){
        return model.getItemType();
    }
}
