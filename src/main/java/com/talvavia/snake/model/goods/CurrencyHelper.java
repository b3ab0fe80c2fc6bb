/*
 * Maps integer money types to currency data for the rest of the app, through one lazily created
 * shared instance. Names, image URLs and icons come from the configured entries in CurrencyStore,
 * so a type missing there yields null. Balance checks and additions do not use the store: each
 * supported type is sent to its own LoginUserStore getter or adder. Unit names are a fixed switch
 * that also covers types with no balance handling here.
 */
package com.talvavia.snake.model.goods;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.article.store.CurrencyStore;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * Currency lookups, balance checks and display names
 */
public class CurrencyHelper {
    /**
     * Create a 16dp ImageSpan of the currency icon
     *
     * @param context   context
     * @param moneyType Currency type
     * @return ImageSpan, return null if there is no url or the bitmap is not loaded
     */
    public ImageSpan createCurrencyIcon(Context context, int moneyType) {
        // Get currency image URL
        String currencyUrl = getCurrencyImageUrl(moneyType);
        // No configured currency or an empty image URL means there is nothing to draw, so no
        // bitmap load is attempted.
        if (TextUtils.isEmpty(currencyUrl)) {
            return null;
        }

        Bitmap bitmap = ImageLoader.loadBitmap(currencyUrl);
        if (bitmap == null) {
            return null;
        }

        // The icon is scaled to a square of 16dp converted to pixels, whatever the source aspect
        // ratio, so it matches the text line it sits in.
        int imageSize = DensityUtil.dp2px(16.0F); // use 16dp as fixed size
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, imageSize, imageSize, true);

        // Create ImageSpan
        return new ImageSpan(context, scaledBitmap, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile CurrencyHelper instance = null;

    public static CurrencyHelper getInstance() {
        if (instance == null) {
            synchronized (CurrencyHelper.class) {
                if (instance == null) {
                    instance = new CurrencyHelper();
                }
            }
        }
        return instance;
    }


    // =============================Currency=============================

    // Check if this currency type is configured
    public boolean hasCurrency(int moneyType) {
        Currency currency = CurrencyStore.getInstance().getCurrencyByMoneyType(moneyType);
        return currency != null;
    }

    /**
     * Returns false for any type not listed, including configured currencies such as 1, 5 and 7.
     * Example: num 50 with type 8 and a crystal balance of 50 gives true, because the test is >=.
     */
    public boolean checkCurrencyEnough(int num, int moneyType) {
        boolean enough = false;
        switch (moneyType) {
            case 2:
                long appleCount = LoginUserStore.getDiamond();
                enough = appleCount >= num;
                break;
            case 3:
                long happyCoinCount = LoginUserStore.getHappyCoin();
                enough = happyCoinCount >= num;
                break;
            case 4:
                // Type 4 is held as the count of a fixed item id rather than as its own balance,
                // and addCurrency adds to that same id, so the two stay in step.
                long ticketCount = LoginUserStore.getItemCount(20004);
                enough = ticketCount >= num;
                break;
            case 6:
                long goldBeanCount = LoginUserStore.getGoldCoin();
                enough = goldBeanCount >= num;
                break;
            case 8:
                long crystalCount = LoginUserStore.getCrystal();
                enough = crystalCount >= num;
                break;
            case 9:
                long honorCrystalCount = LoginUserStore.getHonorCrystal();
                enough = honorCrystalCount >= num;
                break;
            case 10:
                long silverCoinCount = LoginUserStore.getColorfulBean();
                enough = silverCoinCount >= num;
                break;
            default:
                break;
        }
        return enough;
    }

    public Currency getCurrency(int moneyType) {
        return CurrencyStore.getInstance().getCurrencyByMoneyType(moneyType);
    }


    /**
     * Types not listed are ignored without any signal, so a caller cannot tell whether the balance
     * changed.
     */
    public void addCurrency(int moneyType, int count) {
        switch (moneyType) {
            case 2:
                LoginUserStore.addDiamond(count);
                break;
            case 3:
                // This adder takes a long, so the int count is widened first.
                LoginUserStore.addHappyCoin((long) count);
                break;
            case 4:
                LoginUserStore.addPropCount(20004, count);
                break;
            case 6:
                LoginUserStore.addGoldCoin(count);
                break;
            case 8:
                LoginUserStore.addCrystal(count);
                break;
            case 9:
                LoginUserStore.addHonorCrystal(count);
                break;
            case 10:
                LoginUserStore.addColorfulBean(count);
                break;
            default:
                break;
        }
    }


    // Get the image URL based on currency type
    public String getCurrencyImageUrl(int moneyType) {
        // Null when the type has no configured currency, and createCurrencyIcon checks for that.
        Currency currency = getCurrency(moneyType);
        if (currency != null) {
            return currency.getImgurl();
        }
        return null;
    }

    // Get currency name based on currency type
    public String getCurrencyName(int moneyType) {
        Currency currency = getCurrency(moneyType);
        if (currency != null) {
            return currency.getName();
        }
        return null;
    }


    // Get currency unit
    public String getCurrencyUnitName(int moneyType) {
        // Unlike getCurrencyName this never consults CurrencyStore and never returns null. Any
        // type outside 1 to 10 gets the generic fallback name.
        String moneyName;
        switch (moneyType) {
            case 10:
                moneyName = "银币";
                break;
            case 2:
                moneyName = "苹果";
                break;
            case 3:
                moneyName = "欢乐币";
                break;
            case 4:
                moneyName = "奖券";
                break;
            case 5:
                moneyName = "RMB";
                break;
            case 1:
                moneyName = "金币";
                break;
            case 6:
                moneyName = "金豆";
                break;
            case 7:
                moneyName = "猜猜币";
                break;
            case 8:
                moneyName = "水晶";
                break;
            case 9:
                moneyName = "荣耀水晶";
                break;
            default:
                moneyName = "货币";
        }
        return moneyName;
    }
}
