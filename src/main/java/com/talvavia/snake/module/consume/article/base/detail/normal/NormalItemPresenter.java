/*
 * Base presenter for normal-item detail pages. It supplies the name, a description split at its
 * first newline, and the price list chosen by priceMode. buy takes one of two paths by price type.
 * Type 5 pays through PayManager with an order built from the item's AppleInfo; any other type
 * goes through PurchaseHelper, whose purchase step calls the onBeforeBuy hook. Both paths end in
 * onBuySuccess, which tells the view and then shows a toast.
 */
package com.talvavia.snake.module.consume.article.base.detail.normal;

import android.text.TextUtils;

import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseTask;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.module.pay.order.PayOrderBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * normal类型物品详情页的presenter基类
 */
public abstract class NormalItemPresenter<T extends BelongCountableBaseModel>
{
    protected T goodsModel;
    protected NormalItemDetailContract.NormalItemDetailView view;
    protected int priceMode;

    public NormalItemPresenter(T goodsModel, NormalItemDetailContract.NormalItemDetailView view, int priceMode)
    {
        this.goodsModel = goodsModel;
        this.view = view;
        this.priceMode = priceMode;
    }

    /**
     * 标题2
     *
     * @return
     */
    public String getName()
    {
        return goodsModel.getGoodInfoModel().getName();
    }

    /**
     * 价格类型对应的货币显示信息
     */
    public String getPriceName(int priceType)
    {
        return CurrencyHelper.getInstance().getCurrencyImageUrl(priceType);
    }

    /**
     * 点击购买按钮
     *
     * @param price PriceInfoModel
     */
    public void buy(final PriceInfoModel price)
    {
        // payAmount is used only on the PurchaseHelper path, and targetAppleInfo only on the type
        // 5 path.
        int payAmount = price.getDiscountPrice();
        AppleInfo targetAppleInfo = goodsModel.getGoodInfoModel().getTargetAppleInfo();
        if(price.type == 5){
            // The order carries the item's id and type along with its AppleInfo; payWithLoginCheck
            // takes care of the payment from there.
            PayManager.payWithLoginCheck(view.getContext(), PayOrderBuilder.of(targetAppleInfo).setItemId(goodsModel.getId()).setItemType(goodsModel.getItemType()), new ApplePayCallback() {
                @Override
                public void onFail(String errorMsg) {
                    showToast(errorMsg);
                }

                @Override
                public void onSuccess(AppleInfo appleInfo) {
                    onBuySuccess();
                }
            });
        }else {
            PurchaseHelper.purchase(view.getContext(), payAmount, price.type,
                    PayParams.forArticle(goodsModel), true, new PurchaseTask() {
                        @Override
                        protected void purchase(SimpleHandler.SimpleCallback callback) {
                            onBeforeBuy(price, callback);
                        }

                        @Override
                        public void onError(String error) {
                            showToast(error);
                        }

                        @Override
                        public void onSuccess() {
                            onBuySuccess();
                        }
                    });
        }
    }

    /**
     * Empty by default, so the purchase callback is never invoked unless a subclass overrides
     * this.
     */
    protected void onBeforeBuy(PriceInfoModel price, SimpleHandler.SimpleCallback callback) {
    }

    /**
     * Both purchase paths report errors through this method, so one override changes both.
     */
    protected void showToast(String error) {
        ToastUtil.show(error);
    }

    /**
     * 显示购买价格按钮的列表
     */
    public List<PriceInfoModel> getPrices()
    {
        List<PriceInfoModel> priceInfoModelList;

        switch (priceMode)
        {
            case 1://正常价格列表
                priceInfoModelList = goodsModel.getGoodInfoModel().getNormalPrice();
                break;
            case 4://节日活动价格列表
                priceInfoModelList = goodsModel.getGoodInfoModel().getHappyPrice();
                break;
            default:
                priceInfoModelList = new ArrayList<>();
                break;
        }
        return priceInfoModelList;
    }

    /**
     * 购买成功
     */
    protected void onBuySuccess()
    {
        // The view is told first, so its buttons switch to the owned state before the toast
        // appears.
        view.onBuySuccess();
        ToastUtil.show("购买成功");
    }

    /**
     * desc的后一半*
     *
     * @return string
     */
    public String getDesc()
    {
        return getDescPart(false);
    }

    /**
     * desc的前一半*
     *
     * @return string
     */
    public String getDetailDesc()
    {
        return getDescPart(true);
    }

    /**
     * desc是否是多行显示*
     *
     * @return boolean
     */
    public boolean hasMultiLineDesc()
    {
        String desc = this.goodsModel.getGoodInfoModel().getDesc();
        // String.split drops trailing empty strings, so "A\n" counts as one line, while "A\nB"
        // counts as multi-line.
        return !TextUtils.isEmpty(desc) ? desc.split("\n").length > 1 : false;
    }

    public void onShow()
    {
    }

    /**
     * 分割字符串，取出需要的部分
     * 如果有换行符，取第一个或者第二个。没有换行符的直接显示
     *
     * @param countFirst 是否取第一个
     * @return string desc
     */
    private String getDescPart(boolean countFirst)
    {
        String desc = goodsModel.getGoodInfoModel().getDesc();
        // A null description is treated as empty; splitting "" yields one empty element, so both
        // parts come back empty.
        String[] tempString = (desc == null ? "" : desc).split("\n");
        String returnString;

        if (tempString.length > 1)
        {
            int index = desc.indexOf("\n");
            // The first part ends before the first newline, and the second keeps that newline and
            // everything after it. "A\nB\nC" gives "A" and "\nB\nC".
            returnString = countFirst ? desc.substring(0, index) : desc.substring(index, desc.length());
        } else
        {
            // A single-line description is returned whole as the first part and as "" for the
            // second; "A\n" gives "A".
            returnString = countFirst ? tempString[0] : "";
        }
        return returnString;
    }
}
