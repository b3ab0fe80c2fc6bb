/*
 * Builds the store screen: a category list of two plain groups and two expandable groups whose
 * entries carry ids 0 to 5, with a StoreDisplayView as the content area. Picking a category goes
 * through selectCategoryAndNotify. It resets the sort bar, clears that id's red dot and notifies
 * every RedDotManager listener, which brings this view back into onStatesChanged to push per-entry
 * states into the list. While attached, the view is subscribed to EventBus and registered with
 * RedDotManager, and detaching undoes both. A goods-refresh event reloads the current category,
 * and a ring-proposal event either closes the view or opens the social screen.
 */
package com.talvavia.snake.module.consume.article.store;

import android.content.Context;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandChild;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandData;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandGroup;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.event.IntValueB;
import com.talvavia.snake.model.event.UseMyRingToProposeEvent;
import com.talvavia.snake.model.manager.article.store.reddot.RedDotManager;
import com.talvavia.snake.module.consume.article.base.ArticleBaseView;
import com.talvavia.snake.module.consume.article.store.contentview.StoreDisplayView;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.social.SocialView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreView extends ArticleBaseView implements RedDotManager.RedDotListener {
    /**
     * When true, every UseMyRingToProposeEvent closes this view instead of opening the social
     * screen; it starts false and is only read in the event handler below.
     */
    public boolean proposeMode = false;

    public StoreView(Context context) {
        this(context, null);
    }

    public StoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Currency visibility is decided once here from the beta switch; nothing in this class
        // reapplies it if the switch changes later.
        initCurrencyView();
        setTitleOffset(-DensityUtil.dpToPx(54.0F));
    }

    /**
     * Creates the view, selects the category with the given id, and only then shows it as a
     * fragment, so the first display already has that category selected.
     */
    public static StoreView createWithTab(Context context, int tabId) {
        StoreView view = new StoreView(context);
        view.setOpenTab(tabId);
        FragmentUtil.showFragment(context, view);
        return view;
    }

    public static StoreView createWithTab(FragmentContainer container, int tabId) {
        return createWithTab(container.getContext(), tabId);
    }

    @Override
    public void initViews() {
        this.displayView = new StoreDisplayView(this.getContext());
        this.addContentView(this.displayView);
    }

    private void initCurrencyView() {
        // With the beta open, gold coins and apples are shown and tickets hidden; with it closed
        // it is the other way round. Recharging from this header is disabled in both cases.
        this.getMyCurrencyView().setGoldCoinVisible(OnlineBetaManager.getInstance().isBetaOpen());
        this.getMyCurrencyView().setAppleVisible(OnlineBetaManager.getInstance().isBetaOpen());
        this.getMyCurrencyView().setTicketVisible(!OnlineBetaManager.getInstance().isBetaOpen());
        this.getMyCurrencyView().setChargeEnabled(false);
    }

    public void setOpenTab(int goodType) {
        // Maps a category id such as 3 to its group/child position in the list and selects that
        // tab.
        this.expandListView.setSelectedTab(this.findPositionById(goodType));
    }

    @Override
    public void selectCategoryAndNotify(int id) {
        // The superclass handles the selection first; the content view's sort bar is then reset to
        // default order, which only acts when its type is 2 or 3.
        super.selectCategoryAndNotify(id);
        ((StoreDisplayView) this.displayView).initSortBar();
        // Clearing must come before notifyListeners, or listeners would still see the dot for this
        // id as set.
        RedDotManager.getInstance().clearRedDot(id);
        RedDotManager.getInstance().notifyListeners();
        // Only category id 1 is tracked for analytics.
        if (id == 1) {
            Analytics.trackEvent(this.getContext(), "store_2_promotion");
        }
    }

    @Override
    public void onShow(FragmentContainer container) {
        super.onShow(container);
    }

    @Override
    public void onStatesChanged(HashMap<Integer, Boolean> states) {
        // Converts id-keyed states into list positions. int[] keys hash by identity, so every id
        // gets its own entry even if two ids map to equal positions; the list receives all of them
        // in one batch.
        HashMap<int[], Boolean> posStates = new HashMap<int[], Boolean>();
        for (Map.Entry<Integer, Boolean> entry : states.entrySet()) {
            int[] pos = this.findPositionById(entry.getKey());
            posStates.put(pos, entry.getValue());
        }
        this.expandListView.updateChildStates(posStates);
    }

    @Override
    public ExpandData getExpandListModel() {
        return this.getStoreExpandListUIData();
    }

    public ExpandData getStoreExpandListUIData() {
        ArrayList<ExpandGroup> groups = new ArrayList<ExpandGroup>();
        groups.add(new ExpandGroup("推荐", 0));
        groups.add(new ExpandGroup("礼包", 1));
        groups.add(new ExpandGroup("皮肤", true));
        groups.add(new ExpandGroup("道具", true));

        // Groups and child lists are matched by index, so the two groups without children still
        // need an entry, and both share one empty list. Entry ids are 0 and 1 on the plain groups,
        // 2 and 3 under the first expandable group, 4 and 5 under the second: the same numbers
        // StoreItemProvider.getItems switches on.
        ArrayList<ArrayList<ExpandChild>> childs = new ArrayList<ArrayList<ExpandChild>>();
        ArrayList<ExpandChild> empty = new ArrayList<ExpandChild>();
        ArrayList<ExpandChild> skins = new ArrayList<ExpandChild>();
        skins.add(new ExpandChild("皮肤", 2));
        skins.add(new ExpandChild("击杀效果", 3));
        ArrayList<ExpandChild> props = new ArrayList<ExpandChild>();
        props.add(new ExpandChild("功能道具", 4));
        props.add(new ExpandChild("戒指", 5));
        childs.add(empty);
        childs.add(empty);
        childs.add(skins);
        childs.add(props);
        return new ExpandData(groups, childs);
    }

    @Override
    protected int getTitleText() {
        // The title is supplied as a drawable resource id.
        return R.drawable.title_back_store;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered guard keeps a second attach from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Adding the listener before updateStates and notifyListeners lets this view receive the
        // current red-dot states right away.
        RedDotManager.getInstance().addListener(this);
        RedDotManager.getInstance().updateStates();
        RedDotManager.getInstance().notifyListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.removeCallbacks(null);
        // Removing the listener stops RedDotManager from calling back into a detached view.
        RedDotManager.getInstance().removeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshStoreGoodsEvent(IntValueB event) {
        // The event payload is not read; the current category is simply reloaded.
        this.displayView.loadType(this.getCurrentCategoryIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUseMyRingToProposeEvent(UseMyRingToProposeEvent event) {
        // In propose mode every such event closes this view; otherwise only type 1 opens the
        // social screen and other types are ignored.
        if (this.proposeMode) {
            this.finish();
        } else {
            if (event.type == 1) {
                SocialView.show(this.getContext(), 1);
            }
        }
    }
}
