/*
 * Shows a slide-up panel with a user's top three guardians and the recent gifts they received.
 * setUserInfo decides whether the profile is the logged-in user's own, shows or hides the matching
 * controls and fills both lists. One click listener sends each button either to the shared
 * presenter or to a popup view. open() and slide() animate translationY and tell the
 * CareStatusListener when the panel opens, and again when close() hides it after sliding down.
 */
package com.talvavia.snake.module.user.detail;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.ui.TipsDialogView01;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.user.detail.care.CareRankView;
import com.talvavia.snake.module.user.detail.care.GiftRecordView;
import com.talvavia.snake.module.user.detail.care.RecentGiftRecordView;
import com.talvavia.snake.module.user.detail.care.UserCareItem;
import com.talvavia.snake.module.user.detail.care.UserGiftAdapter;

import java.util.ArrayList;

public class UserCareView extends FrameLayout {

    /**
     * Set only by setUserInfo when socialInfo is non-null, so it stays null until valid data
     * arrives; the click handlers check for that.
     */
    private UserScoreInfo userScoreInfo;
    /**
     * True when the logged-in uid equals the shown user's uid; it picks which controls are visible
     * and whether the care number is shown.
     */
    private boolean isSelf = false;

    // 按钮组
    private FrameLayout closeButton;
    private ImageView tipsButton;
    private ImageView sendRecordButton;
    private View recentGiftClick;
    private ImageView guardButton;
    private View moreButton;
    private FrameLayout giftMoreButton;

    // 左
    private FrameLayout myCareLayout;
    private TextView myCareNumText;
    /**
     * Three fixed slots filled in initViews, so at most three guardians are ever shown here,
     * whatever the list size.
     */
    private UserCareItem[] careItems = new UserCareItem[3];
    private TextView careEmptyText;
    private LinearLayout careListLayout;

    // 右
    private RecyclerView recentGiftRecycler;
    private UserGiftAdapter recentGiftAdapter;
    private TextView giftEmptyText;

    private UserCareContract.UserCarePresenter presenter;
    private CareStatusListener statusListener;

    /**
     * onOpened fires as soon as the open animation starts; onClosed fires from close(), after the
     * slide-down delay.
     */
    public interface CareStatusListener {
        void onOpened();

        void onClosed();
    }


    public UserCareView(Context context) {
        super(context);
        initViews();
    }

    public UserCareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public void setUserInfo(UserScoreInfo userInfo) {
        // Null input is ignored and the previous data and visibility stay in place.
        if (userInfo == null || userInfo.socialInfo == null) {
            return;
        }

        this.userScoreInfo = userInfo;

        // The logged-in uid is the receiver of equals, so it must be non-null here.
        isSelf = LoginUserStore.getUid().equals(userScoreInfo.uid);

        // Own profile: the send-record button is shown and the "my care" block is hidden. Another
        // user's profile gets the reverse.
        sendRecordButton.setVisibility(isSelf ? VISIBLE : GONE);
        myCareLayout.setVisibility(isSelf ? GONE : VISIBLE);

        updateInfo(userInfo);
    }

    public void hideGuardButton() {
        // Only visibility is changed, so the button keeps its layout space for the 500 ms gap, and
        // getCareLocation stays valid meanwhile.
        guardButton.setVisibility(INVISIBLE);
        postDelayed(this::showGuardButton, 500);
    }

    final void showGuardButton() {
        guardButton.setVisibility(VISIBLE);
    }


    /**
     * Screen x and y of the guard button's top-left corner; both are zero until the view has been
     * laid out.
     */
    public int[] getCareLocation() {
        int[] location = new int[2];
        guardButton.getLocationOnScreen(location);
        return location;
    }

    public void setPresenter(UserCareContract.UserCarePresenter presenter) {
        this.presenter = presenter;
    }

    public void setStatusListener(CareStatusListener listener) {
        this.statusListener = listener;
    }

    private void updateInfo(UserScoreInfo userInfo) {
        // The care number and the guard state apply only to someone else's profile, because those
        // controls are hidden on one's own.
        if (!isSelf) {
            myCareNumText.setText(String.format("我的守护值：%s", userInfo.socialInfo.getCareNum()));
            guardButton.setSelected(userInfo.socialInfo.isCared());
        }

        updateCareList(userInfo.socialInfo);
        updateGiftList(userInfo.socialInfo.giftInfos);
    }

    private void updateCareList(UserScoreInfo.SocialInfo userInfo) {
        // With an empty list the list is made INVISIBLE rather than GONE, so it keeps its space.
        // With 2 entries, slots 0 and 1 get ranks 1 and 2, slot 2 is GONE and padding is 0. With 5
        // entries, all three slots get ranks 1 to 3 and 7dp of right padding is added.
        int count = userInfo.careList.size();
        if (count == 0) {
            careEmptyText.setVisibility(VISIBLE);
            careListLayout.setVisibility(INVISIBLE);
        } else {
            careEmptyText.setVisibility(GONE);
            careListLayout.setVisibility(VISIBLE);

            for (int i = 0; i < careItems.length; i++) {
                if (i >= count) {
                    careItems[i].setVisibility(GONE);
                } else {
                    careItems[i].setVisibility(VISIBLE);
                    careItems[i].bindData(userInfo.careList.get(i), i + 1);
                }
            }

            if (count >= 3) {
                careListLayout.setPadding(0, 0, DensityUtil.dp2px(7f), 0);
            } else {
                careListLayout.setPadding(0, 0, 0, 0);
            }
        }

    }

    private void updateGiftList(ArrayList<UserScoreInfo.SocialInfo.UserGiftInfo> gifts) {

        // On an empty list only the visibility changes; the adapter keeps whatever gifts it was
        // last given.
        if (gifts == null || gifts.size() == 0) {
            giftEmptyText.setVisibility(VISIBLE);
            recentGiftRecycler.setVisibility(GONE);
        } else {
            giftEmptyText.setVisibility(GONE);
            recentGiftRecycler.setVisibility(VISIBLE);

            recentGiftAdapter.setGifts(gifts);
        }

    }

    private void initViews() {
        // Inflates into this FrameLayout itself. Every field below comes from findViewById, so
        // this must run before any setter or click.
        inflate(getContext(), R.layout.user_care_view, this);

        closeButton = (FrameLayout) findViewById(R.id.care_close_bt);
        tipsButton = (ImageView) findViewById(R.id.care_view_tips_bt);
        sendRecordButton = (ImageView) findViewById(R.id.care_send_record_bt);

        myCareLayout = (FrameLayout) findViewById(R.id.my_care_lay);
        careListLayout = (LinearLayout) findViewById(R.id.care_list_lay);
        guardButton = (ImageView) findViewById(R.id.care_guard_bt);
        myCareNumText = (TextView) findViewById(R.id.care_my_care_num);
        moreButton = findViewById(R.id.care_more_bt);

        careItems[0] = (UserCareItem) findViewById(R.id.care_beyond1);
        careItems[1] = (UserCareItem) findViewById(R.id.care_beyond2);
        careItems[2] = (UserCareItem) findViewById(R.id.care_beyond3);

        careEmptyText = (TextView) findViewById(R.id.care_empty);

        giftMoreButton = (FrameLayout) findViewById(R.id.gift_more_bt);
        recentGiftRecycler = (RecyclerView) findViewById(R.id.recent_gift_recycler);
        giftEmptyText = (TextView) findViewById(R.id.gift_empty);
        recentGiftClick = findViewById(R.id.recent_gift_click);


        ViewHelper.setupButton(sendRecordButton);

        // 最近礼物列表的初始化
        recentGiftRecycler.setLayoutManager(new LinearLayoutManager(getContext()
                , LinearLayoutManager.HORIZONTAL, false));
        recentGiftRecycler.addItemDecoration(getDecor());
        recentGiftAdapter = new UserGiftAdapter();
        recentGiftRecycler.setAdapter(recentGiftAdapter);


        // A clickable root takes the touches that land on empty areas of the panel, so they do not
        // fall through to the views beneath it.
        setClickable(true);

        closeButton.setOnClickListener(clickListener);
        guardButton.setOnClickListener(clickListener);
        tipsButton.setOnClickListener(clickListener);
        sendRecordButton.setOnClickListener(clickListener);
        recentGiftClick.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

    }

    /**
     * Dispatch is by view identity. The guard button needs setPresenter to have been called first,
     * or the presenter is null.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == closeButton) {
                slide(false);
            } else if (v == guardButton) {
                presenter.onCareClicked();
            } else if (v == tipsButton) {
                showTipsDialog();
            } else if (v == sendRecordButton) {
                GiftRecordView.show(getContext());
            } else if (v == recentGiftClick) {
                if (userScoreInfo != null) {
                    RecentGiftRecordView.show(getContext(), userScoreInfo.uid);
                }
            } else if (v == moreButton) {
                if (userScoreInfo != null) {
                    // Passes the full care list to the rank view, not just the three entries shown
                    // here.
                    CareRankView.show(getContext(), userScoreInfo.uid, userScoreInfo.socialInfo.careList);
                }
            }
        }
    };

    private void showTipsDialog() {
        // The tips dialog shows fixed text and takes no callback when it is dismissed.
        TipsDialogView01.show(getContext(), "1、每日守护增加守护值、不增加魅力值；\n2、送礼物可以增加Ta的魅力值，同时为自己增加守护值；\n3、组队完成比赛可以互相增加守护值，每天的上限是30。", "好的", null);
    }


    /***************************************** 打开与关闭布局相关 *******************************************/
    public void open() {
        // Runs only when the panel is not already VISIBLE. The slide starts at once from the
        // offset position, and the view becomes visible 50 ms later.
        if (getVisibility() != VISIBLE) {
            postDelayed(this::showCareView, 50);
            slide(true);
        }
    }

    final void close() {
        setVisibility(INVISIBLE);

        if (statusListener != null) {
            statusListener.onClosed();
        }
    }

    final void showCareView() {
        setVisibility(VISIBLE);
    }

    private void slide(boolean isShow) {
        int measuredHeight = getMeasuredHeight();
        // Opening starts the panel shifted down by its height minus 52dp. For example, a 600 px
        // panel at density 3 starts at 600 - 156 = 444 px and moves to 0. Closing runs from 0 to
        // the full height.
        float startOffsetY = isShow ? measuredHeight - DensityUtil.dp2px(52f) : 0;
        float endOffsetY = isShow ? 0 : measuredHeight;

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", startOffsetY, endOffsetY);
        animator.setDuration(300);
        animator.start();

        if (isShow) {
            if (statusListener != null) {
                statusListener.onOpened();
            }
        } else {
            // 收起动画结束时隐藏
            postDelayed(this::close, 250);
        }
    }

    /**
     * Draws a 0.5dp vertical divider just right of each child's right margin. It runs from the top
     * padding plus 20dp down to 10dp above the bottom padding, and a new Paint is built on every
     * draw.
     */
    private RecyclerView.ItemDecoration getDecor() {
        return new RecyclerView.ItemDecoration() {
            final int verticalPadding = DensityUtil.dp2px(10f);
            final int lineWidth = DensityUtil.dp2px(0.5f);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int top = parent.getPaddingTop() + verticalPadding * 2;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - verticalPadding;
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#ebecf4"));

                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int left = view.getRight() + params.rightMargin;
                    int right = left + lineWidth;
                    c.drawRect(left, top, right, bottom, paint);
                }
            }

        };
    }
}
