/*
 * Base presenter for the detail page of an appearance item whose variants are told apart by level.
 * It answers the view's questions by scanning getItems for a level: the model, its worth or its
 * display name. It picks the price list from priceMode and runs two action paths. A purchase goes
 * through PurchaseHelper; on success it posts IntValueB, opens the assemble view and then the
 * valuable-detail view, whose show callback ends in onAction(true). Using an owned, time-limited
 * item asks for confirmation, then rents (type 3) or renews (type 5) it and posts IntValue.
 */
package com.talvavia.snake.module.consume.article.base.detail.action;

import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseTask;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.event.IntValue;
import com.talvavia.snake.model.event.IntValueB;
import com.talvavia.snake.model.good.type.ArticleTypeRegistry;
import com.talvavia.snake.module.consume.article.assemble.AssembleView;
import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 装扮道具详情页的presenter基类
 */
public abstract class AppearanceArticleDetailPresenter<
        BaseInfo extends LookBaseModel, GameResource
        >
        implements
        ArticleDetailContract.ArticleItemProvider<AppearanceArticleBaseModel<BaseInfo, GameResource>>
{
    /**
     * View that every UI step is sent to; its Context also backs dialogs, purchases and jumps.
     */
    protected ArticleDetailContract.ArticleDetailView detailView;
    protected AppearanceArticleBaseModel<BaseInfo, GameResource> model;
    /**
     * Page mode shared by getDisplayName and getPrices: 1 picks normal prices and 4 holiday
     * prices, 2 marks an owned usable item, and 3 only changes the name suffix.
     */
    protected int priceMode;

    public AppearanceArticleDetailPresenter(AppearanceArticleBaseModel<BaseInfo, GameResource> model,
                                            ArticleDetailContract.ArticleDetailView detailView, int priceMode)
    {
        this.detailView = detailView;
        this.model = model;
        this.priceMode = priceMode;
    }

    /**
     * 获取item的name
     *
     * @return item的title
     */
    private String getDisplayName(AppearanceArticleBaseModel<BaseInfo, GameResource> model)
    {
        //真正显示的名字
        String displayName;

        //拼接上显示的名字后缀
        String displayNameSuffix = "";

        // Modes 1, 3 and 4 show the store-side limit time, and mode 2 shows the time left on the
        // owned copy. Any other mode, or an unlimited item, gets no suffix, so a limited item
        // named "Star" whose limit text is "7d" displays as "Star(7d)".
        switch (priceMode)
        {
            case 1:
            case 3:
            case 4:
                if (model.getInfo().isLimit()) displayNameSuffix = String.format("(%s)", model.getInfo().getStoreLimitUseTime());
                break;

            case 2://处于 [拥有可使用的状态的道具] 处
                if (model.getBelongInfo().isLimit()) displayNameSuffix = String.format("(%s)", model.getBelongInfo().getLimitUseLeftTime());
                break;
        }
        displayName = model.getGoodInfoModel().getName() + displayNameSuffix;
        //获取商品的名字
        return displayName;
    }

    /**
     * onConfirm and onCancel only forward to onAction. onConfirm runs when the valuable-detail
     * view shows, and onCancel when the assemble view shows.
     */
    private void onConfirm()
    {
        onAction(true);
    }
    private void onCancel()
    {
        onAction(false);
    }

    /**
     * The amount is num*discount/100 in integer arithmetic, so num 150 with discount 80 pays 120,
     * and num 99 with discount 50 pays 49 (49.5 truncated).
     */
    public void buy(final PriceInfoModel price)
    {
        // 现货价格 = 价格*折扣/100
        int payAmount = price.num * price.discount / 100;
        // PurchaseHelper drives the payment. Its purchase step is handed to onBeforeBuy, errors
        // become a toast, and success runs onBuySuccess.
        PurchaseHelper.purchase(detailView.getContext(), payAmount, price.type, PayParams.forArticle(model),
                true, new PurchaseTask() {
                    @Override
                    protected void purchase(SimpleHandler.SimpleCallback callback) {
                        onBeforeBuy(price, callback);
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.show(error);
                    }

                    @Override
                    public void onSuccess() {
                        onBuySuccess();
                    }
                });
    }
    /**
     * Empty hook that subclasses may override to send the real purchase request. Unless
     * overridden, the callback is never invoked here.
     */
    public void onBeforeBuy(PriceInfoModel price, SimpleHandler.SimpleCallback callback)
    {
    }

    /**
     * 购买成功后的status, 需要做个收尾的工作
     */
    private void onBuySuccess()
    {
        // Post the event first, then open the assemble view, then the valuable-detail view, which
        // also adds this item's worth to the running total.
        EventBus.getDefault().post(new IntValueB(model.getItemType()));
        detailView.openAssemble();
        openValuableDetail();
    }

    /**
     * 动作响应
     * @param confirm
     */
    public void onAction(boolean confirm)
    {
    }

    /**
     * 通过等级找到对应的model
     *
     * @param level 外观等级
     * @return model， 不存在为null
     */
    public AppearanceArticleBaseModel findByLevel(int level)
    {
        // Linear scan over getItems; the first item with a matching level wins, and null means no
        // item has that level.
        Iterator<? extends AppearanceArticleBaseModel<BaseInfo, GameResource>> iterator = getItems().iterator();
        while (iterator.hasNext())
        {
            AppearanceArticleBaseModel item = iterator.next();
            if (((LookBaseModel) item.getInfo()).getLevel() == level)
            {
                return item;
            }
        }
        return null;
    }

    /**
     * 打开外观组装页
     */
    public void openAssemble()
    {
        AssembleView.show(detailView.getContext(), model,  new OnShowListener() {
            @Override
            public void onShow() {
                onCancel();
            }
        });
    }

    /**
     * Same scan as findByLevel but returns the item's show worth. A missing level gives 0, which
     * looks the same as an item worth 0.
     */
    public int getWorthByLevel(int level)
    {
        for (ArticleBaseModel item : getItems())
        {
            LookBaseModel info = (LookBaseModel) item.getInfo();
            if (info.getLevel() == level)
            {
                return info.getShow_worth();
            }
        }
        return 0;
    }

    /**
     * 根据等级外观获取name
     *
     * @param level 外观等级
     * @return item的title, 不存在返回"0"
     */
    public String getDisplayNameByLevel(int level)
    {
        // Builds the name with the current priceMode rules; when no level matches, the string "0"
        // comes back instead of null.
        for (ArticleBaseModel item : getItems())
        {
            if (((LookBaseModel)item.getInfo()).getLevel() == level)
            {
                return getDisplayName((AppearanceArticleBaseModel<BaseInfo, GameResource>) item);
            }
        }
        //不存在
        return String.valueOf(0);
    }

    public void onShow()
    {
    }

    /**
     * The progress view is built from the current model, not from a level lookup.
     */
    public CollectProgress createDetailView() {
        return CollectProgress.create(getModel());
    }

    public void onClickBuy()
    {
        // Confirmation is asked only when the owned copy is time-limited and isNotComingOut is
        // true. Otherwise IntValue is posted and the onShow hook runs straight away.
        if (model.getBelongInfo().isLimit() && model.getBelongInfo().isNotComingOut())
        {//限时道具使用前需要确认
            DialogHelper.showDoubleButtonDialog(detailView.getContext(),
                    null,
                    getConfirmMessage(),
                    "确定",
                    "取消",
                    new ConfirmClickListener()
                    {
                        @Override
                        public void onClickCancel()
                        {

                        }

                        @Override
                        public void onClickSure()
                        {
                            executeUse();
                        }
                    });

        } else {
            EventBus.getDefault().post(new IntValue(model.getItemType()));
            onShow();
        }
    }

    /**
     * Types 3 and 5 each get their own prompt; any other type gets an empty message.
     */
    protected String getConfirmMessage()
    {
        String message = "";
        switch (model.getItemType())
        {
            case 3://皮肤
                message = "是否使用此皮肤？使用后将开始倒计时。";
                break;
            case 5://击杀效果
                message = "是否使用此击杀效果？使用后将开始倒计时。";
                break;
        }
        return message;
    }

    /**
     * Only types 3 and 5 send a request: a skin rent with 0 as its second argument, or a
     * kill-style renew. Both callbacks call detailView.onConfirm, and on success they also call
     * onCancel and post IntValue for the item type.
     */
    protected void executeUse()
    {
        detailView.showLoading();
        switch (model.getItemType())
        {
            case 3://皮肤
                SkinManager.getInstance().rentSkin(
                        (SkinModel) model,
                        0,
                        new SimpleHandler.SimpleCallback()
                        {
                            @Override
                            public void onError(String error)
                            {
                                detailView.onConfirm();
                                ToastUtil.show(error);
                            }

                            @Override
                            public void onSuccess()
                            {
                                detailView.onConfirm();
                                detailView.onCancel();
                                EventBus.getDefault().post(new IntValue(model.getItemType()));
                            }
                        }
                );
                break;
            case 5://击杀效果
                KillStyleCache.getInstance().renewKillStyle(
                        (KillStyleModel) model,
                        new SimpleHandler.SimpleCallback()
                        {
                            @Override
                            public void onError(String error)
                            {
                                detailView.onConfirm();
                                ToastUtil.show(error);
                            }

                            @Override
                            public void onSuccess()
                            {
                                detailView.onConfirm();
                                detailView.onCancel();
                                EventBus.getDefault().post(new IntValue(model.getItemType()));
                            }
                        }
                );
                break;
        }
        // Runs as soon as the request has been started, before either callback can fire.
        detailView.showLoading();
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public void unsupported()
    {
        throw new UnsupportedOperationException();
    }

    public int getLevel()
    {
        return model.getInfo().getLevel();
    }
    /**
     * Returns true when the item is the one currently in use: the current skin for type 3, the
     * selected kill style for type 5. Every other type returns false.
     */
    public boolean isOwned()
    {
        boolean owned = false;
        switch (model.getItemType())
        {
            case 3://皮肤
                owned = SkinManager.isCurrentSkin(model.getId());
                break;
            case 5://击杀效果
                owned = KillStyleCache.isCurrentSelected(model.getId());
                break;
        }
        return owned;
    }
    public boolean isDefaultGet()
    {
        return getModel().getGoodInfoModel().getGet_method() == 0;
    }
    /**
     * True only when the get method is 2 and this level does not exceed the number of items. Level
     * 3 among 4 items gives true; level 5 among 4 gives false.
     */
    public boolean canUnlockByCount()
    {
        return getModel().getGoodInfoModel().getGet_method() == 2 && getLevel() <= getCount();
    }

    /**
     * Modes other than 1 and 4, including mode 2, get a fresh empty list.
     */
    public List<PriceInfoModel> getPrices()
    {
        List<PriceInfoModel> priceInfoModelList;

        switch (priceMode)
        {
            case 1://正常价格列表
                priceInfoModelList = model.getGoodInfoModel().getNormalPrice();
                break;
            case 4://节日活动价格列表
                priceInfoModelList = model.getGoodInfoModel().getHappyPrice();
                break;
            default:
                priceInfoModelList = new ArrayList<>();
                break;
        }
        return priceInfoModelList;
    }

    public int getCount()
    {
        return getItems().size();
    }

    public String getCurrentDisplayName()
    {
        return getDisplayName(model);
    }

    public ArticleBaseModel getModel()
    {
        return model;
    }

    /**
     * Returns the currency image URL that CurrencyHelper holds for the price type.
     */
    public String getLevelName(int priceType)
    {
        return CurrencyHelper.getInstance().getCurrencyImageUrl(priceType);
    }

    public void jumpToGet()
    {
        JumpHelper.handleUrlWithDesc(detailView.getContext(), model.getGoodInfoModel().getBtn_jumpurl(),
                model.getGoodInfoModel().getGet_method_desc(), 6);
    }

    public void openValuableDetail()
    {
        // The total is read before addShowWorth runs, so the view gets the total from before this
        // item's worth was added.
        int curTotal = LoginUserStore.getTotalShow();
        //增加当前所有的总价值
        ArticleTypeRegistry.getInstance().addShowWorth(model.getItemType(), model.getId());
        // Once the view shows, onConfirm runs and so reaches onAction(true).
        ValuableWholeView.showWithoutFirst(detailView.getContext(), model.getItemType(), model.getId(), curTotal, false, new OnShowListener() {
            @Override
            public void onShow() {
                onConfirm();
            }
        }, 2);
    }
}
