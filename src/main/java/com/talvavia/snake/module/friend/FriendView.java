package com.talvavia.snake.module.friend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.plugin.PluginHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.event.FriendRefreshEvent;
import com.talvavia.snake.model.social.concern.FansManager;
import com.talvavia.snake.module.home.main.event.friend.FansIndicatorRefreshEvent;
import com.talvavia.snake.module.home.main.event.friend.FocusRefreshEvent;
import com.talvavia.snake.module.home.main.event.tag.StringHolder;
import com.talvavia.snake.module.home.main.event.tab.FriendTabChangedEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 朋友界面
 */
public class FriendView extends FragmentLayoutBase {

    /**
     * The search, focus and fans panes are mutually exclusive; each show*Tab method makes exactly
     * one of them visible and restyles all three indicators to match.
     */
    private FriendSearchView searchView;

	private TextView searchText, fansNewNumber;

	public FocusListView focusList;

	public FansListView fansList;

	TextView focusListText, fansListText;
	private RelativeLayout focusIndicator, fansIndicator;

	private View dividerOne, dividerTwo;

	public FriendView(Context context) {
		super(context);

		initViews();
	}

	/**
	 * Resolves the fragment container from the context; when none is found, showIn does nothing.
	 */
	public static void show(Context context, int openFromType) {
        showIn(FragmentUtil.getFragmentManager(context), openFromType);
	}

    public static void showIn(FragmentContainer container, int openFromType) {
        if (container != null) {
            // Guests get the login dialog instead of the friend page, so the page is only ever
            // pushed for a logged-in user.
            if (LoginUserStore.isGuestLogin()) {
                LoginDialog.show(container.getContext(), "LP00", null);
            } else {
                FriendView view = new FriendView(container.getContext());
                Bundle args = new Bundle();
                // Read back in show(FragmentContainer); a value of 2 opens on the focus tab,
                // anything else on the search tab.
                args.putInt("open_from_type", openFromType);
                view.setArguments(args);
                container.push(view);
            }
        }
    }

    // 拦截触摸事件，不向下层传递
    static boolean consumeTouch(View view, MotionEvent event) {
        // Always true, so every touch stops at this view and never reaches whatever lies beneath
        // it in the container.
        return true;
    }

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.home_friend_view, this);

        searchView = (FriendSearchView) findViewById(R.id.friend_search);
        focusList = (FocusListView) findViewById(R.id.focus_list);
        fansList = (FansListView) findViewById(R.id.fans_list);
		searchText = (TextView) findViewById(R.id.friend_search_text);
		focusListText = (TextView) findViewById(R.id.focus_list_text);
		focusIndicator = (RelativeLayout) findViewById(R.id.focus_list_indicator);
		fansIndicator = (RelativeLayout) findViewById(R.id.fans_list_indicator);
		fansListText = (TextView) findViewById(R.id.fans_list_text);
		dividerOne = findViewById(R.id.friend_indicate_divider1);
		dividerTwo = findViewById(R.id.friend_indicate_divider2);

        // The child panes keep a back-reference so they can call searchFriends, the tab switches
        // and the plugin helpers on this view.
        searchView.setFriendView(this);
        focusList.setFriendView(this);
        fansList.setFriendView(this);

        fansNewNumber = (TextView) findViewById(R.id.fans_new_number);

        findViewById(R.id.friend_search_indicator).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showSearchTab();
            }
        });

        findViewById(R.id.focus_list_indicator).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showFocusTab();
            }
        });

        findViewById(R.id.fans_list_indicator).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showFansTab();
            }
        });

        findViewById(R.id.home_friend_back_bt).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                finish();
            }
        });

        // One shared stateless listener is enough, because it keeps no per-view state.
        setOnTouchListener(ConsumeTouchListener.getInstance());
	}

	public void searchFriends(String uidString) {
        searchView.queryScannedUser(uidString);
	}

	// 更新新增粉丝标记
	public void refreshNewFansBadge() {
		int number = FansManager.getInstance().getUnreadCount();
		// A zero or negative unread count hides the badge rather than showing "0".
		if (number <= 0) {
			fansNewNumber.setVisibility(View.GONE);
		} else {
            // The badge is capped at two digits, so an unread count of 150 shows as "99".
            if (number > 99) {
                number = 99;
            }
			fansNewNumber.setVisibility(View.VISIBLE);
			fansNewNumber.setText(String.valueOf(number));
		}
	}

	@Override
	public void show(FragmentContainer container) {
		super.show(container);

		Bundle args = getArguments();
		// getArguments must be non-null here; showIn always sets it before pushing the view.
		int openFromType = args.getInt("open_from_type");

		// 显示新增粉丝数
		refreshNewFansBadge();

		// 设置目标
		focusList.setMode(openFromType);

		// 刷新列表
		fansList.refresh();

		if (openFromType == 2) {
			showFocusTab();
		} else {
			showSearchTab();
		}
	}

    public void openPluginCenter() {
        PluginHelper.openCenter(getContext());
    }

    public void openPluginActivity() {
        PluginHelper.openActivity((Activity) getContext());
    }

    public void showSearchTab() {
        // onShown runs even when the search pane is already visible, so repeated taps on the
        // search tab still reach it; the restyle below runs only on an actual switch.
        searchView.onShown();
        if (searchView.getVisibility() == View.VISIBLE) {
            return;
        }
        searchView.setVisibility(View.VISIBLE);
        focusList.setVisibility(View.GONE);
        fansList.setVisibility(View.GONE);
        searchText.setTextColor(Color.parseColor("#ffffff"));
        focusListText.setTextColor(Color.parseColor("#ff5758"));
        fansListText.setTextColor(Color.parseColor("#ff5758"));
        dividerOne.setVisibility(View.GONE);
        dividerTwo.setVisibility(View.VISIBLE);
        searchText.setBackgroundResource(R.drawable.shape_ff5758_corner_tl4_bl4);
        focusIndicator.setBackgroundResource(R.drawable.shape_ebecf4);
        fansIndicator.setBackgroundResource(R.drawable.shape_ebecf4_corner_tr4_br4);
        searchView.onHidden();
    }

	// 刷新监听==================
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached, so the events below never reach a view that is off
		// screen; the unregister call must stay paired with this one.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFansIndicatorRefresh(FansIndicatorRefreshEvent event) {
		// 刷新新增粉丝提示
		refreshNewFansBadge();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFocusRefresh(FocusRefreshEvent event) {
		// 刷新粉丝列表
		fansList.updateList();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFriendRefresh(FriendRefreshEvent event) {
		// 刷新关注
		focusList.refresh();
		// 刷新粉丝
		fansList.updateList();
        // 刷新搜索
        searchView.refreshFollowButtons();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onQRCodeScaned(StringHolder holder) {
        searchFriends(holder.text);
	}
	// 刷新监听==================

	public void showFocusTab() {
		// Returning early stops repeated taps from refreshing the list and posting the tab-change
		// event again.
		if (focusList.getVisibility() == View.VISIBLE) {
			return;
		}
        searchView.setVisibility(View.GONE);
        focusList.setVisibility(View.VISIBLE);
        fansList.setVisibility(View.GONE);
        searchText.setTextColor(Color.parseColor("#ff5758"));
        focusListText.setTextColor(Color.parseColor("#ffffff"));
        fansListText.setTextColor(Color.parseColor("#ff5758"));
        dividerOne.setVisibility(View.GONE);
        dividerTwo.setVisibility(View.GONE);
        searchText.setBackgroundResource(R.drawable.shape_ebecf4_corner_tl4_bl4);
        focusIndicator.setBackgroundResource(R.drawable.shape_ff5758);
        fansIndicator.setBackgroundResource(R.drawable.shape_ebecf4_corner_tr4_br4);

		focusList.refresh();
		EventBus.getDefault().post(new FriendTabChangedEvent());
	}

	// 点击“粉丝”事件
	public void showFansTab() {
		if (fansList.getVisibility() == View.VISIBLE) {
			return;
		}
        searchView.setVisibility(View.GONE);
        focusList.setVisibility(View.GONE);
        fansList.setVisibility(View.VISIBLE);
        searchText.setTextColor(Color.parseColor("#ff5758"));
        focusListText.setTextColor(Color.parseColor("#ff5758"));
        fansListText.setTextColor(Color.parseColor("#ffffff"));
        dividerOne.setVisibility(View.VISIBLE);
        dividerTwo.setVisibility(View.GONE);
        searchText.setBackgroundResource(R.drawable.shape_ebecf4_corner_tl4_bl4);
        focusIndicator.setBackgroundResource(R.drawable.shape_ebecf4);
        fansIndicator.setBackgroundResource(R.drawable.shape_ff5758_corner_tr4_br4);

		fansList.updateList();
		// Marking fans as read before refreshNewFansBadge is what hides the badge; swapping the
		// two calls would leave the old count on screen.
		FansManager.getInstance().markRead();
        refreshNewFansBadge();
		EventBus.getDefault().post(new FriendTabChangedEvent());
	}
}
