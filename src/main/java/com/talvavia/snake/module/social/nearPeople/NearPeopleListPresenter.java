/*
 * Binds the near-people layout to a list adapter and decides which of three panels (content,
 * empty, no permission) is shown. It reads rows from the same NearPeopleList model that
 * NearPeoplePresenter fills, and forwards row follow clicks back to that presenter. Callers must
 * fill the model before calling updateList or refreshAll, since both only copy what the model
 * already filters.
 */
package com.talvavia.snake.module.social.nearPeople;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.location.LocationHelper;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.util.screen.ProfileNavigator;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.social.nearPeople.adapter.NearPeopleAdapter;
import com.talvavia.snake.module.social.nearPeople.adapter.NearPeopleItemHolder;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleInfo;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleList;
import com.talvavia.snake.module.user.edit.LocationUtil;

public class NearPeopleListPresenter extends BaseViewHolder {
    private NearPeopleList model;
    private NearPeoplePresenter presenter;
    private ListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout noPermissionLayout;
    private LinearLayout contentLayout;
    private TextView gotoSettingText;
    private HeadIconView headIconView;
    private NearPeopleAdapter adapter;

    /**
     * Routes a row's follow button to the presenter, which either asks to confirm an unfollow or
     * follows straight away.
     */
    NearPeopleItemHolder.OnFollowClickListener itemClickListener = new NearPeopleItemHolder.OnFollowClickListener() {
        @Override
        public void onFollowClick(NearPeopleInfo info) {
            presenter.onItemClick(info);
        }
    };

    /**
     * Starts a locate attempt before opening the system location settings, so a fix can be picked
     * up once the user returns with permission granted.
     */
    SingleClickListener gotoSettingClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View clicked) {
            LocationUtil.locate();
            ProfileNavigator.openLocationSettings(getContext());
        }
    };

    /**
     * Expects rootView's layout to hold all six ids looked up here. The adapter gets its follow
     * listener before being attached to the list.
     */
    public NearPeopleListPresenter(NearPeopleList model, NearPeoplePresenter presenter, View rootView) {
        super(rootView);
        this.presenter = presenter;
        this.model = model;
        this.rootView = rootView;
        listView = (ListView) findView(R.id.list_view);
        emptyLayout = (LinearLayout) findView(R.id.layout_empty);
        noPermissionLayout = (LinearLayout) findView(R.id.layout_no_permission);
        contentLayout = (LinearLayout) findView(R.id.layout_content);
        gotoSettingText = (TextView) findView(R.id.goto_setting_tv);
        headIconView = (HeadIconView) findView(R.id.head_icon_view);
        adapter = new NearPeopleAdapter();
        adapter.setFollowListener(itemClickListener);
        listView.setAdapter(adapter);
        gotoSettingText.setOnClickListener(gotoSettingClickListener);
        headIconView.showSelfAvatar();
    }

    /**
     * Hides all three panels, then shows exactly one, chosen from the adapter's current count. For
     * example, zero rows with LocationHelper not ready gives the no-permission panel, zero rows
     * with it ready gives the empty panel, and any rows give the content panel. Because it reads
     * the adapter, updateList must run first, which refreshAll does.
     */
    private void updateVisibility() {
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        noPermissionLayout.setVisibility(View.GONE);
        if (adapter.getCount() == 0) {
            if (!LocationHelper.getInstance().isReady()) {
                noPermissionLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the model's filtered rows into the adapter and redraws the list, but leaves panel
     * visibility as it was.
     */
    public void updateList() {
        adapter.setItems(model.getFilteredList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Order matters: the list is refilled before the panel choice reads its count.
     */
    public void refreshAll() {
        updateList();
        updateVisibility();
    }
}
