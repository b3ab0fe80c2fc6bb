/*
 * Shows a share dialog whose buttons send the current ShareContent to WeChat, QQ or Weibo, and
 * relays the outcome to an optional ShareCallback. The static show helpers build the view, set its
 * content, builder and callback, then hand it to DialogHelper. A button click runs the matching
 * share method, which reads that platform's channel code from ConfigManager. Code 2 passes
 * shareInfo to a direct ShareUtil helper. Any other code builds a WeShareRequest and passes it to
 * doShare, which picks the image path or the builder-params path by shareType. setShareInfo must
 * come before any click, and a Picture view also needs setShareBuild.
 */
package com.talvavia.snake.module.game.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.welib.share.WeShareCallback;
import com.welib.share.WeShareRequest;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ShareConfig;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.plugin.ShareContent;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.api.ShareRequests;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class ShareView extends DialogContainerView {
    /**
     * Read by every share method and by setShareBuild; it must be set before a button is clicked,
     * because the share methods read its fields directly.
     */
    private ShareContent shareInfo;
    private ShareCallback shareListener;
    /**
     * Only the Picture path uses it: doShare reads its params, so a Picture view needs a non-null
     * builder before a share runs.
     */
    private ShareUtil.ShareBuilder shareBuild;
    private Context context;
    private ShareType shareType = ShareType.Normal;
    private View wechatFriendView;
    private View wechatCircleView;
    private View qqFriendView;
    private View qqCircleView;
    private View weiboView;

    public enum ShareType{
        Normal,
        Picture
    }

    public enum SharePlatform{
        WECHAT_CIRCLE,
        WECHAT_FRIEND,
        QQ_CIRCLE,
        QQ_FRIEND,
        WEIBO
    }

    /**
     * An empty list, which the two-argument constructor keeps, makes updateShareButtons leave
     * every button as the layout inflates it.
     */
    private ArrayList<SharePlatform> platforms = new ArrayList<>();

    public ShareView(Context context, ShareType type) {
        super(context);
        this.context = context;
        this.shareType = type;
        initView();
    }

    /**
     * The platforms list is assigned before initView because initView calls updateShareButtons,
     * which reads it to decide which buttons stay visible.
     */
    public ShareView(Context context, ShareType type, ArrayList<SharePlatform> platforms) {
        super(context);
        this.context = context;
        this.shareType = type;
        this.platforms = platforms;
        initView();
    }

    public void setShareInfo(ShareContent shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setShareCallBack(ShareCallback shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * A null info becomes an empty ShareContent. No platform list is passed, so the buttons keep
     * the visibility set in the layout.
     */
    public static void showDefault(Context context, ShareContent info, ShareView.ShareCallback ShareCallback) {
        if (null == info) {
            info = new ShareContent();
        }

        ShareView shareView = new ShareView(context, ShareType.Normal);
        shareView.setShareInfo(info);
        shareView.setShareCallBack(ShareCallback);
        DialogHelper.showDialog(context, shareView, 2);
    }

    public static void show(Context context, ShareContent info) {
        show(context, info, null);
    }

    /**
     * Limits the dialog to the QQ friend and WeChat friend buttons; the other three are set to
     * GONE by updateShareButtons.
     */
    public static void show(Context context, ShareContent info, ShareCallback ShareCallback) {
        if (null == info) {
            info = new ShareContent();
        }

        ArrayList<ShareView.SharePlatform> platforms = new ArrayList<>();
        platforms.add(SharePlatform.QQ_FRIEND);
        platforms.add(SharePlatform.WECHAT_FRIEND);
        ShareView shareView = new ShareView(context, ShareType.Normal, platforms);
        shareView.setShareInfo(info);
        shareView.setShareCallBack(ShareCallback);
        DialogHelper.showDialog(context, shareView, 2);
    }

    public static void show(Context context, ShareUtil.ShareBuilder shareBuild) {
        show(context, shareBuild, null);
    }

    /**
     * A null builder shows nothing and never invokes the callback. The empty ShareContent is set
     * before setShareBuild, so a builder without a QR url takes shareInfo.url when it is set, and
     * the configured share url otherwise.
     */
    public static void show(Context context, ShareUtil.ShareBuilder shareBuild, ShareCallback shareCallback) {
        if (shareBuild != null) {
            ShareView shareView = new ShareView(context, ShareType.Picture);
            shareView.setShareInfo(new ShareContent());
            shareView.setShareBuild(shareBuild);
            shareView.setShareCallBack(shareCallback);
            DialogHelper.showDialog(context, shareView, 2);
        }
    }

    /**
     * Shared by all builder-based shares: it shows a toast first, then forwards the result to
     * shareListener when one is set. A null listener gets only the toast.
     */
    WeShareCallback weShareCallback = new WeShareCallback() {
        @Override
        public void onSuccess() {
            Log.e("999", "------>aaaaaa weShareCallback onSuccess");
            ToastUtil.show("分享成功");

            if (shareListener != null) {
                shareListener.onSuccess();
            }
        }

        @Override
        public void onFail(String msg) {
            Log.e("999", "------>aaaaaa weShareCallback onFail msg=" + msg);
            ToastUtil.show(msg);

            if (shareListener != null) {
                shareListener.onFail(msg);
            }
        }
    };

    /**
     * Channel code 2 uses ShareUtil.shareToWeChat; any other code is turned into a platform by
     * ShareConfig and sent as a request whose description ends with the url. close() runs in both
     * branches once the share call returns.
     */
    public void shareWechatCircle() {
        int channelCode = ConfigManager.getInstance().getShareChannel().wechat_circle;
        if (channelCode == 2) {
            ShareUtil.shareToWeChat(context, shareInfo);
        } else {
            WeShareRequest.Builder builder = WeShareRequest.builder().setShareType(4)
                    .setPlatform(ShareConfig.getSharePlatform(channelCode)).setTitle(shareInfo.title)
                    .setDesc(shareInfo.description + shareInfo.url).setUrl(shareInfo.url);
            doShare(builder);
        }
        close();
    }

    public void shareWechatFriend() {
        int channelCode = ConfigManager.getInstance().getShareChannel().wechat_friend;
        if (channelCode == 2) {
            ShareUtil.shareToWeChat(context, shareInfo);
        } else {
            WeShareRequest.Builder builder = WeShareRequest.builder().setShareType(3)
                    .setPlatform(ShareConfig.getSharePlatform(channelCode)).setTitle(shareInfo.title)
                    .setDesc(shareInfo.description + shareInfo.url).setUrl(shareInfo.url);
            doShare(builder);
        }
        close();
    }

    /**
     * The code-2 branch casts context to Activity, so this view must be built with an Activity
     * there or the cast throws ClassCastException.
     */
    public void shareQqCircle() {
        int channelCode = ConfigManager.getInstance().getShareChannel().qq_circle;
        if (channelCode == 2) {
            ShareUtil.shareToQQ((Activity) context, shareInfo);
        } else {
            WeShareRequest.Builder builder = WeShareRequest.builder().setShareType(2)
                    .setPlatform(ShareConfig.getSharePlatform(channelCode)).setTitle(shareInfo.title)
                    .setDesc(shareInfo.description).setUrl(shareInfo.url);
            doShare(builder);
        }
        close();
    }

    public void shareQqFriend() {
        int channelCode = ConfigManager.getInstance().getShareChannel().qq_friend;
        if (channelCode == 2) {
            ShareUtil.shareToQQ((Activity) context, shareInfo);
        } else {
            WeShareRequest.Builder builder = WeShareRequest.builder().setShareType(1)
                    .setPlatform(ShareConfig.getSharePlatform(channelCode));
            // In Picture mode no title, description or url is set; doShare takes the content from
            // shareBuild's params instead.
            if (shareType == ShareType.Normal) {
                builder.setTitle(shareInfo.title).setDesc(shareInfo.description).setUrl(shareInfo.url);
            }
            doShare(builder);
        }
        close();
    }

    public void shareWeibo() {
        int channelCode = ConfigManager.getInstance().getShareChannel().weibo;
        if (channelCode == 2) {
            ShareUtil.shareToWeibo((Activity) context, shareInfo);
        } else {
            WeShareRequest.Builder builder = WeShareRequest.builder().setShareType(5)
                    .setPlatform(ShareConfig.getSharePlatform(channelCode));
            if (shareType == ShareType.Normal) {
                // The Weibo description joins title, description and url with no separator. For
                // example, title "A", description "B" and url "u" give "ABu".
                builder.setTitle(shareInfo.title).setDesc(shareInfo.title + shareInfo.description + shareInfo.url)
                        .setUrl(shareInfo.url);
            }
            doShare(builder);
        }
        close();
    }

    /**
     * Normal mode attaches imagePath only when it is non-null and sends through shareImage.
     * Picture mode sends the builder together with shareBuild's params through shareWithProgress.
     * Both report to weShareCallback.
     */
    private void doShare(WeShareRequest.Builder builder) {
        builder.setContext(getContext());
        if (shareType == ShareType.Normal) {
            if (shareInfo.imagePath != null) {
                builder.setImage(shareInfo.imagePath);
            }
            ShareUtil.shareImage(builder, weShareCallback);
        } else {
            ShareUtil.shareWithProgress(getContext(), builder, shareBuild.getParams(), weShareCallback);
        }
    }

    private void initView() {
        // The layout is inflated into this view itself, so the findViewById calls below resolve
        // its children.
        LayoutInflater.from(context).inflate(R.layout.share_view, this);
        wechatCircleView = findViewById(R.id.share_wechat_circle);
        wechatFriendView = findViewById(R.id.share_wechat_friend);
        qqCircleView = findViewById(R.id.share_qq_circle);
        qqFriendView = findViewById(R.id.share_qq_friend);
        weiboView = findViewById(R.id.share_weibo);
        ViewHelper.applyClickEffect(wechatCircleView);
        ViewHelper.applyClickEffect(wechatFriendView);
        ViewHelper.applyClickEffect(qqCircleView);
        ViewHelper.applyClickEffect(qqFriendView);
        ViewHelper.applyClickEffect(weiboView);
        // Runs after every button reference is assigned, since it changes their visibility.
        updateShareButtons();

        // Each platform button runs its share method first, then logs an analytics event, then
        // calls onPlatformSelected. By that point the share method has already called close().
        wechatCircleView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                shareWechatCircle();
                Analytics.trackEvent(getContext(), "share_wx");
                if (shareListener != null) {
                    shareListener.onPlatformSelected(ShareRequests.ShareChannel.WECHAT);
                }
            }
        });

        wechatFriendView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                shareWechatFriend();
                Analytics.trackEvent(getContext(), "share_wx");
                if (shareListener != null) {
                    shareListener.onPlatformSelected(ShareRequests.ShareChannel.WECHAT);
                }
            }
        });

        qqCircleView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                shareQqCircle();
                Analytics.trackEvent(getContext(), "share_qq");
                if (shareListener != null) {
                    shareListener.onPlatformSelected(ShareRequests.ShareChannel.QQ);
                }
            }
        });

        qqFriendView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                shareQqFriend();
                Analytics.trackEvent(getContext(), "share_qq");
                if (shareListener != null) {
                    shareListener.onPlatformSelected(ShareRequests.ShareChannel.QQ);
                }
            }
        });

        weiboView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                shareWeibo();
                Analytics.trackEvent(getContext(), "share_weibo");
                if (shareListener != null) {
                    shareListener.onPlatformSelected(ShareRequests.ShareChannel.WECHAT);
                }
            }
        });

        // A tap on the empty area closes the dialog without calling any ShareCallback method.
        findViewById(R.id.share_view_space_lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    /**
     * Hides all five buttons, then shows each one that is listed. Duplicates do no harm:
     * [QQ_FRIEND, QQ_FRIEND] shows only the QQ friend button. A null or empty list returns before
     * anything is hidden.
     */
    private void updateShareButtons() {
        if (platforms == null || platforms.size() == 0) {
            return;
        }

        wechatCircleView.setVisibility(GONE);
        wechatFriendView.setVisibility(GONE);
        qqCircleView.setVisibility(GONE);
        qqFriendView.setVisibility(GONE);
        weiboView.setVisibility(GONE);

        for (SharePlatform platform : platforms) {
            if (platform == SharePlatform.WECHAT_CIRCLE) {
                wechatCircleView.setVisibility(VISIBLE);
            } else if (platform == SharePlatform.WECHAT_FRIEND) {
                wechatFriendView.setVisibility(VISIBLE);
            } else if (platform == SharePlatform.QQ_CIRCLE) {
                qqCircleView.setVisibility(VISIBLE);
            } else if (platform == SharePlatform.QQ_FRIEND) {
                qqFriendView.setVisibility(VISIBLE);
            } else if (platform == SharePlatform.WEIBO) {
                weiboView.setVisibility(VISIBLE);
            }
        }
    }

    public void setShareBuild(ShareUtil.ShareBuilder shareBuild) {
        this.shareBuild = shareBuild;
        // A QR url already on the builder is kept. Only an empty one is filled, from shareInfo.url
        // or else from the configured share url.
        if (this.shareBuild != null && this.shareBuild.isQrUrlEmpty()) {
            String shareUrl;
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.url)) {
                shareUrl = shareInfo.url;
            } else {
                shareUrl = ConfigManager.getInstance().getShareUrl();
            }
            this.shareBuild.setQrUrl(shareUrl);
        }
    }

    /**
     * Subclasses only have to implement onPlatformSelected; onSuccess, onFail, onDismiss and
     * onStart have empty default bodies.
     */
    public abstract static class ShareCallback implements WeShareCallback {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFail(String msg) {

        }

        public void onDismiss() {

        }

        public void onStart() {

        }

        public abstract void onPlatformSelected(ShareRequests.ShareChannel channel);
    }
}
