/*
 * Shows one ActivityEvent. setEvent hides and clears every sub-view, then bindEvent chooses a
 * layout by type. Type 1 shows a button, web page and image from its details. Type 2 shows a task
 * list, and type 3 an exchange list, each wrapped in a HeaderAdapter with an intro header. Type 0
 * shows nothing. ActivityRefreshEvent posts on EventBus re-notify the current list adapter,
 * re-sorting tasks for type 2. The static pending-share fields are written by share()'s callback
 * and consumed in ActivityMainView.onPause.
 */
package com.talvavia.snake.module.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.HeaderAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.model.entity.activity.activity.ActivityEvent;
import com.talvavia.snake.model.entity.activity.activity.EventDetails;
import com.talvavia.snake.module.activity.adapter.ActivityTaskAdapter;
import com.talvavia.snake.module.activity.adapter.ExchangeTaskAdapter;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.home.main.event.activity.ActivityRefreshEvent;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityTaskView extends RelativeLayout {
    private RecyclerView taskList;
    private Button lookButton;
    private WebView infoWebView;
    private ImageView infoImage;
    private ActivityEvent event;
    private HeaderAdapter taskHeaderAdapter, exchangeHeaderAdapter;
    /**
     * Static, so these are shared by every instance. share() sets them, and
     * ActivityMainView.onPause reads and clears them.
     */
    public static boolean hasPendingShare = false;
    public static ShareRequests.ShareChannel pendingShare;

    public ActivityTaskView(Context context) {
        this(context, null);
    }

    public ActivityTaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.act_task_layout, this, true);
        taskList = findViewById(R.id.rv_task);
        lookButton = findViewById(R.id.btn_look);
        infoImage = findViewById(R.id.iv_info);
        infoWebView = findViewById(R.id.wv_info);
        // Setting a WebViewClient keeps page navigation inside this WebView instead of handing
        // links to another app.
        infoWebView.getSettings().setJavaScriptEnabled(true);
        infoWebView.setWebViewClient(new WebViewClient());
        // A 6dp value is converted to pixels for the divider decoration.
        int padding = DensityUtil.dp2px(6.0F);
        taskList.setOverScrollMode(OVER_SCROLL_NEVER);
        taskList.setHorizontalFadingEdgeEnabled(false);
        taskList.setLayoutManager(new LinearLayoutManager(context));
        taskList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        taskList.addItemDecoration(new ListDividerDecoration(0, 0, padding, 1));
    }

    /**
     * 显示分享页面
     */
    public static void share( final Context context, String imgUrl, String qrcodeUrl) {
        // Share type 6 is passed as is. The image fills the share page and the QR code is drawn on
        // white.
        ShareUtil.ShareBuilder builder = new ShareUtil.ShareBuilder()
                .setShareType(6)
                .setImageUrl(imgUrl) // 全屏图片
                .setQrUrl(qrcodeUrl) // 二维码
                .setQrBackColor(Color.WHITE); // 二维码底色
        ShareView.show(context, builder, new ShareView.ShareCallback() {

            @Override
            public void onDismiss() {
                super.onDismiss();
            }

            // The chosen channel is only remembered here. The share request is sent later, when
            // ActivityMainView pauses.
            @Override
            public void onPlatformSelected(ShareRequests.ShareChannel channel) {
                hasPendingShare = true;
                pendingShare = channel;
            }
        });
    }


    private void bindEvent() {
        // Type 1 parts are optional. The button appears only with text and gets a click handler
        // only with a link. The web page and the image load only when their addresses are
        // non-empty.
        if (event.type == 1) {
            final EventDetails details = event.detail;
            if (!TextUtils.isEmpty(details.btnText)) {
                lookButton.setVisibility(VISIBLE);
                lookButton.setText(details.btnText);
                if (!TextUtils.isEmpty(details.btnLink)) {
                    lookButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new Analytics.EventBuilder(getContext())
                                    .setEventName("event_tab_2_detail")
                                    .addParam("eventId", event.eventId)
                                    .addParam("eventTitle",event.subTitle)
                                    .send();
                            if (!TextUtils.isEmpty(details.btnLink)) {
                                // The click is tracked before the link is opened through
                                // JumpHelper with mode 2.
                                JumpHelper.handleUrl(getContext(), details.btnLink, 2);
                            }
                        }
                    });
                }
            }

            if (!TextUtils.isEmpty(details.url)) {
                infoWebView.setVisibility(VISIBLE);
                infoWebView.loadUrl(details.url);
            }

            if (!TextUtils.isEmpty(details.imgurl)) {
                infoImage.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(details.imgurl, infoImage);
            }
        } else if (event.type != 0) {
            taskList.setVisibility(VISIBLE);
            if (event.type == 3) {
                showExchangeTasks();
            } else if (event.type == 2) {
                showTaskList();
            }
        }
    }

    private void resetViews() {
        // The button becomes INVISIBLE, keeping its space, while the other views become GONE. Its
        // listener and the old image are cleared so a previous event's link or picture cannot show
        // through.
        lookButton.setVisibility(INVISIBLE);
        lookButton.setOnClickListener(null);
        infoWebView.setVisibility(GONE);
        infoImage.setVisibility(View.GONE);
        taskList.setVisibility(GONE);
        infoImage.setImageDrawable(null);
    }

    private void showExchangeTasks() {
        // A null detail is replaced by an empty EventDetails. The view's window bounds are passed
        // along as well.
        ExchangeTaskAdapter adapter = new ExchangeTaskAdapter(getContext(),
                event.detail == null ? new EventDetails() : event.detail, event.eventId, getBound());
        exchangeHeaderAdapter = new HeaderAdapter(adapter);
        View headerView = View.inflate(getContext(), R.layout.act_task_header_item, null);
        // The header is inflated without a parent, so it gets no layout params from the XML root.
        // Full width and wrapped height are set here explicitly.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);

        setHeaderData(headerView);

        exchangeHeaderAdapter.addHeaderView(headerView);
        taskList.setAdapter(exchangeHeaderAdapter);
        exchangeHeaderAdapter.notifyDataSetChanged();
        // After an exchange, the header adapter is re-notified so the header and the items redraw
        // together.
        adapter.setExchangeListener(new ExchangeTaskAdapter.OnExchangeListener() {
            @Override
            public void onExchanged() {
                exchangeHeaderAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showTaskList() {
        ActivityTaskAdapter adapter = new ActivityTaskAdapter(getContext(),
                event.detail == null ? new EventDetails() : event.detail, event.eventId, getBound());

        taskHeaderAdapter = new HeaderAdapter(adapter);
        View headerView = View.inflate(getContext(), R.layout.act_task_header_item, null);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);

        setHeaderData(headerView);

        taskHeaderAdapter.addHeaderView(headerView);
        taskList.setAdapter(taskHeaderAdapter);
        taskHeaderAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新任务列表
     */
    private void refreshTaskList() {
        // Only the adapter matching the current event's type is refreshed. Nothing happens if that
        // adapter has not been built yet. For type 2, the tasks are sorted in place by their
        // natural order before the redraw.
        if (event.type == 3) {
            if (exchangeHeaderAdapter != null) {
                exchangeHeaderAdapter.notifyDataSetChanged();
            }
        } else if (event.type == 2) {
            if (taskHeaderAdapter != null) {
                if (event.detail != null) {
                    Collections.sort(event.detail.tasks);
                }
                taskHeaderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gives this view's rectangle in window coordinates. Example: location (10, 200) with size
     * 300x500 gives left 10, top 200, right 310, bottom 700. Before layout, width and height are
     * 0, which gives an empty rectangle at the location.
     */
    private Rect getBound() {
        int [] customedPViewInParent = new int[2];
        getLocationInWindow(customedPViewInParent);

        Rect rect = new Rect();
        rect.left = customedPViewInParent[0];
        rect.top = customedPViewInParent[1];
        rect.right = customedPViewInParent[0] + getWidth();
        rect.bottom = customedPViewInParent[1] + getHeight();
        return rect;
    }

    private void setHeaderData(View headerView) {
        final EventDetails details = event.detail;
        // A null detail leaves the inflated header as it is.
        if (details != null) {
            final LinearLayout expandLayout = headerView.findViewById(R.id.act_task_expand_layout);
            final TextView expandTv = headerView.findViewById(R.id.act_task_expand_tv);
            final ImageView arrowIv = headerView.findViewById(R.id.act_task_arrow_iv);
            final TextView introDetailTv = headerView.findViewById(R.id.tv_act_intro_detail);

            if (!TextUtils.isEmpty(details.introDetail)) {
                introDetailTv.setText(details.introDetail);
            }
            // The expand row is shown only when there is detail text to expand.
            expandLayout.setVisibility(TextUtils.isEmpty(details.introDetail) ? GONE : VISIBLE);
            // 处理展开布局
            expandLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap toggles the detail text. The label switches between its collapse
                    // and details strings, and the arrow turns 180 degrees while expanded.
                    if (introDetailTv.getVisibility() == GONE) {
                        expandTv.setText("收起");
                        arrowIv.setRotation(180);
                        introDetailTv.setVisibility(VISIBLE);
                    } else if (introDetailTv.getVisibility() == VISIBLE) {
                        expandTv.setText("详情");
                        arrowIv.setRotation(0);
                        introDetailTv.setVisibility(GONE);
                    }
                }
            });
            //处理头部布局
            TextView introTv = headerView.findViewById(R.id.tv_act_intro);
            introTv.setText(details.intro);

            TextView timeTv = headerView.findViewById(R.id.tv_act_time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Start and end are in seconds. Multiplying by 1000L keeps the arithmetic in long
            // while converting to milliseconds.
            String start = format.format(new Date(details.startTime * 1000L));
            String end = format.format(new Date(details.endTime * 1000L));
            // When both times fall on the same day, that date is shown once. Otherwise the text is
            // "start ~ end".
            if (start.equals(end)) {
                timeTv.setText(start);
            } else {
                String timeStr = String.format("%s ~ %s", start, end);
                timeTv.setText(timeStr);
            }
        }
    }

    public void setEvent(ActivityEvent event) {
        this.event = event;
        // Tracking is skipped when the id is null or empty, as for a blank event.
        if (!TextUtils.isEmpty(event.eventId)) {
            new Analytics.EventBuilder(getContext())
                    .setEventName("event_tab_click")
                    .addParam("eventId", event.eventId)
                    .addParam("eventTitle",event.subTitle)
                    .send();
        }
        // Resetting must come before binding, because bindEvent only makes the parts it needs
        // visible.
        resetViews();
        bindEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityRefreshEvent(ActivityRefreshEvent event) {
        refreshTaskList();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister on detach, so refresh posts reach this view only
        // while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
