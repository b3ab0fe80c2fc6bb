/*
 * Builds the home screen's grid of four mode icons and routes taps on them into game modes. Icon
 * images come from the remote UI config, with bundled drawables as fallbacks, and are shrunk once
 * after the first layout on short screens. Endless and limited-time start GameActivity directly.
 * Freedom and rank go through asynchronous HomeManager checks: an entry switch first, then an
 * access check. refreshStatus re-runs the access check and swaps the team and freedom icons
 * between their locked and unlocked images.
 */
package com.talvavia.snake.module.home.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.GameActivity;
import com.talvavia.snake.entity.ConfigInfo;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.stat.StatHelper;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.helper.click.OnViewClickListener;
import com.talvavia.snake.module.game.GameModeManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.HomeManager;
import com.talvavia.snake.module.home.friend.FriendListActivityLauncher;
import com.talvavia.snake.module.user.UserSession;
import com.talvavia.snake.module.config.ConfigManager;
import com.talvavia.snake.module.network.api.status.StatusApi;
import com.talvavia.snake.online.main.client.OnlineClient;

public class HomeContentView extends LinearLayout {
    private Context context;

    private ImageView endlessIcon;
    private ImageView rankIcon;
    private ImageView limitIcon;
    private ImageView freedomIcon;
    /**
     * Blocks double taps on the endless and limit icons from starting GameActivity twice. This
     * class only ever sets it to true; because it is public, outside code can clear it to allow
     * another entry.
     */
    public boolean isEntering = false;

    public HomeContentView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.home_content_view, this);
        endlessIcon = (ImageView) findViewById(R.id.home_endless_ic);
        rankIcon = (ImageView) findViewById(R.id.home_rank_ic);
        limitIcon = (ImageView) findViewById(R.id.home_limit_ic);
        freedomIcon = (ImageView) findViewById(R.id.home_freedom_ic);

        endlessIcon.setOnClickListener(clickListener);
        rankIcon.setOnClickListener(clickListener);
        limitIcon.setOnClickListener(clickListener);
        freedomIcon.setOnClickListener(clickListener);

        // 屏幕尺寸不大于720时，布局完成后缩小图标
        loadIcons();
        // Runs after layout, so getWidth and getHeight return measured sizes rather than 0 when
        // adjustIconSize scales them.
        this.post(new Runnable() {
            @Override
            public void run() {
                adjustIconSize();
            }
        });

        ViewHelper.addClickEffect(endlessIcon);
        ViewHelper.addClickEffect(rankIcon);
        ViewHelper.addClickEffect(limitIcon);
        ViewHelper.addClickEffect(freedomIcon);
    }

    /**
     * Default factor, used when the screen height is 500 or less.
     */
    private float iconScale = 0.8f;

    /**
     * Only screens at most 720 tall are scaled; taller screens keep their laid-out sizes. Heights
     * in (500, 720] use 0.9, so a 200 px wide icon becomes 180 px, and heights of 500 or less use
     * 0.8, giving 160 px. Each call multiplies the current size again, so calling it a second time
     * shrinks the icons further.
     */
    private void adjustIconSize() {
        if (DensityUtil.getScreenHeight() <= 720) {
            if (DensityUtil.getScreenHeight() <= 720 && DensityUtil.getScreenHeight() > 500) {
                iconScale = 0.9f;
            }
            if(DensityUtil.getScreenHeight() <= 500){
                iconScale = 0.8f;
            }

            // 1.无尽模式按钮  2.团队按钮 3.限时模式按钮 4.自由模式按钮
            RelativeLayout.LayoutParams endlessParams = (RelativeLayout.LayoutParams) endlessIcon.getLayoutParams();
            // The int cast truncates, so for example 0.9 × 155 = 139.5 becomes 139.
            endlessParams.width = (int) (endlessIcon.getWidth() * iconScale);
            endlessParams.height = (int) (endlessIcon.getHeight() * iconScale);
            endlessIcon.setLayoutParams(endlessParams);

            RelativeLayout.LayoutParams teamParams = (RelativeLayout.LayoutParams) rankIcon.getLayoutParams();
            teamParams.width = (int) (rankIcon.getWidth() * iconScale);
            teamParams.height = (int) (rankIcon.getHeight() * iconScale);
            rankIcon.setLayoutParams(teamParams);

            RelativeLayout.LayoutParams limitParams = (RelativeLayout.LayoutParams) limitIcon.getLayoutParams();
            limitParams.width = (int) (limitIcon.getWidth() * iconScale);
            limitParams.height = (int) (limitIcon.getHeight() * iconScale);
            limitIcon.setLayoutParams(limitParams);

            RelativeLayout.LayoutParams freedomParams = (RelativeLayout.LayoutParams) freedomIcon.getLayoutParams();
            freedomParams.width = (int) (freedomIcon.getWidth() * iconScale);
            freedomParams.height = (int) (freedomIcon.getHeight() * iconScale);
            freedomIcon.setLayoutParams(freedomParams);
        }
    }

    private void loadIcons() {
        // Any null in this chain throws during construction, because it is called from initView.
        ConfigInfo.UiConfig uiConfig = ConfigManager.getInstance().configInfo.uiConfig;
        ImageLoader.load(endlessIcon, uiConfig.endless_icon_imgurl, R.drawable.home_endless);
        // The rank icon starts out with the team-lock URL and the unlocked team drawable;
        // refreshStatus later chooses the image from the lock state.
        ImageLoader.load(rankIcon, uiConfig.team_lock_icon_imgurl, R.drawable.home_team);
        ImageLoader.load(limitIcon, uiConfig.limit_icon_imgurl, R.drawable.home_limit);
        ImageLoader.load(freedomIcon, uiConfig.free_icon_imgurl, R.drawable.home_freedom);
    }

    /**
     * Matches the tapped view by identity against the four icon fields; any other view does
     * nothing.
     */
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == endlessIcon) { //1.无尽
                // Order matters: the flag is set before the activity starts, so a second tap
                // arriving before this view is covered is ignored.
                if (!isEntering) {
                    isEntering = true;
                    GameModeManager.setMode(1);
                    GameActivity.start(getContext());
                    StatHelper.logEndlessStart(getContext());
                    OnlineClient.getInstance().sendEvent(1, 3);
                }
            } else if (v == limitIcon) {//2.限时
                if (!isEntering) {
                    isEntering = true;
                    GameModeManager.setMode(2);
                    GameActivity.start(getContext());
                    StatHelper.logLimitStart(getContext());
                    OnlineClient.getInstance().sendEvent(1, 4);
                }
            } else if (v == freedomIcon) {//3.自由
                // Freedom and rank are handled by static helpers so other screens can open them
                // with just a Context.
                openFreedom(getContext());
            } else if (v == rankIcon) {//4.排行
                openRank(getContext());
            }
        }
    };

    // 自由模式
    public static void openFreedom(final Context context) {
        // Guests never reach the server checks; they get a dialog that carries a friend-list
        // launcher instead.
        if (UserSession.isGuest()) {
            DialogHelper.showDialog(context, new FriendListActivityLauncher(context), 1);
        } else {
            // Two chained asynchronous checks. A closed entry shows the internal-testing toast. An
            // open entry leads to the access check, which either enters mode 1 or shows the locked
            // prompt for it.
            HomeManager.getInstance().checkFreedomEntry(new HomeManager.OnStatusCallback() {
                @Override
                public void onResult(boolean isAllow) {
                    if (isAllow) {
                        HomeManager.getInstance().checkAccess(new HomeManager.OnStatusCallback() {
                            @Override
                            public void onResult(boolean isAllow) {
                                if (isAllow) {
                                    HomeManager.getInstance().enterMode(context, 1);
                                } else {
                                    HomeManager.getInstance().showModeLocked(context, 1);
                                }
                            }
                        });
                    } else {
                        ToastUtil.show("功能正在内测，稍后开放");
                    }
                }
            });
        }
    }

    // 排行
    public static void openRank(final Context context) {
        // Same flow as openFreedom, but it uses the rank entry switch and mode 5.
        if (UserSession.isGuest()) {
            DialogHelper.showDialog(context, new FriendListActivityLauncher(context), 1);
        } else {
            HomeManager.getInstance().checkRankEntry(new HomeManager.OnStatusCallback() {
                @Override
                public void onResult(boolean isAllow) {
                    if (isAllow) {
                        HomeManager.getInstance().checkAccess(new HomeManager.OnStatusCallback() {
                            @Override
                            public void onResult(boolean isAllow) {
                                if (isAllow) {
                                    HomeManager.getInstance().enterMode(context, 5);
                                } else {
                                    HomeManager.getInstance().showModeLocked(context, 5);
                                }
                            }
                        });
                    } else {
                        ToastUtil.show("功能正在内测，稍后开放");
                    }
                }
            });
        }
    }

    /**
     * Fetches status from the server, then checks access, and repaints the team and freedom icons.
     * onError is empty, so a failed request leaves both icons as they were.
     */
    public void refreshStatus() {
        HomeManager.getInstance().requestStatus(new StatusApi.OnDataCallback() {

            @Override
            public void onData(StatusApi.DataResult data) {
                HomeManager.getInstance().checkAccess(new HomeManager.OnStatusCallback() {
                    @Override
                    public void onResult(boolean isAllow) {
                        // A guest is always shown locked icons, even when the access check passes.
                        boolean isLock = !isAllow || UserSession.isGuest();

                        // If the feature switch is off, the icon is forced locked whatever the
                        // access result; for example an allowed, non-guest user still sees the
                        // lock image while team is closed.
                        if (HomeManager.getInstance().isTeamOpen()) {
                            updateTeamIcon(isLock);
                        } else {
                            updateTeamIcon(true);
                        }

                        if (HomeManager.getInstance().isFreedomOpen()) {
                            updateFreedomIcon(isLock);
                        } else {
                            updateFreedomIcon(true);
                        }

                    }
                });
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Draws the team state on rankIcon, since that view holds the team or rank button image.
     */
    private void updateTeamIcon(boolean isLock) {
        ConfigInfo.UiConfig uiConfig = ConfigManager.getInstance().configInfo.uiConfig;
        int defaultRes = isLock ? R.drawable.home_team_lock : R.drawable.home_team;
        // The URL and the fallback drawable are picked by the same flag, so a failed or empty URL
        // falls back to the matching locked or unlocked image.
        String imgUrl = isLock ? uiConfig.team_lock_icon_imgurl : uiConfig.team_icon_imgurl;
        ImageLoader.load(rankIcon, imgUrl, defaultRes);
    }

    private void updateFreedomIcon(boolean isLock) {
        ConfigInfo.UiConfig uiConfig = ConfigManager.getInstance().configInfo.uiConfig;
        int defaultRes = isLock ? R.drawable.home_freedom_lock : R.drawable.home_freedom;
        String imgUrl = isLock ? uiConfig.free_lock_icon_imgurl : uiConfig.free_icon_imgurl;
        ImageLoader.load(freedomIcon, imgUrl, defaultRes);
    }
}
