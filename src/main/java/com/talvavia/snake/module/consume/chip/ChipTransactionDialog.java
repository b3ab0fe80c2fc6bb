/*
 * Lets the player pick how many of a chip to sell and then sells them. In setupData the seek bar,
 * the plus and minus buttons and their long-press repeats all share one quantity field, kept
 * between 1 and the owned count. refreshQuantity redraws the "n/total" label and the income.
 * Tapping the sell area opens a confirmation whose text depends on whether the chip is personal
 * and complete. On confirmation ChipApi sells the chips, the callback updates the skin or
 * kill-style caches and the matching local currency balance, and then this dialog closes and a
 * ChipSellSuccessDialog opens.
 */
package com.talvavia.snake.module.consume.chip;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnDismissListener;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.LongClickButton;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.progress.SeekbarView;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.module.consume.article.base.detail.DialogWithDoubleButtonAndDesc;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ChipApi;
import com.talvavia.snake.module.network.api.RewardCountHandler;

/**
 * 碎片详情页
 */
public class ChipTransactionDialog extends DialogContainerView {
    public MaterialBaseModel material;
    public TextView nameTv;
    public ImageView thumbIv;
    public TextView sellNumTipTv;
    public TextView sellBuyTv;
    public TextView incomeTv;
    public View sellLayout;

    /**
     * The click and repeat listeners check a button against these fields by identity to tell minus
     * from plus.
     */
    private LongClickButton minusBtn, plusBtn;
    private SeekbarView seekBar;
    /**
     * Owned count from the belong info, set in setupData; it is the upper bound for quantity and
     * the seek bar maximum.
     */
    private int maxCount;

    private ImageView currencyIv, closeIv;
    private RelativeLayout sellLay;
    private TextView explainTv;
    private AutoGifImageView levelIv;
    private LinearLayout sellNumTipLay;

    int quantity = 1;//出售数量

    public ChipTransactionDialog(Context context, MaterialBaseModel material) {
        super(context);
        this.material = material;
        initView();
    }

    /**
     * Every control path ends here, so the label and income always match the stored quantity. For
     * example, progress 3 with 10 owned and a price of 20 shows "3/10" and "60".
     */
    private void refreshQuantity(int progress) {
        this.quantity = progress;
        sellNumTipTv.setText(progress + "/" + material.getBelongInfo().getCount());
        incomeTv.setText(material.getInfo().getSellPrice() * progress + "");
    }

    /**
     * The builder is configured in mode 1 with the back key enabled, so the dialog can be closed
     * by back as well as by the close icon.
     */
    public static void show(Context context, MaterialBaseModel material) {
        DialogBuilder.create().
                setContentView(new ChipTransactionDialog(context, material)).
                setMode(1).
                setBackKeyEnabled(true).build();
    }

    private void initView() {
        inflate(getContext(), R.layout.chip_transaction_dialog, this);

        nameTv = (TextView) findViewById(R.id.chip_transact_name_tv);
        thumbIv = (ImageView) findViewById(R.id.chip_transact_imv);

        sellNumTipTv = (TextView) findViewById(R.id.chip_sell_num_tip_tv);
        sellBuyTv = (TextView) findViewById(R.id.chip_transact_sell_buy_tv);
        incomeTv = (TextView) findViewById(R.id.chip_final_income_tv);

        sellLayout = findViewById(R.id.chip_transact_sell_layout);
        minusBtn = (LongClickButton) findViewById(R.id.chip_transact_minus_iv);
        plusBtn = (LongClickButton) findViewById(R.id.chip_transact_plus_iv);
        seekBar = (SeekbarView) findViewById(R.id.chip_transact_seek_bar_view);
        currencyIv = (ImageView) findViewById(R.id.chip_transact_currency_iv);
        closeIv = (ImageView) findViewById(R.id.chip_transact_close_iv);
        sellLay = (RelativeLayout) findViewById(R.id.chip_sell_lay);
        explainTv = (TextView) findViewById(R.id.chip_sell_explain_tv);
        levelIv = (AutoGifImageView) findViewById(R.id.chip_transact_level_iv);
        sellNumTipLay = (LinearLayout) findViewById(R.id.chip_sell_num_tip_lay);

        // The seek bar is initialised before bindListeners and setupData set its listener and its
        // range.
        seekBar.init();

        bindListeners();
        setupData();
    }

    private void bindListeners() {

        minusBtn.setOnClickListener(clickListener);
        plusBtn.setOnClickListener(clickListener);
        seekBar.setOnProgressListener(seekListener);

        // Holding plus raises quantity by one on each repeat, but never above maxCount. The seek
        // bar is moved and the texts refreshed so all controls agree.
        plusBtn.setLongClickRepeatListener(new LongClickButton.RepeatListener() {
            @Override
            public void onRepeat() {
                if (quantity < maxCount) {
                    quantity += 1;
                    seekBar.setProgress(quantity);
                    refreshQuantity(quantity);
                }
            }
        });

        // Holding minus lowers quantity by one on each repeat, but never below 1, which matches
        // the seek bar minimum set in setupData.
        minusBtn.setLongClickRepeatListener(new LongClickButton.RepeatListener() {
            @Override
            public void onRepeat() {
                if (quantity > 1) {
                    quantity -= 1;
                    seekBar.setProgress(quantity);
                    refreshQuantity(quantity);
                }
            }
        });

        // This listener is bound even when the chip is not salable. setupData then disables the
        // view in that case.
        sellLayout.setOnClickListener(new SingleClickListener() {

            @Override
            public void onClicked(View v) {
                // The default wording is for a generic chip. It is replaced below only when the
                // chip is personal, and the coloured spans apply only to personal chips that are
                // not yet complete.
                CharSequence tip = "该碎片为通用碎片，可兑换多款外观。是否出售该碎片，获得" + getTailDesc();
                if (material.getInfo().isPersonal()) {
                    if (material.getInfo().hasComplete()) {
                        tip = "是否出售该碎片，获得" + getTailDesc();
                    } else {
                        tip = "该碎片尚未集齐，是否出售该碎片，获得" + getTailDesc();
                        SpannableString spanTip = new SpannableString(tip);
                        // Offsets 0 to 7 cover the opening seven-character clause before the first
                        // comma.
                        spanTip.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#FA2033")),
                                0, 7,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // This span starts after that comma and stops seven characters before the
                        // end. How much of the income and currency tail it covers depends on the
                        // length of that tail.
                        spanTip.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#43478C")),
                                8, tip.length() - 7,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tip = spanTip;
                    }
                }

                DialogWithDoubleButtonAndDesc.show(getContext(), tip, "取消", "确定", null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The quantity field is read when the confirm button is tapped,
                                // not when the confirmation opened. It is read again in onCount
                                // for the cache notifications and the success dialog.
                                ChipApi.exchangeChip(material.getId(), quantity, new RewardCountHandler.RewardCountCallback() {
                                    @Override
                                    public void onCount(int count) {
                                        if (material.getInfo().getChip_type() == 4)//皮肤
                                            SkinManager.getInstance().postSkinEvent(material.getId(), quantity);//通知正在使用的皮肤状态
                                        else if (material.getInfo().getChip_type() == 6)
                                            KillStyleCache.getInstance().notifyChanged(material.getId(), quantity);//通知使用中的杀人动画状态

                                        // The count returned by the server is added to the balance
                                        // chosen by the sell price type. Any other type leaves
                                        // local balances unchanged.
                                        if (material.getInfo().getSellPriceType() == 8) {
                                            LoginUserStore.addCrystal(count);
                                        } else if (material.getInfo().getSellPriceType() == 9) {
                                            LoginUserStore.addHonorCrystal(count);
                                        } else if (material.getInfo().getSellPriceType() == 10) {
                                            LoginUserStore.addColorfulBean(count);
                                        }else if (material.getInfo().getSellPriceType() == 4) {
                                            LoginUserStore.addPropCount(20004, count);
                                        }
                                        // This dialog closes before the success dialog is built.
                                        // showSuccessDialog still uses this view's context and its
                                        // material and quantity.
                                        close();
                                        showSuccessDialog();
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        // On failure the dialog closes, and a toast shows the
                                        // server's message after a fixed prefix.
                                        close();
                                        Toast.makeText(getContext(), "出售失败," + errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Runs during construction. If nothing is owned, the dialog closes at once and returns,
     * leaving the seek bar without a range and the text views unfilled.
     */
    private void setupData() {
        maxCount = material.getBelongInfo().getCount();
        if (maxCount <= 0) {
            close();
            return;
        }
        // The range is set before the progress, so the starting quantity of 1 falls within [1,
        // maxCount].
        seekBar.setMaxProgress(maxCount);
        seekBar.setMinProgress(1);
        seekBar.setProgress(quantity);


        nameTv.setText(material.getDisplayName());
        ImageLoader.displayImage(material.getGoodInfoModel().getThumbnail(), thumbIv);
        sellNumTipTv.setText(quantity + "/" + maxCount);
        incomeTv.setText(material.getInfo().getSellPrice() * quantity + "");
        // A chip that is not salable hides the income and count rows, shows the explanation text
        // instead, and disables the sell area so the confirmation cannot open.
        if (material.getInfo().isSalable()) {
            sellLay.setVisibility(VISIBLE);
            explainTv.setVisibility(GONE);
            sellNumTipLay.setVisibility(VISIBLE);
            sellLayout.setEnabled(true);

            String currencyName = CurrencyHelper.getInstance().
                    getCurrencyUnitName(material.getInfo().getSellPriceType());
            // The label pairs a fixed prefix with the unit name that CurrencyHelper returns for
            // the sell price type.
            sellBuyTv.setText("获得" + currencyName);

            ImageLoader.displayImage(material.getInfo().getSellCurrencyIconUrl(), currencyIv);
        } else {
            sellLay.setVisibility(GONE);
            sellNumTipLay.setVisibility(GONE);
            explainTv.setVisibility(VISIBLE);
            sellLayout.setEnabled(false);
        }

        // The level image stays in its layout visibility unless a level URL is present, in which
        // case the GIF is loaded.
        if (!TextUtils.isEmpty(material.getInfo().getLevelUrl())) {
            levelIv.setVisibility(VISIBLE);
            levelIv.loadGif(material.getInfo().getLevelUrl());
        }
    }

    /**
     * Builds the tail of the confirmation text as income, unit name and a question mark. For
     * example, a price of 30 and a quantity of 4 give "120", then the unit name, then "?".
     */
    final String getTailDesc() {
        int income = material.getInfo().getSellPrice() * quantity;
        int type = material.getInfo().getSellPriceType();
        String currencyName = CurrencyHelper.getInstance().
                getCurrencyUnitName(type);
        return income + currencyName + "?";
    }


    /**
     * One shared listener handles single taps on both buttons with the same bounds as the
     * long-press repeats, so a tap and a repeat step change the quantity alike.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == minusBtn) {
                if (quantity > 1) {
                    quantity -= 1;
                    seekBar.setProgress(quantity);
                    refreshQuantity(quantity);
                }
            } else if (v == plusBtn) {
                if (quantity < maxCount) {
                    quantity += 1;
                    seekBar.setProgress(quantity);
                    refreshQuantity(quantity);
                }
            }
        }
    };


    /**
     * Dragging the seek bar copies its progress into quantity through refreshQuantity, and the
     * bar's own min and max keep it in range.
     */
    SeekbarView.OnProgressListener seekListener = new SeekbarView.OnProgressListener() {
        @Override
        public void onProgressChange(SeekbarView sbv, int progress) {
            refreshQuantity(progress);
        }

        @Override
        public void onProgressEnd() {

        }
    };

    /**
     * The success dialog is given the quantity that was sold, and its total is recomputed as price
     * times quantity rather than taken from the server count.
     */
    void showSuccessDialog() {
        final ChipSellSuccessDialog contentView = new ChipSellSuccessDialog(getContext(), material, quantity);

        DialogHelper.showDialog(getContext(),
                contentView,
                1,
                new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On dismiss the content view is closed as well.
                        contentView.close();
                    }
                },
                null);
    }

}
