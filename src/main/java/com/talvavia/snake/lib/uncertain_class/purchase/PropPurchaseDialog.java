/*
 * Shows a confirm dialog for buying a prop and then performs the purchase. showBuyConfirm finds
 * the prop, its unique price and its currency, loads the currency icon, and builds dialog texts in
 * which the currency name is drawn as that icon. Confirming calls buyProp, which runs
 * PurchaseHelper.purchase with a PurchaseTask that calls ServerApi.buyItem and, on success, raises
 * the local item count. Lookup and icon failures report callback.onError with an empty message;
 * cancelling reports nothing.
 */
package com.talvavia.snake.lib.uncertain_class.purchase;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.bitmap.BitmapUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.store.item.PropManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.pay.channel.PayParams;

import java.util.List;

/**
 * PropPurchaseDialog
 * Purchase interface for props.
 */

public class PropPurchaseDialog {

    /**
     * Pop a dialog with purchase interface for a prop
     *
     * @param propId prop id
     * @param callback Notified of the purchase result. {@link SimpleHandler.SimpleCallback}
     */
    public static void buyPropById(final Context context, final String propId, final SimpleHandler.SimpleCallback callback) {
        // Shows the same dialog without the daily use-limit note.
        showBuyConfirm(context, propId, false, callback);
    }

    /**
     * Purchase interface.
     */

    public static void showBuyConfirm(final Context context, final String propId, final boolean showUseLimit, final SimpleHandler.SimpleCallback callback) {

        // propId must be a decimal string; Integer.valueOf throws NumberFormatException otherwise,
        // and that exception is not caught here.
        final PropModel prop = findProp(Integer.valueOf(propId));
        if (prop == null) {
            // Error: cannot find prop
            if (callback != null) {
                callback.onError("");
            }
            return;
        }

        final PriceInfoModel unique_price_info = prop.getGoodInfoModel().getUniquePriceInfo();
        if (unique_price_info == null) {
            // Error: no price information for the prop
            if (callback != null) {
                callback.onError("");
            }
            return;
        }

        // The discounted price is both the amount shown and the amount charged on confirm.
        final int discountPrice = unique_price_info.getDiscountPrice();
        final Currency currency = CurrencyHelper.getInstance().getCurrency(unique_price_info.type);
        if (currency == null) {
            // Error: no currency information for the prop
            if (callback != null) {
                callback.onError("");
            }
            return;
        }

        // Everything after this point runs in the loader's listener, so the dialog appears only
        // once the icon has loaded.
        ImageLoader.loadImageWithListener(currency.getThumbnailOrImgUrl(), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // Error: failed to load icon of the currency
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String name = currency.getName();

                String message = "";
                // Ids 20002, 20001 and 20003 get a lead-in sentence, and other ids get only the
                // price part. For id 20001, price 50 and currency name coin, the text is
                // 您没有改名卡，是否消耗50coin购买.
                if (propId.equals("20002")) {
                    message += "喇叭不足，是否消耗";
                } else if (propId.equals("20001")) {
                    message += "您没有改名卡，是否消耗";
                } else if (propId.equals("20003")) {
                    message += "您没有战队改名卡，是否消耗";
                }
                message += discountPrice + name + "购买";
                if (propId.equals("20002")) {
                    // The horn note reads its limit from prop 20011 in the sale list and is added
                    // only when showUseLimit is true, which buyPropById never sets. A limit of 3
                    // prints as 3/3.
                    PropModel propMod = findPropInStore(20011);
                    if (propMod != null) {
                        if (showUseLimit) {
                            int MAX_USE_LIMIT = propMod.getInfo().getUseLimit();
                            message += "\n(欢乐币喇叭每日限使用" + MAX_USE_LIMIT + "/" + MAX_USE_LIMIT + "次)";
                        }
                    }
                }

                String message2 = discountPrice + name + "购买";
                // Both icon texts below use this one scaled bitmap.
                loadedImage = BitmapUtil.scaleToWidth(loadedImage, DensityUtil.dp2px(14.0F));
                // Each span covers the first occurrence of the name, so if the name also appears
                // in the lead-in, the icon lands there instead. The long text is the dialog
                // message, and the short one is the confirm-button label shown next to a cancel
                // label.
                DialogHelper.showDoubleButtonDialog(context,
                        null,
                        createIconText(context, loadedImage, message, message.indexOf(name), message.indexOf(name) + name.length()),
                        createIconText(context, loadedImage, message2, message2.indexOf(name), message2.indexOf(name) + name.length()), "取消", new ConfirmClickListener() {

                            // Confirm charges in the currency type of getPriceInfoModel() and
                            // passes the prop's own id.
                            @Override
                            public void onClickSure() {

                                // Buy the prop
                                buyProp(context, prop.getId(), discountPrice, prop.getGoodInfoModel().getPriceInfoModel().type, callback);
                            }

                            @Override
                            public void onClickCancel() {
                                //do nothing
                            }
                        });
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                // Error: failed to load icon of the currency
                if (callback != null) {
                    callback.onError("");
                }
            }
        });
    }

    /**
     * Find a prop from a list
     *
     * @param propId prop id
     * @return some prop
     */

    @Nullable
    private static PropModel findProp(int propId) {
        // Linear search over all props for the first one with prop type 1 and the given id; it
        // returns null when none match or the list is empty.
        List<PropModel> all_props = PropManager.getInstance().getAllProps();
        PropModel target_prop = null;
        for (PropModel p : all_props) {
            if (p.getInfo().getPropType() == 1 && p.getId() == propId) {
                target_prop = p;
                break;
            }
        }
        return target_prop;
    }

    /**
     * Build text whose [start, end) range is shown as the given icon.
     *
     * @return text with icon
     */

    private static CharSequence createIconText(Context context, Bitmap logo, String text, int start, int end) {
        // The image replaces the characters from start up to but not including end. For the text
        // xx50coin购买 with the name coin, start 4 and end 8 cover exactly coin.
        ImageSpan imageSpan = new ImageSpan(context, logo, DynamicDrawableSpan.ALIGN_BASELINE);
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Find certain prop in store.
     *
     * @param propId prop id
     * @return prop
     */

    @Nullable
    private static PropModel findPropInStore(int propId) {
        // Same search as findProp, but over the sale list.
        List<PropModel> all_props = PropManager.getInstance().getSaleProps();
        PropModel target_prop = null;
        for (PropModel p : all_props) {
            if (p.getInfo().getPropType() == 1 && p.getId() == propId) {
                target_prop = p;
                break;
            }
        }
        return target_prop;
    }

    /**
     * Purchase prop
     *
     * @param propId prop id
     * @param price  price
     * @param currencyType  currency (e.g. coin、diamond etc.)
     * @param callback Notified of the purchase result. {@link SimpleHandler.SimpleCallback}
     */

    public static void buyProp(final Context context, final int propId, final int price, final int currencyType,
                               final SimpleHandler.SimpleCallback callback) {

        // The same item id and the value 7 go to both the payment params and buyItem.
        PayParams param = PayParams.forItem(propId, 7);
        PurchaseHelper.purchase(context, price, currencyType, param, true, new PurchaseTask() {

            @Override
            protected void purchase(SimpleHandler.SimpleCallback buyCallback) {
                // PurchaseHelper calls this on the path where the balance already covers the
                // price; its callback deducts the currency locally and then calls onSuccess or
                // onError below. After a payment-channel purchase, PurchaseHelper calls
                // onPurchased instead, which this task leaves empty. For an uncovered currency
                // other than 2 or 10, it only shows a toast, so the callback here is not called in
                // those cases.
                ServerApi.buyItem(propId, currencyType, 7, 1, buyCallback);
            }

            @Override
            public void onSuccess() {

                ToastUtil.show("购买成功");

                // Update user's record
                LoginUserStore.setItemCount(propId, LoginUserStore.getItemCount(propId) + 1);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String msg) {

                // PurchaseHelper has already shown msg as a toast before this forwards it.
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

}
