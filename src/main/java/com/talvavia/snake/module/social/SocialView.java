/*
 * Builds the social screen: a four-tab header whose selection swaps between the charm rank,
 * church, lover rank and nearby-people panels, plus header buttons for rules, messages,
 * explanations and divorce. A tab change goes from the TabHostBuilder listener into onTabSelected,
 * which first hides everything through hideAllViews and then shows one tab's views, while
 * SocialFilterController toggles the filter chip. Shared marriage state lives in the MarryManager
 * singleton. The view subscribes to it only while attached to a window, to keep the unread badge
 * and the church tab's live mark current. On each onShow it loads the marriage lists so ChurchView
 * gets wedding data. The static show entry sends guests to a login dialog instead and passes the
 * starting tab through the "index" argument.
 */
package com.talvavia.snake.module.social;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.helper.dialog.ui.TipsDialogView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.tabhost.TabHostBuilder;
import com.talvavia.snake.lib.widget.tabhost.TabHostView;
import com.talvavia.snake.lib.widget.tabhost.listener.TabSelectListener;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabBaseView;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabViewFactory;
import com.talvavia.snake.model.entity.social.marry.MarryMessageInfo;
import com.talvavia.snake.model.entity.social.marry.MarryWeddingInfo;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.net.marry.MarryMessageCallback;
import com.talvavia.snake.module.social.charm.CharmRankView;
import com.talvavia.snake.module.social.church.ChurchView;
import com.talvavia.snake.module.social.church.MarryMessageHandler;
import com.talvavia.snake.module.social.church.divorce.WeddingDivorceDialog;
import com.talvavia.snake.module.social.church.message.ChurchMessageFragment;
import com.talvavia.snake.module.social.dialog.ChurchExplainDialog;
import com.talvavia.snake.module.social.dialog.LoveExplainDialog;
import com.talvavia.snake.module.social.lover.LoverRankView;
import com.talvavia.snake.module.social.nearPeople.NearPeopleView;
import com.talvavia.snake.module.social.tabview.SocialTabView;

import java.util.ArrayList;
import java.util.List;

public class SocialView extends FragmentLayoutBase {
    private CharmRankView charmRankView;
    private NearPeopleView nearPeopleView;
    private LoverRankView loverRankView;
    private ChurchView churchView;

    TabHostView tabHost;
    private TextView ruleText;
    private TextView messageText;
    private TextView messageReddot;
    private View questionView;
    private LinearLayout churchTipLayout;
    private TextView divorceText;
    private TextView loveText;
    private FrameLayout rankContainer;

    /**
     * Created in initViews with this view as its root, so it finds the filter chip inside
     * social_view.
     */
    SocialFilterController filterController;
    /**
     * Last index reported by the tab listener. The divorce dialog callback uses it to re-run
     * onTabSelected for the tab currently showing.
     */
    int selectedIndex = 0;
    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow, so its callbacks touch
     * views only while the view is attached.
     */
    private MarryManager.MarryListener marryListener = new MarryManager.MarryListener() {
        @Override
        public void onUnreadCountChanged(int unreadCount) {
            // Tab 1 is the church tab, which carries both the unread count and the live mark.
            SocialTabView socialTab = (SocialTabView) tabHost.getTabView(1);
            if (unreadCount > 0) {
                messageReddot.setVisibility(View.VISIBLE);
                messageReddot.setText(String.valueOf(unreadCount));
            } else {
                messageReddot.setVisibility(View.GONE);
                // The text is reset to "0" while hidden so a stale count is not left behind.
                messageReddot.setText("0");
            }
            socialTab.setNumberReddotView(unreadCount);
            // Divorce visibility is recomputed only on the church tab. Every other tab must keep
            // divorceText hidden, as hideAllViews left it.
            if (tabHost.getSelectedIndex() == 1) {
                updateDivorceVisibility();
            }
            churchView.refreshTip();
        }

        @Override
        public void onChurchStateChanged(boolean isOpen) {
            SocialTabView socialTab = (SocialTabView) tabHost.getTabView(1);
            socialTab.setLive(isOpen);
        }
    };

    public SocialView(Context context) {
        super(context);
        initViews();
    }


    private TabViewFactory<SocialTabView> tabViewFactory = new TabViewFactory<SocialTabView>() {

        @Override
        public SocialTabView createView(Context context) {
            return newSocialTab(context);
        }

        public SocialTabView newSocialTab(Context context) {
            return new SocialTabView(context);
        }
    };

    /**
     * A guest login never builds the view. Otherwise the starting tab index travels in the Bundle
     * and is read back in show(FragmentContainer).
     */
    public static void show(Context context, int index) {
        if (LoginUserStore.isGuestLogin()) {
            LoginDialog.show(context, "LP04", null);
        } else {
            SocialView socialView = new SocialView(context);
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            socialView.setArguments(bundle);
            FragmentUtil.showFragment(context, socialView);
        }
    }

    TabSelectListener tabSelectListener = new TabSelectListener() {
        @Override
        public void onTabSelected(int index, TabBaseView tabBaseView) {
            // The index is stored before delegating, so reselectCurrentTab later sees the tab the
            // user picked.
            selectedIndex = index;
            SocialView.this.onTabSelected(index);
        }
    };

    private void initViews() {

        // Inflating into this view is what lets the findViewById calls below resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.social_view, this);
        charmRankView = findViewById(R.id.charm_rank_view);
        loverRankView = findViewById(R.id.lover_rank_view);
        churchView = findViewById(R.id.charm_church_view);
        nearPeopleView = findViewById(R.id.near_people_view);
        tabHost = findViewById(R.id.social_tab_host);
        ruleText = (TextView) findViewById(R.id.social_rule_tv);
        messageText = (TextView) findViewById(R.id.social_message);
        messageReddot = (TextView) findViewById(R.id.social_message_reddot);
        questionView = findViewById(R.id.social_question_view);
        churchTipLayout = findViewById(R.id.social_church_tip);
        divorceText = (TextView) findViewById(R.id.social_divorce);
        findViewById(R.id.back_img).setOnClickListener(backClickListener);
        loveText = (TextView) findViewById(R.id.social_love_tv);
        rankContainer = (FrameLayout) findViewById(R.id.rank_container_layout);
        filterController = new SocialFilterController(this, nearPeopleView);

        // Title order fixes the indexes: 0 charm rank, 1 church, 2 lover rank, 3 nearby people.
        // The switch in onTabSelected, the tab 1 lookups in marryListener and the index 3 check in
        // SocialFilterController all depend on this order.
        new TabHostBuilder(tabHost).setTabChangeListener(tabSelectListener).
                setTitles(new String[]{"人气榜", "教堂", "情侣榜", "附近的人"}).setTabFactory(tabViewFactory).build();
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rule text is read from ConfigManager on every click, so a config change
                // shows up without rebuilding the view.
                String tip = ConfigManager.getInstance().getTextConfig().getCharmStarRule();
                TipsDialogView.show(getContext(), "人气榜规则说明", tip, true, DensityUtil.dp(510), DensityUtil.dp(290));
            }
        });
        updateRankPadding();
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarryManager marryManager = MarryManager.getInstance();
                List<MarryMessageInfo> messages = marryManager.getMessages();

                // The direct shortcut applies only when the list holds exactly one message and its
                // type is 2. A null list, an empty list, several messages or any other type opens
                // the message list fragment instead.
                if (messages != null
                        && messages.size() == 1
                        && messages.get(0).type == 2) { // 只有一条类型为2的消息时直接处理

                    MarryMessageHandler handler = new MarryMessageHandler();
                    final MarryMessageInfo messageInfo = messages.get(0);

                    // The message is marked read and the synced unread count is pushed before the
                    // handler runs, so the badge updates even before the user acts on it.
                    marryManager.markMessageRead(messageInfo.msgId);

                    marryManager.notifyUnreadCount(marryManager.syncMessages());

                    handler.handle(getContext(), messageInfo, new MarryMessageHandler.ActionCallback() {
                        @Override
                        public void onAction(int msgId, boolean result) {
                            // The list returned by getMessages is trimmed at its head, guarded
                            // against being empty, and the message is also removed from the
                            // manager by its id.
                            if (!messages.isEmpty()) {
                                messages.remove(0);
                            }
                            marryManager.removeMessage(messageInfo.msgId);

                            // Only a successful action forwards a push type to the manager: 3 for
                            // a type 2 message and 8 for a divorce-type message.
                            if (result) {
                                if (messageInfo.type == 2) {
                                    marryManager.onMarryPushType(3);
                                }

                                if (messageInfo.type == MarryMessageInfo.TYPE_MARRY_DIVORCE) {
                                    marryManager.onMarryPushType(8);
                                }
                            }
                        }
                    });
                } else {
                    ChurchMessageFragment.show(getContext());
                }
            }
        });

        churchTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChurchExplainDialog.show(getContext());
            }
        });
        loveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoveExplainDialog.show(getContext());
            }
        });

        divorceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a wedding is in progress the divorce dialog is refused with a toast.
                if (MarryManager.getInstance().isWeddingInProgress()) {
                    ToastUtil.show("婚礼已经开始啦");
                } else {
                    // Once the divorce dialog completes, the current tab is redrawn so divorceText
                    // reflects the new marriage state.
                    WeddingDivorceDialog.showDivorceDialog(getContext(), () -> reselectCurrentTab());
                }
            }

            // Reselect the current tab to refresh it
            private void reselectCurrentTab() {
                // Calls SocialView.onTabSelected directly and does not go through tabHost, so the
                // header selection and selectedIndex stay unchanged.
                onTabSelected(selectedIndex);
            }
        });
    }

    /**
     * Hidden first, then shown only when hasMarryInfo returns true for the logged-in uid. This way
     * a false result always leaves it hidden.
     */
    private void updateDivorceVisibility() {
        divorceText.setVisibility(View.GONE);
        if (MarryManager.getInstance().hasMarryInfo(LoginUserStore.getUid())) {
            divorceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets every tab-specific panel and header control so that onTabSelected only has to turn on
     * what one tab needs. divorceText is hidden here too.
     */
    private void hideAllViews() {
        charmRankView.hide();
        nearPeopleView.hide();
        churchView.setVisibility(GONE);
        loverRankView.setVisibility(GONE);
        ruleText.setVisibility(GONE);
        loveText.setVisibility(GONE);
        churchTipLayout.setVisibility(GONE);
        divorceText.setVisibility(GONE);
    }

    /**
     * Splits the notch height evenly between left and right padding. For example, an 80px notch
     * gives 40px on each side. Without a notch provider the container's padding is left untouched.
     */
    private void updateRankPadding() {
        NotchProvider notchProvider = NotchManager.findNotchProvider();
        if (notchProvider != null) {
            int notchHeight = notchProvider.getNotchHeight();
            rankContainer.setPadding(notchHeight / 2, 0, notchHeight / 2, 0);
        }
    }

    /**
     * Also called from show and after the divorce dialog. Index 0, and any index outside 1–3,
     * falls to the charm rank panel with its rule button.
     */
    public void onTabSelected(int selectedIndex) {
        // Everything is hidden first so views from the previous tab never stay visible alongside
        // the new one.
        hideAllViews();
        filterController.updateVisibility(selectedIndex);
        switch (selectedIndex) {
            case 1:
                churchView.setVisibility(VISIBLE);
                churchTipLayout.setVisibility(VISIBLE);
                // Must follow hideAllViews, which has just hidden divorceText. It reappears only
                // if the logged-in user has marriage info.
                updateDivorceVisibility();
                break;
            case 2:
                loverRankView.setVisibility(VISIBLE);
                loveText.setVisibility(VISIBLE);
                break;
            case 3:
                nearPeopleView.show();
                break;
            default:
                charmRankView.show();
                ruleText.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void show(FragmentContainer fragmentContainer) {
        super.show(fragmentContainer);
        // getArguments must be non-null here, as the static show sets it. A missing "index" key
        // reads as 0, the charm rank tab.
        int index = getArguments().getInt("index");
        tabHost.selectTab(index);
        // Panels are synced explicitly to the index the host reports. selectedIndex is not set
        // here; only the tab listener sets it.
        onTabSelected(tabHost.getSelectedIndex());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lists are refreshed before the listener is added, on each attach.
        MarryManager.getInstance().refreshMarryLists();
        MarryManager.getInstance().addListener(marryListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with addListener so the singleton stops calling back into a detached view.
        MarryManager.getInstance().removeListener(marryListener);
    }

    SingleClickListener backClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {

            // Only back_img is given this listener in initViews, so the default branch does
            // nothing.
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onShow(FragmentContainer fragmentContainer) {
        super.onShow(fragmentContainer);
        // Lists are requested every time the fragment is shown. A failure is ignored and the
        // church panel keeps its previous data.
        MarryManager.getInstance().loadMarryLists(new MarryMessageCallback.MarryListListener() {
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onListsLoaded(List<MarryMessageInfo> messages, List<MarryWeddingInfo> weddings) {
                if (churchView != null && weddings != null) {
                    // Only the weddings list is used here. The cast requires that the list
                    // delivered to this callback is an ArrayList.
                    churchView.setWeddingData((ArrayList<MarryWeddingInfo>) weddings);
                }
            }
        });
    }
}
