/*
 * Store page built on ArticleBaseView. Its category list has three groups: skins with two
 * children, packs with none, and props with one. Each entry carries an id that
 * RobStoreDataProvider uses as its kind. Red dots are kept in step with RedDotStateManager:
 * selecting a category refreshes that dot and broadcasts the change, and onStatesChanged maps the
 * changed ids back to list positions. While attached, the view listens to EventBus and the red-dot
 * manager and reloads the current category when an IntValueB event arrives. Both registrations are
 * removed on detach.
 */
package com.talvavia.snake.module.consume.article.robcoinstore;

import android.content.Context;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandChild;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandData;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandGroup;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.event.IntValueB;
import com.talvavia.snake.model.manager.article.store.reddot.RedDotStateManager;
import com.talvavia.snake.module.consume.article.base.ArticleBaseView;
import com.talvavia.snake.module.consume.article.robcoinstore.contentview.RobStoreDisplayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RobCoinStoreView extends ArticleBaseView implements RedDotStateManager.RedDotStateListener {

    public RobCoinStoreView(Context context) {
        super(context);
        initCurrencyView();
    }

    /**
     * tab is a category id, such as 2 for skins, not a list index. It is resolved through
     * findPositionById before the view is shown.
     */
    public static void openWithTab(Context ctx, int tab) {
        RobCoinStoreView storeView = new RobCoinStoreView(ctx);
        storeView.setOpenTab(tab);
        FragmentUtil.showFragment(ctx, storeView);
    }

    private void initCurrencyView() {
        getMyCurrencyView().setHappyCoinVisible(true);
    }

    @Override
    public void selectCategoryAndNotify(int position) {
        super.selectCategoryAndNotify(position);
        // Refresh comes first so that notifyListeners pushes the updated state to registered
        // listeners, including this view while attached.
        RedDotStateManager.getInstance().refreshRedDot(position);
        RedDotStateManager.getInstance().notifyListeners();
    }

    @Override
    public void onStatesChanged(HashMap<Integer, Boolean> positionStateMap) {
        // int[] keys use identity hashing, so each changed id gets its own entry even when two ids
        // resolve to equal positions.
        HashMap<int[], Boolean> changedMap = new HashMap<>();
        for (Map.Entry<Integer, Boolean> entry : positionStateMap.entrySet()) {
            int id = entry.getKey();
            int[] pos = findPositionById(id);
            changedMap.put(pos, entry.getValue());
        }

        expandListView.updateChildStates(changedMap);
    }

    @Override
    public ExpandData getExpandListModel() {
        return getRobcoinStoreExpandListUIData();
    }

    public ExpandData getRobcoinStoreExpandListUIData() {
        ArrayList<ExpandGroup> groups = new ArrayList<>();
        // The pack group is built directly with id 1 and has no children. The ids 1 to 4 here
        // match the kinds in RobStoreDataProvider.getItems: 1 packs, 2 skins, 3 kill styles and 4
        // props.
        groups.add(new ExpandGroup("皮肤", true));
        groups.add(new ExpandGroup("礼包", 1));

        groups.add(new ExpandGroup("道具", true));


        ArrayList<ArrayList<ExpandChild>> allChildData = new ArrayList<>();
        ArrayList<ExpandChild> skinData = new ArrayList<>();
        skinData.add(new ExpandChild("皮肤", 2));
        skinData.add(new ExpandChild("击杀效果", 3));

        ArrayList<ExpandChild> packData = new ArrayList<>();

        ArrayList<ExpandChild> propData = new ArrayList<>();
        propData.add(new ExpandChild("功能道具", 4));

        // Child lists are added in group order: skins, packs, then props.
        allChildData.add(skinData);
        allChildData.add(packData);
        allChildData.add(propData);
        return new ExpandData(groups, allChildData);
    }

    @Override
    protected int getTitleText() {
        return R.drawable.title_back_rob_store;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if an already registered subscriber is registered again, so the check
        // guards against reattaching.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        RedDotStateManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        removeCallbacks(null);
        RedDotStateManager.getInstance().removeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGoodsEvent(IntValueB event) {
        // Reloads whichever category is currently selected, whatever value the event holds.
        displayView.loadType(getCurrentCategoryIndex());
    }


    @Override
    public void initViews() {
        // displayView is the content area that onRefreshGoodsEvent reloads.
        displayView = new RobStoreDisplayView(getContext());
        addContentView(displayView);
    }

    public void setOpenTab(int tab) {
        int[] pos = findPositionById(tab);
        expandListView.setSelectedTab(pos);
    }
}
