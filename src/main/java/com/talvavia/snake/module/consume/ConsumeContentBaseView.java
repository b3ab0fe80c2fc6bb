/*
 * Base layout shared by the consume screens. It inflates one fixed layout with a background, title
 * image, back button, user show view, currency bar and content frame. It then asks the subclass
 * for a content view and a title resource and puts them in place. Setup runs from both
 * constructors, so the subclass hooks are called while the base constructor is still running.
 * After inflation the content frame is padded for a screen notch and the logged-in user's show is
 * bound. The setters and getters below all act on views found in that single inflation.
 */
package com.talvavia.snake.module.consume;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * desc : 购买模块底层通用View
 */

public abstract class ConsumeContentBaseView extends FragmentLayoutBase {

    // view
    private ImageView bgImg;

    private ImageView titleImg;

    private ImageView backButton;

    private UserShowIconView userShowView;

    protected ViewGroup topContainer;
    // 内容容器
    private FrameLayout contentContainer;

    // 我的货币栏
    protected AllMyCurrencyView myCurrencyView;

    // 内容区lottie动画view
    protected LottieBaseView contentLottie;

    public ConsumeContentBaseView(Context context) {
        super(context);
        // Both constructors end in the same setup, so every view field is found before a subclass
        // constructor body runs.
        initViews();
    }

    public ConsumeContentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setUserShowVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden show view also gives up its layout space.
        userShowView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    private void initViews() {
        inflate(getContext(), R.layout.consume_content_view, this);

        userShowView = findViewById(R.id.user_show_view);

        bgImg = findViewById(R.id.consume_bg);

        titleImg = findViewById(R.id.consume_title_img);

        backButton = findViewById(R.id.consume_back_bt);

        contentContainer = findViewById(R.id.consume_content_view);

        myCurrencyView = findViewById(R.id.consume_my_currency_view);

        topContainer = findViewById(R.id.consume_top_container);

        contentLottie = findViewById(R.id.content_lottie);

        initBackButton();

        ViewHelper.applyTouchEffect(backButton);

        // getContentView runs inside the base constructor, before the subclass's own field
        // initializers, so an implementation must not rely on its instance fields; the returned
        // view becomes a child of the content frame.
        contentContainer.addView(getContentView());

        // getTitleText's int is used as a drawable resource id for the title image, not as a
        // string.
        setTitle(getTitleText());
        // 内容栏留出刘海屏间距
        applyContentPadding();
        // 刷新用户形象
        refreshUserShow();

    }

    public void refreshUserShow() {
        // The logged-in user is read on every call, so calling this again after the user changes
        // binds the current show and uid.
        UserInfo selfUser = LoginUserStore.getUserInfo();
        userShowView.bindShow(selfUser.show, selfUser.uid);
    }

    private void initBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes this layout through FragmentLayoutBase's finish.
                finish();
            }
        });
    }

    protected void applyContentPadding() {
        final NotchProvider notchProvider = NotchManager.findNotchProvider();
        // With no notch provider for the device, the content frame keeps the padding its layout
        // gave it.
        if (notchProvider != null) {
            int notchHeight = notchProvider.getNotchHeight();
            // The notch height is applied left and right only; a notch height of 80 px gives 80 px
            // of padding on each side and none on top or bottom.
            contentContainer.setPadding(notchHeight, 0, notchHeight, 0);
        }
    }

    /**
     * 将内容容器的外边距清零
     */
    public void resetContentMargin() {
        // Edits the existing params object in place; the cast requires the content frame's parent
        // to be a FrameLayout.
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        containerParams.setMargins(0, 0, 0, 0);
    }

    protected abstract int getTitleText();

    protected abstract View getContentView();

    public AllMyCurrencyView getMyCurrencyView() {
        return myCurrencyView;
    }

    public UserShowIconView getUserShowIconView() {
        return userShowView;
    }


    // 设置标题图片
    protected void setTitle(int resId) {
        titleImg.setImageResource(resId);
    }

    protected void setBackResource(@DrawableRes int resId) {
        backButton.setImageResource(resId);
    }

    public void setTitleOffset(int offsetX) {
        final View titleContainer = findViewById(R.id.consume_title_lay);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)titleContainer.getLayoutParams();
        // The margin is rebuilt from 187 dp on every call, so offsets replace each other rather
        // than add up; at density 2.0 with offsetX 20 it is 374 + 20 = 394 px.
        layoutParams.leftMargin = DensityUtil.dpToPx(187.0F) + offsetX;
        // Setting the params back makes the new margin take effect on the next layout pass.
        titleContainer.setLayoutParams(layoutParams);
    }

    public void setTopContainerBackDrawable(Drawable drawable) {
        topContainer.setBackground(drawable);
    }

}
