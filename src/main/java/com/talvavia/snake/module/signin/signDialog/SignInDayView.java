/*
 * Renders one day cell of a sign-in grid. During construction it inflates the layout named by the
 * subclass into itself and caches the child views. Either bind method then fills the cell from a
 * day number, an image URL and a text. Each bind method also sets the mask, the check image and
 * the background from how many days are already signed.
 */
package com.talvavia.snake.module.signin.signDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.activity.SpringShareModel;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.user.SignInStateInfo;

/**
 * 签到 每一个 SignInDayView
 */
public abstract class SignInDayView extends LinearLayout {

    /**
     * Stored before init runs, because init inflates with this context.
     */
    public Context context;

    public FrameLayout contentLayout;
    public TextView dayText;
    public ImageView rewardImage;
    public TextView rewardText;
    public View maskView;
    public ImageView signedImage;

    /**
     * Set only by bindSpecialReward; bindShareModel leaves whatever an earlier bind stored here.
     */
    protected SignInStateInfo.SpecialReward specialReward;

    public SignInDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init runs inside the base constructor, so a subclass's getLayoutId and init override
        // execute before that subclass's own fields are initialised.
        init();
    }

    private void findViews() {
        contentLayout = (FrameLayout) this.findViewById(R.id.layout_content);
        dayText = (TextView) this.findViewById(R.id.day_tv);
        rewardImage = (ImageView) this.findViewById(R.id.reward_img);
        rewardText = (TextView) this.findViewById(R.id.reward_tv);
        maskView = this.findViewById(R.id.mask_view);
        signedImage = (ImageView) this.findViewById(R.id.signed_img);
    }

    protected void init() {
        // Inflating with this as root adds the layout's children to this view, so findViews can
        // only find them after this call.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        findViews();
    }

    /**
     * Picks one of three looks: already signed, the next day to sign, or a plain future day.
     */
    public void bindShareModel(boolean finished, int sigInDays, SpringShareModel springShareModel){
        dayText.setText(String.format("第%d天分享", springShareModel.day));
        dayText.setTextColor(getResources().getColor(R.color.dark_yellow_955a00));

        // Example with sigInDays = 3: day 1 to 3 get the mask and check; day 4 gets the darker
        // background if today is not finished; day 5 and later stay plain.
        if(sigInDays >= springShareModel.day){
            maskView.setVisibility(VISIBLE);
            signedImage.setVisibility(VISIBLE);
            contentLayout.setBackgroundResource(R.drawable.spring_share_normal_day_bg);
        } else {
            // When finished is true, the day after the last signed one is not highlighted and
            // falls to the plain case.
            if(!finished && (sigInDays + 1) == springShareModel.day){
                maskView.setVisibility(GONE);
                signedImage.setVisibility(GONE);
                contentLayout.setBackgroundResource(R.drawable.spring_share_day_darker_bg);
            } else {
                maskView.setVisibility(GONE);
                signedImage.setVisibility(GONE);
                contentLayout.setBackgroundResource(R.drawable.spring_share_normal_day_bg);
            }
        }
        ImageLoader.displayImage(springShareModel.url, rewardImage);
        rewardText.setText(springShareModel.desc);
    }

    /**
     * 绑定 特殊奖励数据
     */
    public void bindSpecialReward(boolean finished, int sigInDays, SignInStateInfo.SpecialReward reward) {
        specialReward = reward;
        dayText.setText(String.format("第%d天", reward.day));

        // Same three-way choice as bindShareModel, but with the bordered backgrounds; the light
        // border marks the next day to sign.
        if (sigInDays >= reward.day) {
            maskView.setVisibility(VISIBLE);
            signedImage.setVisibility(VISIBLE);
            contentLayout.setBackgroundResource(R.drawable.bg_sign_in_day_border);
        } else {
            if(!finished && (sigInDays + 1) == reward.day){
                maskView.setVisibility(GONE);
                signedImage.setVisibility(GONE);
                contentLayout.setBackgroundResource(R.drawable.bg_sign_in_day_border_light);
            } else {
                maskView.setVisibility(GONE);
                signedImage.setVisibility(GONE);
                contentLayout.setBackgroundResource(R.drawable.bg_sign_in_day_border);
            }
        }
        ImageLoader.displayImage(reward.url, rewardImage);
        rewardText.setText(reward.description);
    }


    /**
     * Called from the constructor through init, so it must not depend on subclass fields; the
     * layout must contain every id that findViews looks up.
     */
    abstract protected int getLayoutId();

}
