/*
 * Shows a user's avatar in a circular image with a frame layered over it. The frame is a Lottie
 * animation when HeadFrameManager has an animation zip URL for the frame id, and otherwise a
 * static image loaded from the frame's image URL. bindUser is the main entry: it records the uid
 * as the view's tag, loads the avatar and picks the frame kind. While attached, the view is
 * registered on the default EventBus. When it shows the logged-in user, it reloads the avatar and
 * frame from LoginUserStore on each HeadFrameChangedEvent.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.LottieCacheManager;
import com.talvavia.snake.model.entity.article.avatar.IAvatarSource;
import com.talvavia.snake.model.event.HeadFrameChangedEvent;
import com.talvavia.snake.model.goods.HeadFrameManager;
import com.talvavia.snake.module.login.LoginUserStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeadIconView extends FrameLayout {
    public CircleImageView headImage;
    private ImageView frameImage;
    private LottieBaseView lottieView;
    private boolean isSelf = false;

    private Context context;

    public HeadIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor construction stops here, so the child views stay null.
        if (isInEditMode()) {
            return;
        }

        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.HeadIconView);
        // Index 0 of the styleable feeds setBorderVisible, default true; index 1 is the head image
        // resource, default 0.
        boolean flag = typedArray.getBoolean(0,true);
        int id = typedArray.getResourceId(1,0);
        typedArray.recycle();

        initViews();
        setBorderVisible(flag);
        headImage.setImageResource(id);
    }

    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.head_icon_view, this);
        headImage = (CircleImageView)findViewById(R.id.head_icon_image);
        frameImage = (ImageView)findViewById(R.id.head_icon_frame_img);
        lottieView = (LottieBaseView) findViewById(R.id.head_lottie_animation_view);
    }

    /**
     * Uses the stored login values rather than any passed-in source, so the own avatar shows what
     * LoginUserStore holds.
     */
    public void showSelfAvatar(){
        bindUser(LoginUserStore.getUid(),
                LoginUserStore.getAvatar(),
                LoginUserStore.getHeadFrameInUse());
    }
	
    public void setHeadResource(int resourceID){
        headImage.setImageResource(resourceID);
    }

    /**
     * Resolves the frame's image URL through HeadFrameManager and loads it into the given view,
     * which need not be frameImage.
     */
    public void loadFrame(int frameId, ImageView imageView)  {
        ImageLoader.displayCornerImage(HeadFrameManager.getInstance().getHeadFrameUrl(frameId), imageView);
    }

    public void showAvatar(IAvatarSource user) {
        // A null source leaves whatever was shown before.
        if (null == user) {
            return;
        }

        //显示自己头像
        if (TextUtils.equals(user.getUid(), LoginUserStore.getUid())) {
            showSelfAvatar();
        } else {
            bindUser(user.getUid(), user.getAvatarUrl(), user.getFrameId());
        }
    }

    public void loadHeadImage(String url){
        ImageLoader.displayHeadImage(url, headImage);
    }

    /**
     * Makes the same frame choice as bindUser, but with the URLs given directly: a non-empty zip
     * URL wins, and otherwise the image URL goes to the static frame. isSelf and the tag are left
     * unchanged.
     */
    public void showFrame(String zipUrl, String imgUrl){
        if (!TextUtils.isEmpty(zipUrl)) {
            frameImage.setVisibility(View.GONE);
            lottieView.setVisibility(View.VISIBLE);
            LottieCacheManager.getInstance().show(zipUrl, lottieView);
        } else {
            frameImage.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.GONE);
            ImageLoader.displayCornerImage(imgUrl, frameImage);
        }
    }

    /**
     * Example: binding another user's uid sets isSelf to false, so later HeadFrameChangedEvents
     * leave this view alone; binding the logged-in uid makes it follow them.
     */
    public void bindUser(String uid, String avatarUrl, int frameId) {
        //记录是否为自己的头像
        if (TextUtils.equals(uid, LoginUserStore.getUid())) {
            isSelf = true;
            //兜底检查自己头像框是否已过期
            HeadFrameManager.getInstance().checkCurrentExpired();
        } else {
            isSelf = false;
        }

        // The tag records the bound uid. showDefaultHead clears it to null, while
        // showDefaultAvatar leaves the old one.
        setTag(uid);
        ImageLoader.displayImageWithKey(uid,avatarUrl, headImage);
        String zipUrl = HeadFrameManager.getInstance().getAnimateUrl(frameId);
        // Only one of the two frame views is visible at a time: the Lottie view when an animation
        // exists, the static image otherwise.
        if (!TextUtils.isEmpty(zipUrl)) {
            frameImage.setVisibility(View.GONE);
            lottieView.setVisibility(View.VISIBLE);
            LottieCacheManager.getInstance().show(zipUrl, lottieView);
        } else {
            frameImage.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.GONE);
            loadFrame(frameId, frameImage);
        }
    }

    /**
     * Clears the head image and shows frame 40001, with isSelf off so that frame-change events no
     * longer touch this view.
     */
    public void showDefaultAvatar() {
        isSelf = false;
        headImage.setImageBitmap(null);

        String zipUrl = HeadFrameManager.getInstance().getAnimateUrl(40001);
        if (!TextUtils.isEmpty(zipUrl)) {
            frameImage.setVisibility(View.GONE);
            lottieView.setVisibility(View.VISIBLE);
            LottieCacheManager.getInstance().show(zipUrl, lottieView);
        } else {
            frameImage.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.GONE);
            loadFrame(40001, frameImage);
        }
    }

    /** A vacant slot: the given head image, no user and no frame. */
    public void showDefaultHead(int resId) {
        isSelf = false;
        setTag(null);
        headImage.setImageResource(resId);
        frameImage.setVisibility(View.GONE);
        lottieView.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }

        // EventBus rejects a second registration of the same subscriber, so this check guards
        // against repeated attach calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }

        // Unregistering on detach stops events from reaching a view that is off the window and
        // drops the bus's reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it touches views. It reads nothing from the event, only the
     * current LoginUserStore state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRefreshEvent(HeadFrameChangedEvent event) {
        if (!isSelf) {
            return;
        }

        ImageLoader.displayImageWithKey(LoginUserStore.getUid(), LoginUserStore.getAvatar(), headImage);

        String zipUrl = HeadFrameManager.getInstance().getAnimateUrl(LoginUserStore.getHeadFrameInUse());
        if (!TextUtils.isEmpty(zipUrl)) {
            frameImage.setVisibility(View.GONE);
            lottieView.setVisibility(View.VISIBLE);
            LottieCacheManager.getInstance().show(zipUrl, lottieView);
        } else {
            loadFrame(LoginUserStore.getHeadFrameInUse(), frameImage);
            frameImage.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.GONE);
        }
    }

    /**
     * The border percent is 0.05 when shown and 0 when hidden. The static frame image follows the
     * same flag, but the Lottie view is not touched.
     */
    public void setBorderVisible(boolean isVisible){
        if (isVisible){
            headImage.setBorderPercent(0.05f);
        }else{
            headImage.setBorderPercent(0);
        }
        frameImage.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setOnlineState(boolean isOnline){
        if (isOnline){
            headImage.setColorFilter(null);
        } else {
            // Offline avatars get 0xAAFFFFFF drawn over them, which is white at alpha 170 of 255,
            // about two thirds opaque; online clears the filter.
            headImage.setColorFilter(new PorterDuffColorFilter(0xAAFFFFFF, PorterDuff.Mode.SRC_OVER));
        }
    }
}
