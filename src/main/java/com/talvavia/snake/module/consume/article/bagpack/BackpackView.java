/*
 * Backpack screen built on ArticleBaseView, whose side list has three groups whose children carry
 * category ids: skins 2 and kill effects 3, chip categories 7 and 8, and props 4, gifts 6 and
 * rings 5. Selecting a chip category switches the currency bar according to the chip shop flag.
 * While attached to a window the view is registered on the EventBus, so item, chip, prop and ring
 * events reselect the matching category or refresh the display.
 */
package com.talvavia.snake.module.consume.article.bagpack;

import android.content.Context;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandChild;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandData;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandGroup;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.event.IntValue;
import com.talvavia.snake.model.event.BroadcastEvent;
import com.talvavia.snake.model.event.ItemChangedEvent;
import com.talvavia.snake.model.event.RemoveSkinChipEvent;
import com.talvavia.snake.model.event.RingUsedEvent;
import com.talvavia.snake.model.event.UseMyRingToProposeEvent;
import com.talvavia.snake.module.consume.article.bagpack.contentview.BackPackDisplayView;
import com.talvavia.snake.module.consume.article.base.ArticleBaseView;
import com.talvavia.snake.module.home.main.event.store.StoreTypes;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.social.SocialView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackpackView extends ArticleBaseView {


    /**
     * Set from outside; when true, a ring-to-propose event closes this screen instead of opening
     * the social view.
     */
    public boolean pendingShow = false;

    /**
     * Opens on category 2 and shows through FragmentUtil, while show below pushes onto a given
     * container instead.
     */
    public static BackpackView createWithJump(Context context, StoreTypes.StoreType from) {
        BackpackView view = new BackpackView(context);
        view.setJumpFrom(from);
        view.setOpenTab(2);
        FragmentUtil.showFragment(context, view);
        return view;
    }

    public static BackpackView show(FragmentContainer fc, StoreTypes.StoreType from, int openTab) {
        BackpackView view = new BackpackView(fc.getContext());
        view.setJumpFrom(from);
        view.setOpenTab(openTab);
        fc.push(view);
        return view;
    }

    public static void showTab(FragmentContainer fc, int openTab) {
        show(fc, StoreTypes.StoreType.Jump_None, openTab);
    }

    public static void showFrom(FragmentContainer fc, StoreTypes.StoreType from) {
        show(fc, from, 2);
    }

    /**
     * Ignores its argument, so the from value given to the factories has no effect here.
     */
    public void setJumpFrom(StoreTypes.StoreType from) {

    }

    /**
     * Takes a category id such as 2 or 7, not a list position; findPositionById maps it to the
     * position.
     */
    public void setOpenTab(int id) {
        expandListView.setSelectedTab(findPositionById(id));
    }

    public BackpackView(Context context) {
        this(context, null);
    }

    public BackpackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCurrencyView();
        // Moves the title by 54 dp converted to pixels, negated.
        setTitleOffset(-DensityUtil.dpToPx(54));
    }

    private void initCurrencyView() {
        refreshCurrentCategory();
    }

    private void refreshCurrentCategory() {
        getMyCurrencyView().showAddButton(false);
    }

    @Override
    public void selectCategoryAndNotify(int category) {
        super.selectCategoryAndNotify(category);
        if (category == 7 || category == 8) {

            getMyCurrencyView().setCrystalVisible(OnlineBetaManager.getInstance().isChipShopEnabled());
            getMyCurrencyView().setCrystalPurpleVisible(OnlineBetaManager.getInstance().isChipShopEnabled());

            getMyCurrencyView().setGoldCoinVisible((OnlineBetaManager.getInstance().isChipShopEnabled() ? false : true));

            getUserShowIconView().setVisibility(OnlineBetaManager.getInstance().isChipShopEnabled() ? GONE : VISIBLE);

        } else {
            getMyCurrencyView().setCrystalVisible((false));
            getMyCurrencyView().setCrystalPurpleVisible((false));

            getMyCurrencyView().setGoldCoinVisible((true));
            getUserShowIconView().setVisibility(VISIBLE);
        }

    }

    @Override
    public void onShow(FragmentContainer fc) {
        super.onShow(fc);
    }

    @Override
    public ExpandData getExpandListModel() {
        return getBagPackExpandListUIData();
    }

    @Override
    protected int getTitleText() {
        return R.drawable.title_back_pack;
    }

    /**
     * Groups and child lists pair by index, so the order of children.add must match the order of
     * groups.add. The ints are category ids used by setOpenTab and selectCategoryAndNotify, not
     * positions.
     */
    public ExpandData getBagPackExpandListUIData() {
        ArrayList<ExpandGroup> groups = new ArrayList<>();
        groups.add(new ExpandGroup("皮肤", true));
        groups.add(new ExpandGroup("碎片", true));
        groups.add(new ExpandGroup("道具", true));

        ArrayList<ArrayList<ExpandChild>> children = new ArrayList<>();
        ArrayList<ExpandChild> g0 = new ArrayList<>();
        g0.add(new ExpandChild("皮肤", 2));
        g0.add(new ExpandChild("击杀效果", 3));
        ArrayList<ExpandChild> g1 = new ArrayList<>();
        g1.add(new ExpandChild("皮肤", 7));
        g1.add(new ExpandChild("击杀效果", 8));
        ArrayList<ExpandChild> g2 = new ArrayList<>();
        g2.add(new ExpandChild("功能道具", 4));
        g2.add(new ExpandChild("礼物", 6));
        g2.add(new ExpandChild("戒指", 5));
        children.add(g0);
        children.add(g1);
        children.add(g2);
        return new ExpandData(groups, children);
    }

    @Override
    public void initViews() {
        // The display view created here is the one notifySkinEvent refreshes later.
        displayView = new BackPackDisplayView(getContext());
        addContentView(displayView);
    }


    /**
     * Receives the item type posted by AssemblePresenter after a successful assemble; 3 and 5 both
     * refresh the adapter and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifySkinEvent(IntValue tag) {
        if (tag.value == 5) {
            displayView.refreshAdapter();
        } else if (tag.value == 3) {
            displayView.refreshAdapter();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached, so events posted while detached do not reach
        // this view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        removeCallbacks(null);
    }

    /**
     * Each handler below reselects the category its event touches: props 4 here, kill effect chips
     * 8, skin chips 7 and rings 5, which also reruns the currency bar switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPropUsedEvent(BroadcastEvent event) {

        selectCategoryAndNotify(4);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveKillStyleChipEvent(ItemChangedEvent event) {

        selectCategoryAndNotify(8);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveSkinChipEvent(RemoveSkinChipEvent event) {

        selectCategoryAndNotify(7);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRingUsedEvent(RingUsedEvent event) {
        selectCategoryAndNotify(5);
    }

    /**
     * Type 2 opens the social view with argument 1; other types do nothing unless pendingShow is
     * set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUseMyRingToProposeEvent(UseMyRingToProposeEvent event) {
        if (pendingShow) {
            finish();
        } else {
            if (event.type == 2) {
                SocialView.show(getContext(), 1);
            }
        }
    }

}
