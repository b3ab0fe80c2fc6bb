/*
 * Full-screen user dialog that loads a user's score info by id and switches between three child
 * views: a visitor login page, a detail card and a score page. loadUserInfo stores the id, resets
 * the tab to the title tab and asks RankDataManager for the data. refreshPage then chooses a page
 * from selectedTab, the user's login_type, the session uid and mode. The two tab layouts change
 * selectedTab and call refreshPage again. When the detail card reports an edit, refreshListener
 * clears the cache and reloads the stored id.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.entity.UserScoreInfo;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.rank.RankDataManager;
import com.talvavia.snake.module.login.UserSession;
import com.talvavia.snake.module.net.handler.user.UserInfoRequest;

/**
 * 用户详情弹框
 * */
public class UserInfoView extends DialogContainerView implements View.OnClickListener {
    private Context context;
    /**
     * Mode 0 together with the session's own uid allows editing and the visitor page, and in mode
     * 0 the back button returns to HomeActivity's home view. Any other value makes back dismiss
     * this dialog. The one-argument constructor leaves it at 0.
     */
    private int mode;                           //标记用户详情弹框的类型

    private ImageView backButton;            //返回按键
    private VisitorInfoView visitorView;
    private UserDetailView detailView;          // 详细信息
    private UserScoreView scoreView;            // 详细排位
    private LinearLayout titleLayout;        //个人信息按键
    private LinearLayout scoreLayout;        //参赛履历按键
    private RelativeLayout rootLayout;

    private UserScoreInfo userScoreInfo;               //个人信息实体类对象
    /**
     * Kept so that refreshListener can reload the same user after an edit.
     */
    private String userId;                               //个人的id

    private final int titleTab = 0;
    private final int scoreTab = 1;
    private int selectedTab = titleTab;     // 当前被选中的Tab

    public UserInfoView(Context context) {
        this(context, null);
        this.context = context;
    }

    public UserInfoView(Context context, int mode) {
        // The delegated constructor has already run initView, so mode is only assigned afterwards.
        // initView does not read mode.
        this(context, null);
        this.context = context;
        this.mode = mode;
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Field initializers, refreshListener among them, run straight after super(), so the
        // listener already exists when initView hands it to detailView.
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.home_user_main_view, this);
        backButton = (ImageView) findViewById(R.id.user_main_back_bt);
        visitorView = (VisitorInfoView) findViewById(R.id.user_main_visitor_view);
        detailView = (UserDetailView) findViewById(R.id.user_detail_view);
        scoreView = (UserScoreView) findViewById(R.id.user_main_user_score_view);
        titleLayout = (LinearLayout) findViewById(R.id.user_main_title_lay);
        scoreLayout = (LinearLayout) findViewById(R.id.user_main_score_lay);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        backButton.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        detailView.setUserChangeListener(refreshListener);

        // 设置全屏
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * 刷新页面
     */
    private void refreshPage() {
        // Without data only a toast is shown, and the page that was visible stays as it was.
        if (userScoreInfo == null) {
            ToastUtil.show("数据异常");
        } else {
            if (userScoreInfo.login_type == 1) {
                if (selectedTab == titleTab) {
                    // For a login_type 1 user on the title tab, the session's own profile in mode
                    // 0 gets the login page; anyone else gets the detail card.
                    if(UserSession.getUid().equals(userScoreInfo.uid) && mode == 0){
                        showVisitorPage();
                    }else {
                        showDetailPage();
                    }
                } else {
                    showScorePage();
                }
            } else {
                if (selectedTab == titleTab) {
                    showDetailPage();
                } else {
                    showScorePage();
                }
            }

            // 刷新Tab颜色
            updateTabColors();
        }
    }

    // 显示访客信息页面
    private void showVisitorPage() {
        visitorView.setVisibility(VISIBLE);
        detailView.setVisibility(INVISIBLE);
        scoreView.setVisibility(INVISIBLE);
        visitorView.bindSelfInfo();
    }

    // 显示详细信息页面
    private void showDetailPage() {
        visitorView.setVisibility(INVISIBLE);
        detailView.setVisibility(VISIBLE);
        scoreView.setVisibility(INVISIBLE);
        detailView.bindUserInfo(userScoreInfo, mode);
    }

    // 显示分数信息页面
    private void showScorePage() {
        visitorView.setVisibility(INVISIBLE);
        detailView.setVisibility(INVISIBLE);
        scoreView.setVisibility(VISIBLE);
        // Passing true makes the score view reset its mode tab each time the score tab is opened.
        scoreView.bindScore(userScoreInfo, true);
    }

    /**
     * 通过用户Id，加载用户信息
     *
     * @param userId 用户Id
     */
    public void loadUserInfo(String userId) {
        // A null or empty id does nothing at all, not even a toast.
        if (!TextUtils.isEmpty(userId)) {
            selectedTab = titleTab;
            this.userId = userId;

            final DialogManager loadingDialog = new DialogManager();

            // A visitor session opening its own profile in mode 0 sees the login page at once and
            // gets no loading dialog.
            if (mode == 0 && UserSession.isVisitor()) {
                // 游客态且点击自己信息时, 显示登录页
                showVisitorPage();
            } else {
                // 存在本地数据, 不需要显示loading
                if (!RankDataManager.getInstance().hasUserCache(userId)) {
                    // The loading dialog appears only when RankDataManager has no cached entry for
                    // this id.
                    loadingDialog.show(context, null, true);
                }
            }

            // The request is made in both branches. A successful result goes through refreshPage,
            // which chooses the page again from the loaded data.
            RankDataManager.getInstance().getUserInfo(userId, new UserInfoRequest.Callback() {
                @Override
                public void onSuccess(@Nullable UserScoreInfo dataInfo, JsonObject jsonObject) {
                    loadingDialog.dismiss();
                    // The result may be null, and refreshPage then shows the data-error toast.
                    userScoreInfo = dataInfo;
                    refreshPage();
                }

                @Override
                public void onFail(String error_msg) {
                    loadingDialog.dismiss();
                    ToastUtil.show(error_msg);
                }
            });
        }
    }

    // 刷新Tab颜色
    public void updateTabColors() {
        if (selectedTab == titleTab) {
            titleLayout.setBackgroundColor(Color.parseColor("#ff5758"));
            scoreLayout.setBackgroundColor(Color.parseColor("#999999"));
        } else {
            titleLayout.setBackgroundColor(Color.parseColor("#999999"));
            scoreLayout.setBackgroundColor(Color.parseColor("#ff5758"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (mode == 0) {
                ((HomeActivity) context).showHomeView();
            } else {
                dismiss();
            }
        } else if (v == titleLayout) {
            // Clicking the tab that is already selected does nothing, so the page is not rebound.
            if (selectedTab != titleTab) {
                selectedTab = titleTab;
                refreshPage();
            }
        } else if (v == scoreLayout) {
            if (selectedTab != scoreTab) {
                selectedTab = scoreTab;
                refreshPage();
            }
        }
    }

    private UserRefreshListener refreshListener = new UserRefreshListener() {
        @Override
        public void onUserChanged() {
            // Clears RankDataManager's cache and then reloads the stored userId. That also resets
            // the page to the title tab.
            RankDataManager.getInstance().clearCache();
            loadUserInfo(userId);
        }
    };

    /**
     * 刷新回调
     * */
    public interface UserRefreshListener {
        /**
         * 用户信息修改后回调
         * */
        void onUserChanged();
    }
}
