/*
 * Base dialog view for the detail page of a countable normal item. The constructor stores the item
 * and page type, asks the subclass for a presenter, inflates the layout, and fills in names,
 * descriptions and buttons. Each price button carries an Integer tag as its intent: 0 or 1 buys
 * with the first or second price, and 5 calls the presenter's onShow. One shared click listener
 * reads the tag and dispatches it. After a successful purchase the page switches to type 2 and the
 * buttons are redrawn in their use state.
 */
package com.talvavia.snake.module.consume.article.base.detail.normal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudio;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.module.consume.article.itemdetail.PriceButton;

import java.util.List;

/**
 * normal类型物品的详情页基类
 */
abstract public class AbstractNormalItemDetailView<T extends BelongCountableBaseModel> extends DialogContainerView implements NormalItemDetailContract.NormalItemDetailView {
    /**
     * 1 and 4 show price buttons and 2 shows the owned state; onBuySuccess changes it to 2.
     */
    protected int pageType;
    protected T item;

    protected TextView nameText;
    private TextView descText;

    private TextView singleDescText;
    private TextView usageText;
    protected TextView previewDescText;
    protected ImageView closeView;
    protected PriceButton firstPriceButton;
    protected PriceButton secondPriceButton;
    /**
     * Raw type, so prices come back as plain objects and dealWithButtonClick casts them.
     */
    protected NormalItemPresenter presenter;

    public AbstractNormalItemDetailView(Context context, T item, int pageType)
    {
        super(context);
        this.pageType = pageType;
        this.item = item;
        // Called from the constructor before subclass field initializers run, so an override can
        // rely only on its arguments and on the fields set above.
        this.presenter = createPresenter(item, pageType);
        // Must come before bindData, which writes into the views that initViews looks up.
        initViews();
        bindData();
    }

    protected abstract NormalItemPresenter createPresenter(T item, int pageType);

    protected void bindData()
    {
        // Each text view is filled and shown only when its text is non-empty; otherwise its
        // visibility is left as the layout set it.
        if (!TextUtils.isEmpty(presenter.getName()))
        {
            nameText.setText(presenter.getName());
            nameText.setVisibility(VISIBLE);
        }

        // With a multi-line description the first line goes to usageText and the rest to descText.
        // "A\nB" shows "A" and "\nB", since the second part starts at the newline. A single-line
        // description goes whole into singleDescText.
        if (presenter.hasMultiLineDesc())
        {
            if (!TextUtils.isEmpty(presenter.getDesc()))
            {
                descText.setText(presenter.getDesc());
                descText.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(presenter.getDetailDesc()))
            {
                usageText.setText(presenter.getDetailDesc());
                usageText.setVisibility(VISIBLE);
            }
        } else
        {
            if (!TextUtils.isEmpty(presenter.getDetailDesc()))
            {
                singleDescText.setText(presenter.getDetailDesc());
                singleDescText.setVisibility(VISIBLE);
            }
        }

        refreshButtons();
    }

    protected void refreshButtons()
    {
        // Page types other than 1, 2 and 4 leave both buttons untagged, so clicking them does
        // nothing.
        switch (pageType)
        {
            case 1:
            case 4:
                refreshPriceButtons();
                firstPriceButton.setTag(0);
                secondPriceButton.setTag(1);
                break;
            case 2://处于 [拥有可使用的状态的道具] 处
                firstPriceButton.setVisibility(GONE);
                secondPriceButton.setVisibility(VISIBLE);
                // Tag 5 is set whatever the label says, so pressing "我知道了" also calls
                // presenter.onShow.
                if(isUsable()) secondPriceButton.setBtnText("使用");
                else secondPriceButton.setBtnText("我知道了");
                secondPriceButton.setTag(5);
                break;
        }
    }

    /**
     * 刷新价格按钮
     */
    private void refreshPriceButtons()
    {
        // One price fills only the first button and hides the second. With two or more, only the
        // first two are shown. With an empty list the first button is made visible but never
        // filled. Type 5 prices show an RMB price, and the others show amount, discount and
        // currency image.
        List<PriceInfoModel> priceList = presenter.getPrices();
        firstPriceButton.setVisibility(VISIBLE);
        if (priceList.size() == 1)
        {
            PriceInfoModel model1 = priceList.get(0);
            if (model1.type == 5)
            {
                firstPriceButton.setRmbPrice(model1.getRMBPrice());
            } else
            {
                firstPriceButton.setPrice(model1.num, model1.discount, presenter.getPriceName(model1.type), model1.type);
            }
            secondPriceButton.setVisibility(GONE);
        } else if (priceList.size() >= 2)
        {
            secondPriceButton.setVisibility(VISIBLE);
            PriceInfoModel model1 = priceList.get(0);
            if (model1.type == 5)
            {
                firstPriceButton.setRmbPrice(model1.getRMBPrice());
            } else
            {
                firstPriceButton.setPrice(model1.num, model1.discount, presenter.getPriceName(model1.type), model1.type);
            }

            PriceInfoModel model2 = priceList.get(1);
            if (model2.type == 5)
            {
                secondPriceButton.setRmbPrice(model2.getRMBPrice());
            } else
            {
                secondPriceButton.setPrice(model2.num, model2.discount, presenter.getPriceName(model2.type), model2.type);
            }
        }
    }

    /**
     * Decides whether the owned-state button reads "使用" or "我知道了".
     */
    protected abstract  boolean isUsable();

    protected void initViews()
    {
        inflate(getContext(), R.layout.ring_detail_view, this);
        nameText = (TextView) findViewById(R.id.ring_name_tv);
        descText = (TextView) findViewById(R.id.ring_desc_tv);
        usageText = (TextView) findViewById(R.id.ring_usage);

        singleDescText = (TextView) findViewById(R.id.single_desc);
        previewDescText = (TextView) findViewById(R.id.normal_item_preview_desc);
        closeView = (ImageView) findViewById(R.id.ks_detail_close);

        firstPriceButton = (PriceButton) findViewById(R.id.price_btn1);
        secondPriceButton = (PriceButton) findViewById(R.id.price_btn2);
        // The two price buttons and the close icon share one listener, which tells them apart by
        // view id.
        firstPriceButton.setOnClickListener(clickListener);
        secondPriceButton.setOnClickListener(clickListener);
        secondPriceButton.setBackgroundType(1);
        closeView.setOnClickListener(clickListener);

    }

    /**
     * Called by the presenter after payment. Switching pageType to 2 before refreshButtons turns
     * the buttons into the owned state.
     */
    @Override
    public void onBuySuccess()
    {
        ToastUtil.show("购买成功");
        pageType = 2;
        refreshButtons();
    }

    @Override
    public void onRefresh()
    {
    }

    @ClickAudio
    private void dealWithButtonClick(int intention)
    {
        switch (intention)
        {
            case 0:
                // Indexing the price list assumes the tag was set only when that many prices
                // exist; an empty list does nothing.
                if (!presenter.getPrices().isEmpty())
                    presenter.buy((PriceInfoModel) presenter.getPrices().get(0));
                break;
            // Tag 1 sits on the second button whenever pageType is 1 or 4, but that button is
            // visible only when there are at least two prices.
            case 1:
                presenter.buy((PriceInfoModel) presenter.getPrices().get(1));
                break;
            case 5://使用
                presenter.onShow();
                break;
        }
    }

    /**
     * The tag, not the button, decides the action; a tag that is not an Integer is ignored.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()){
                case R.id.price_btn1://第一个价格按钮
                case R.id.price_btn2://第二个价格按钮
                    Object button = v.getTag();
                    if(button instanceof Integer){
                        int type = (int) button;
                        dealWithButtonClick(type);
                    }
                    break;
                case R.id.ks_detail_close://关闭
                    close();
                    break;
            }
        }
    };

}
