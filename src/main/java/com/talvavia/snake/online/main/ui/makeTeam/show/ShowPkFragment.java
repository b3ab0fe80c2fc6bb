/*
 * Runs a full-screen pre-match presentation for a list of players. The constructor builds the
 * views, sets up the Lottie animations, reveals the title and list after 500 ms, and starts a
 * ShowUserCollector. It also sends a restart command through GameCenter after 3300 ms. Fetched
 * users come back through onUsersLoaded and fill the RecyclerView; the first attached row scrolls
 * the list and posts stage one. A BestPlayerEvent delivered by EventBus on the main thread fills
 * the top, center and bottom panels from the adapter's last user, then starts stages two and
 * three. Detaching unregisters from EventBus and cancels the stage runnables and sounds.
 */
package com.talvavia.snake.online.main.ui.makeTeam.show;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.article.store.OwnedSkinStore;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.store.GlobalSwitch;
import com.talvavia.snake.model.store.item.SkinManager;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.online.data.PlayerAttributes;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.ui.makeTeam.show.showlist.BestPlayerEvent;
import com.talvavia.snake.online.main.ui.makeTeam.show.showlist.ScrollSpeedLinearLayoutManger;
import com.talvavia.snake.online.main.ui.makeTeam.show.showlist.ShowListAnimator;
import com.talvavia.snake.online.main.ui.makeTeam.show.showlist.ShowUserAdapter;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowPkFragment extends FragmentLayoutBase implements ShowUserCollector.ShowUserCollectorCallback {
    private RecyclerView pkList;
    private TextView topTitle;
    /**
     * Created in initRecycler; also decides how fast smoothScrollToPosition moves.
     */
    private ScrollSpeedLinearLayoutManger layoutManager;
    /**
     * Stays null until onUsersLoaded, so the attach listener and showBestPlayer rely on that
     * callback having run first.
     */
    private ShowUserAdapter adapter;

    /**
     * Duration in milliseconds of the list's vertical grow-in ScaleAnimation.
     */
    public static int ANIM_DURATION = 500;
    /**
     * Applied to both axes of centerLottie, and only when GlobalSwitch is disabled.
     */
    public static float SCALE_FACTOR = 1.85f;

    private LottieBaseView bgLottie;
    private LottieBaseView centerTitle;
    private LottieBaseView topLottie;
    private LottieBaseView centerLottie;

    private View topContainer;
    private View centerSkin;
    private View bottomContainer;
    private UserShowIconView showIcon;
    private ImageView itemImg;
    //皮肤星级
    private SkinStarView skinStar;

    private HeadIconView headIcon;
    private ImageView genderImg;
    private TextView nameText;
    /**
     * Kept to match the shown user's uid back to a skin id in showBestPlayer.
     */
    private List<PlayerAttributes> players;

/**
 * Posted by scheduleReveal, so the title and list become visible 500 ms after construction.
 */
private Runnable revealRunnable = new Runnable() {
    @Override
    public void run() {
        topTitle.setVisibility(VISIBLE);
        pkList.setVisibility(VISIBLE);
    }
};

/**
 * Each stage runnable is one shared instance, which lets cancelTasks remove exactly the objects
 * that were posted.
 */
private Runnable stageOneRunnable = ShowPkStageOneTask.getInstance();
private Runnable stageTwoRunnable = ShowPkStageTwoTask.getInstance();
private Runnable stageThreeRunnable = ShowPkStageThreeTask.getInstance();

public ShowPkFragment(@NonNull Context context, List<PlayerAttributes> players) {
    super(context);
    Log.e("occc","ShowPkFragment: ");
    this.players = players;
    // Views are built before the collector starts, so pkList already exists whenever onUsersLoaded
    // runs.
    initViews();
    scheduleReveal();
    // After 3300 ms, executes the activity's restart command, but only when both the activity and
    // that command are non-null.
    postDelayed(new Runnable() {
        @Override
        public void run() {
            if (GameCenter.gameActivity != null && GameCenter.gameActivity.sendRestart() != null){
                GameCenter.gameActivity.sendRestart().execute();
            }

        }
    }, 3300L);
    // The collector is not stored here; it stays reachable as the listener passed to
    // UserInfoManager.
    new ShowUserCollector(players, this).subscribeAll();
}

/**
 * Returns null without building anything when CollectionUtil.isEmpty reports no players; otherwise
 * it builds the fragment and shows it through FragmentUtil.
 */
public static ShowPkFragment create(Context context, List<PlayerAttributes> players) {
    ShowPkFragment fragment;
    if (CollectionUtil.isEmpty(players)) {
      fragment = null;
    }else{
        fragment = new ShowPkFragment(context, players);
        FragmentUtil.showFragment(context, fragment);
    }
    return fragment;
}

private void scrollToPosition(int position) {
        this.pkList.smoothScrollToPosition(position);
    }


private void scheduleReveal() {
        this.postDelayed(this.revealRunnable, 500L);
    }

    /**
     * Uses the width as both sides, so a 120x80 bitmap gives a 120x120 result: circle centre
     * (60,60), radius 60. The opaque circle is drawn first, then SRC_IN keeps source pixels only
     * inside it. Integer division means width 101 gives centre 50 and radius 50. Returns null if
     * allocation throws OutOfMemoryError.
     */
    private Bitmap toCircle(Bitmap bitmap) {
        Bitmap circle = null;

        try {
            int size = bitmap.getWidth();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(circle);
            canvas.drawCircle(size / 2, size / 2, size / 2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        } catch (OutOfMemoryError e) {

        }

        return circle;
    }

    /**
     * Inflating with this as root attaches the layout to the fragment itself. The view lookups
     * must finish before initRecycler and initAnimations, because both use the fields.
     */
    private void initViews() {
        inflate(this.getContext(), R.layout.show_pk_fragment, this);
        this.pkList = (RecyclerView)this.findViewById(R.id.pk_list);
        this.topTitle = (TextView)this.findViewById(R.id.show_pk_top_title);
        this.centerTitle = (LottieBaseView)this.findViewById(R.id.show_pk_center_title);
        this.topContainer = this.findViewById(R.id.top_container);
        this.centerSkin = this.findViewById(R.id.show_pk_center_skin);
        this.bottomContainer = this.findViewById(R.id.bottom_container);
        this.showIcon = (UserShowIconView)this.findViewById(R.id.pk_show_show_icon);
        this.showIcon.setStyle(1);
        this.itemImg = (ImageView)this.findViewById(R.id.item_img);
        this.skinStar = (SkinStarView)this.findViewById(R.id.show_pk_skin_star);
        this.headIcon = (HeadIconView)this.findViewById(R.id.head_icon);
        this.genderImg = (ImageView)this.findViewById(R.id.gender_img);
        this.nameText = (TextView)this.findViewById(R.id.name_tv);
        this.bgLottie = (LottieBaseView)this.findViewById(R.id.lottie_bg);
        this.topLottie = (LottieBaseView)this.findViewById(R.id.top_lottie);
        this.centerLottie = (LottieBaseView)this.findViewById(R.id.center_lottie);
        this.initRecycler();
        this.initAnimations();
    }

    private void initRecycler() {
        this.layoutManager = new ScrollSpeedLinearLayoutManger(this.getContext(), 1, true);
        this.pkList.setLayoutManager(this.layoutManager);
        // Runs once, on the first row attach, which can only follow onUsersLoaded setting the
        // adapter.
        this.pkList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View child) {
                // Targets getItemCount(), one past the last index, so the scroll runs to the end
                // of the list.
                scrollToPosition(adapter.getItemCount());
                // Removing the listener inside its own callback keeps later attaches from
                // rescrolling or reposting stage one.
                pkList.removeOnChildAttachStateChangeListener(this);
                postDelayed(stageOneRunnable, 50L);
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
        this.pkList.setOverScrollMode(OVER_SCROLL_NEVER);
        this.pkList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 3 dp gap below every row.
                outRect.bottom = DensityUtil.dp2px(3.0F);
            }
        });
        // X stays at 1 while Y grows from 0 to 1. Pivot type 1 is relative to self, with pivot Y
        // 0.5, so the list opens outward from its vertical middle.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F, 1, 1.0F, 1, 0.5F);
        scaleAnimation.setDuration((long)ANIM_DURATION);
        this.pkList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first layout pass, so the title animation, the list scale and
                // sound 129 start exactly once.
                pkList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                centerTitle.play();
                pkList.startAnimation(scaleAnimation);
                SoundEffectManager.getBattleInstance().playSoundOnce(129);
            }
        });
        ImageLoader.setBackgroundResourceSafely(R.drawable.show_pk_fragment_center_background, this.pkList);
    }

    /**
     * When GlobalSwitch is disabled, three animations are set up: the center skin loops (repeat
     * -1) at SCALE_FACTOR, the background loops and starts at once, and the center title plays
     * once. topLottie is loaded in every case but only plays in showBestPlayer.
     */
    private void initAnimations() {
        if (!GlobalSwitch.isEnabled()){
            this.centerLottie.setAnimation("lottie/show_pk/skin/zx02.json");
            this.centerLottie.setImageAssetsFolder("lottie/show_pk/skin/images");
            this.centerLottie.setCacheEnabled(true);
            this.centerLottie.setRepeatCount(-1);
            this.centerLottie.setScaleX(SCALE_FACTOR);
            this.centerLottie.setScaleY(SCALE_FACTOR);

            this.bgLottie.setAnimation("lottie/skin_bg/lizi.json");
            this.bgLottie.setImageAssetsFolder("lottie/skin_bg/images");
            this.bgLottie.setCacheEnabled(true);
            this.bgLottie.setRepeatCount(-1);
            this.bgLottie.play();

            this.centerTitle.setAnimation("lottie/show_pk/dialog/qk01.json");
            this.centerTitle.setImageAssetsFolder("lottie/show_pk/dialog/images");
            this.centerTitle.setCacheEnabled(true);
            this.centerTitle.setRepeatCount(0);
            this.centerTitle.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }
                @Override
                public void onAnimationEnd(Animator animation) {
                   // Hides the center title once its single run ends, so it leaves no frozen last
                   // frame.
                   centerTitle.setVisibility(GONE);
                    Log.e("occc", "onAnimationEnd: start" );
                }
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        this.topLottie.setAnimation("lottie/show_pk/top/zx01.json");
        this.topLottie.setImageAssetsFolder("lottie/show_pk/top/images");
        this.topLottie.setCacheEnabled(true);
        this.topLottie.setRepeatCount(0);
    }

    /**
     * Delays count from the BestPlayerEvent: stage two at 200 ms and stage three at 700 ms. Stage
     * one was posted earlier by the attach listener.
     */
    private void startStageTasks() {
        this.postDelayed(stageTwoRunnable,  200L);
        this.postDelayed(stageThreeRunnable,  700L);
    }

    /**
     * Removes any stage runnables still pending and stops every sound id this view can start, 129
     * through 138.
     */
    private void cancelTasks() {
        this.removeCallbacks(stageOneRunnable);
        this.removeCallbacks(stageTwoRunnable);
        this.removeCallbacks(stageThreeRunnable);

        SoundEffectManager.getBattleInstance().stopSound(129);
        SoundEffectManager.getBattleInstance().stopSound(130);
        SoundEffectManager.getBattleInstance().stopSound(131);
        SoundEffectManager.getBattleInstance().stopSound(132);
        SoundEffectManager.getBattleInstance().stopSound(133);
        SoundEffectManager.getBattleInstance().stopSound(134);
        SoundEffectManager.getBattleInstance().stopSound(135);
        SoundEffectManager.getBattleInstance().stopSound(136);
        SoundEffectManager.getBattleInstance().stopSound(137);
        SoundEffectManager.getBattleInstance().stopSound(138);
    }

    /**
     * These static, package-private hooks let the singleton stage tasks play one-shot sounds
     * without holding a fragment reference.
     */
    static void triggerEvent138() {
        SoundEffectManager.getBattleInstance().playSoundOnce(138);
    }

    static void triggerEvents135And137() {
        SoundEffectManager.getBattleInstance().playSoundOnce(135);
        SoundEffectManager.getBattleInstance().playSoundOnce(137);
    }

    static void triggerEvent131() {
        SoundEffectManager.getBattleInstance().playSoundOnce(131);
    }

    @Override
    public void onUsersLoaded(List<UserInfo> users) {
        // Setting the adapter lets rows attach, which fires the one-shot attach listener in
        // initRecycler.
        this.adapter = new ShowUserAdapter(users);
        this.pkList.setAdapter(this.adapter);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so showBestPlayer receives events only while the
        // view is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Pending stage runnables and their sounds are cleared when the view leaves the window.
        this.cancelTasks();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every touch, so rows and other children never receive one.
        return true;
    }
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void showBestPlayer(BestPlayerEvent event) {
        Log.e("occ", "showBestPlayer: " );
        this.topTitle.setText("比赛即将开始");
        ShowListAnimator.animateList(this.pkList);
        this.topLottie.setVisibility(VISIBLE);
        this.topLottie.play();
        this.topContainer.setVisibility(VISIBLE);
        this.centerSkin.setVisibility(VISIBLE);
        ShowListAnimator.animateIn(centerSkin);
        ShowListAnimator.animateIn(topContainer);
        this.startStageTasks();
        this.centerLottie.play();
        this.centerLottie.setVisibility(VISIBLE);
        this.bottomContainer.setVisibility(VISIBLE);
        // The collector sorts fetched users ascending and prepends the generated ones, so the last
        // item ranks highest among the fetched users.
        UserInfo user = this.adapter.getItem(this.adapter.getItemCount() - 1);
        this.showIcon.bindShow(user.show, user.uid);
        // Stays 0 when no player's uid matches the shown user.
        int itemId = 0;
        Iterator galleryVo = this.players.iterator();

        while(galleryVo.hasNext()) {
            PlayerAttributes p = (PlayerAttributes)galleryVo.next();
            // The first player with this uid supplies the skin id.
            if(p.uid.equals(user.uid)) {
                itemId = p.getSkinId();
                break;
            }
        }

        // When no skin is found, itemImg and skinStar stay as the layout left them.
        SkinModel skin = OwnedSkinStore.reorderByIds().getArticle(itemId);
        int ownedCount;
        if(skin != null) {
            this.itemImg.setVisibility(VISIBLE);
            ImageLoader.loadImageWithListener(skin.getGoodInfoModel().getThumnailOrImgUrl(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null result from toCircle leaves itemImg unchanged.
                    Bitmap circle = ShowPkFragment.this.toCircle(loadedImage);
                    if(circle != null) {
                        ShowPkFragment.this.itemImg.setImageBitmap(circle);
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            // Stars appear only when SkinManager lists more than one skin for this id; they use
            // the skin level and the owned count. Otherwise the star view is hidden.
            if(SkinManager.getInstance().getSkinsByType(itemId).size() > 1) {
                ownedCount = OwnedSkinStore.reorderByIds().getOwnedSkinList(itemId).size();
                this.skinStar.setStars(skin.getInfo().getLevel(), ownedCount);
            } else {
                this.skinStar.setVisibility(GONE);
            }
        }

        // Avatar, gender and name are bound whether or not a skin was found.
        this.headIcon.bindUser(user.getUid(), user.getSmallAvatar(), user.getFrameId());
        RankViewHelper.setGenderIcon(user.gender, this.genderImg);
        this.nameText.setText(user.nickname);
    }
}
