package com.talvavia.snake.module.clan.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.clan.cache.ClanApplyCache;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.module.clan.ClanInfoView;
import com.talvavia.snake.module.home.main.event.clan.ClanApplyReadEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanNewApplyEvent;
import com.talvavia.snake.module.login.LoginUserStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The clan's event panel. It switches between the event log and the join applications, and shows
 * an unread-application count on the application tab.
 */
public class ClanEventView extends FrameLayout implements ClanInfoView.ClanInfoCallback {
    private View eventButton;
    private View applyButton;
    private View eventText;
    private TextView indicatorText;

    private ViewGroup contentLayout;
    private ClanApplyView applyView;
    private ClanEventListView eventListView;

    ClanInfo clanInfo;

    public ClanEventView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.clan_event, this);
        eventButton = findViewById(R.id.clan_event_bt);
        indicatorText = findViewById(R.id.clan_event_indicator);
        eventButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showEventList();
            }
        });

        applyButton = findViewById(R.id.clan_apply_bt);
        applyButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showApplyList();
            }
        });

        eventText = findViewById(R.id.clan_event_txt);

        contentLayout = findViewById(R.id.content_lay);
    }

    /**
     * A hidden badge means the viewer is outside this clan, or is already looking at the
     * applications.
     */
    private void updateIndicator() {
        // only shown when self is in a clan and this clan is the
        // self clan while browsing.
        if (TextUtils.isEmpty(LoginUserStore.getClanId())
                || clanInfo == null
                || !TextUtil.equalsOrBothEmpty(clanInfo.id, LoginUserStore.getClanId())) {
            indicatorText.setVisibility(View.GONE);
        } else if (!applyButton.isSelected()) {
            int unread = ClanApplyCache.getInstance().countNewApplies();
            if (unread != 0) {
                indicatorText.setText(String.valueOf(unread));
                indicatorText.setVisibility(View.VISIBLE);
            } else {
                indicatorText.setVisibility(View.GONE);
            }
        } else {
            indicatorText.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        updateButtons();
        showEventList();
    }

    /**
     * Only stores the clan. The buttons and list do not change until refresh() is called.
     */
    public void setClanInfo(ClanInfo clanInfo) {
        this.clanInfo = clanInfo;
    }

    /**
     * Reloads the viewer's current clan and replaces clanInfo, so the panel then describes that
     * clan instead of the one passed in. If the request fails, nothing changes.
     */
    public void loadClanInfo() {
        ClanCache.getInstance().getCurrentClanRefreshed(new ClanCache.ClanInfoCallback() {
            @Override
            public void onSuccess(ClanInfo clanInfo) {
                ClanEventView.this.clanInfo = clanInfo;
                updateButtons();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Only a captain or vice-captain of the viewer's own clan sees both tabs. Everyone else sees
     * the plain event caption. clanInfo must be set before this runs.
     */
    void updateButtons() {
        if (TextUtils.equals(clanInfo.id, ClanCache.getCurrentClanId())) {
            if (clanInfo.selfIsCaptain() || clanInfo.selfIsViceCaptain()) {
                applyButton.setVisibility(VISIBLE);
                eventButton.setVisibility(VISIBLE);
                eventText.setVisibility(INVISIBLE);
            } else {
                applyButton.setVisibility(INVISIBLE);
                eventButton.setVisibility(INVISIBLE);
                eventText.setVisibility(VISIBLE);
            }
        } else {
            applyButton.setVisibility(INVISIBLE);
            eventButton.setVisibility(INVISIBLE);
            eventText.setVisibility(VISIBLE);
        }
    }

    /**
     * Every call reloads the events from the start through setClanInfo, including when the event
     * view already exists.
     */
    void showEventList() {
        eventButton.setSelected(true);
        applyButton.setSelected(false);
        if (eventListView == null) {
            eventListView = new ClanEventListView(getContext());
            contentLayout.addView(eventListView);
        }
        if (applyView != null) {
            applyView.setVisibility(INVISIBLE);
        }
        eventListView.setVisibility(VISIBLE);
        eventListView.setClanInfo(clanInfo);
        updateIndicator();
    }

    void showApplyList() {
        eventButton.setSelected(false);
        applyButton.setSelected(true);
        // A newly built application view is assumed to load by itself, so loadApplies runs only
        // when the view is reused.
        if (applyView == null) {
            applyView = new ClanApplyView(getContext());
            contentLayout.addView(applyView);
        } else {
            applyView.loadApplies();
        }
        // This assumes the event list already exists, that is, showEventList has run at least once
        // through refresh().
        eventListView.setVisibility(INVISIBLE);
        applyView.setVisibility(VISIBLE);
        updateIndicator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with onDetachedFromWindow, so the badge updates only while the
        // panel is on screen.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanApplyReadEvent(ClanApplyReadEvent event) {
        updateIndicator();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanNewApplyEvent(ClanNewApplyEvent event) {
        updateIndicator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
