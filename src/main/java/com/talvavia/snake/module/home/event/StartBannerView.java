/*
 * Card that shows one start banner's title and image and reports analytics. bind stores the
 * banner, fills the views and logs an exposure. Tapping the image removes the card from its
 * parent, runs the close callback, logs a click and opens the banner link; the close button only
 * removes the card and runs the callback. Both events send the banner id and the host of its link.
 */
package com.talvavia.snake.module.home.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;

import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class StartBannerView extends FrameLayout {

    private TextView titleText;
    private ImageView contentImage;

    private Runnable closeCallback;
    private StartBanner banner;

    /**
     * The callback may be null; it runs after the card removes itself.
     */
    public StartBannerView(Context context, Runnable r) {
        super(context);
        this.closeCallback = r;
        initView();
    }

    private void openLink(String url) {
        // Empty or null links are skipped, so a banner without a link only closes the card.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        JumpHelper.handleUrl(getContext(),url,1);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.event_type_normal, this);
        titleText = (TextView)findViewById(R.id.event_type_normal_title);
        contentImage = (ImageView)findViewById(R.id.event_type_normal_content);
        contentImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                StartBannerView.this.onContentClicked();
            }
        });

        findViewById(R.id.event_type_normal_close_bt).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                detachSelf();
                runCloseCallback();
            }
        });
    }

    private void reportExposure() {
        Analytics.trackEventWithParams(getContext(), "banner_exposure", buildReportParams());
    }

    private void reportClick() {
        Analytics.trackEventWithParams(getContext(), "banner_click", buildReportParams());
    }

    /**
     * Only the host of the link is sent, not its path or query. An exception while parsing or
     * reading the banner is swallowed, so the event still goes out with whatever entries were put
     * before it, possibly none.
     */
    private HashMap<String,String> buildReportParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            Uri uri = Uri.parse(banner.btnLink);
            String host = uri != null ? uri.getHost() : "";

            map.put("banner_id", String.valueOf(banner.banner_Id));
            // A link with no host gives a null host, which String.valueOf turns into the text
            // null.
            map.put("banner_link",String.valueOf(host));
        }catch (Exception e){
        }
        return map;
    }

    /**
     * bind must run before any click, since reporting and the link both read the banner field.
     */
    private void onContentClicked() {
        detachSelf();
        runCloseCallback();
        reportClick();
        openLink(banner.btnLink);
    }

    private void detachSelf() {
        if(getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
        }
    }

    public void runCloseCallback() {
        if(closeCallback != null) {
            closeCallback.run();
        }
    }

    public void bind(StartBanner banner) {
        this.banner = banner;
        titleText.setText(this.banner.title);
        ImageLoader.displayImage(this.banner.imgurl, contentImage);
        reportExposure();
    }
}
