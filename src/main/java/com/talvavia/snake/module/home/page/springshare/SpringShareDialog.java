/*
 * Full-screen fragment for a seven-day sharing activity. On creation it shows the state cached in
 * SpringShareManager when local data parses into one; otherwise it fetches the state from the
 * server and stores it on the manager. The share button opens ShareView with the state's image
 * URL, and picking a platform sets the shared flag. On the next onPause, if today's share is not
 * yet recorded, it requests the rewards. On success it advances the share day, redraws and applies
 * the rewards. Tapping the backdrop or the close icon finishes the fragment.
 */
package com.talvavia.snake.module.home.page.springshare;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.activity.SpringShareModel;
import com.talvavia.snake.app.config.activity.SpringShareStateModel;
import com.talvavia.snake.helper.dialog.base.ViewAnimator;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.activity.reward.SpringShareManager;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.signin.signDialog.SignInDayView;
import com.talvavia.snake.module.signin.signDialog.SignInLastView;
import com.talvavia.snake.module.signin.signDialog.SignInNormalView;

import java.util.ArrayList;
import java.util.List;

public class SpringShareDialog extends FragmentLayoutBase {
    private TextView periodText;
    private TextView shareButtonText;
    private TextView descText;
    private SignInNormalView firstDayView;
    private SignInNormalView secondDayView;
    private SignInNormalView thirdDayView;

    private SignInNormalView fourthDayView;
    private SignInNormalView fifthDayView;
    private SignInNormalView sixthDayView;
    private SignInLastView seventhDayView;
    private ImageView closeImage;
    private FrameLayout baseLayout;
    private FrameLayout rootLayout;
    /**
     * Index i holds the view for day i+1, which showState relies on when it binds by day number.
     */
    private List<SignInDayView> dayViews;
    /**
     * Set when a platform is picked and consumed and reset in onPause.
     */
    boolean shared = false;


    public SpringShareDialog(Context context) {
        super(context);
        initViews();
    }


    public static void show(Context context) {
        SpringShareDialog dailyPopSlideView = new SpringShareDialog(context);
        FragmentUtil.showFragment(context, dailyPopSlideView);

    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.spring_share_dialog, this);

        this.periodText = this.findViewById(R.id.spring_share_title_tv);
        this.descText = this.findViewById(R.id.spring_share_desc_tv);
        this.shareButtonText = this.findViewById(R.id.spring_share_btn_tv);
        this.firstDayView = this.findViewById(R.id.first_day_view);
        this.secondDayView = this.findViewById(R.id.second_day_view);
        this.thirdDayView = this.findViewById(R.id.third_day_view);
        this.fourthDayView = this.findViewById(R.id.forth_day_view);
        this.fifthDayView = this.findViewById(R.id.fifth_day_view);
        this.sixthDayView = this.findViewById(R.id.sixth_day_view);
        this.seventhDayView = this.findViewById(R.id.seventh_day_view);
        this.closeImage = this.findViewById(R.id.spring_share_close_iv);
        this.baseLayout=this.findViewById(R.id.spring_share_base_layout);
        this.rootLayout=this.findViewById(R.id.spring_share_root_layout);

        // The order of the adds fixes the mapping from day to view, with the first day view at
        // index 0.
        this.dayViews = new ArrayList();
        this.dayViews.add(this.firstDayView);
        this.dayViews.add(this.secondDayView);
        this.dayViews.add(this.thirdDayView);
        this.dayViews.add(this.fourthDayView);
        this.dayViews.add(this.fifthDayView);
        this.dayViews.add(this.sixthDayView);
        this.dayViews.add(this.seventhDayView);

        // A tap on the backdrop outside the content closes the dialog.
        this.baseLayout.setOnClickListener(this::onBaseClick);
        // swallow clicks on the content so they don't reach the base layout
        this.rootLayout.setOnClickListener(SpringShareDialog::onRootClick);
        this.closeImage.setOnClickListener(this::onCloseClick);
        this.shareButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no state is loaded, for example before a server fetch returns, the button
                // does nothing.
                if (SpringShareManager.getInstance().state != null) {
                    ShareView.show(getContext(),
                            new ShareUtil.ShareBuilder().setShareType(5).setImageUrl(SpringShareManager.getInstance().state.shareUrl).setQrBackColor(Color.parseColor("#FFFFFFFF")), new ShareView.ShareCallback() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                }

                                @Override
                                public void onPlatformSelected(ShareRequests.ShareChannel platform) {
                                    // Only marks the share here; the reward is claimed later in
                                    // onPause.
                                    shared = true;
                                    // Reports the share to the server as SPRING_SHARE, with null
                                    // as the third argument.
                                    ShareRequests.shareByType(platform, ShareRequests.ShareType.SPRING_SHARE, null);
                                }
                            });
                }
            }

        });
        // Cached data is tried first; the server is used when no local data exists or when parsing
        // leaves state null.
        if (!SpringShareManager.getInstance().hasLocalShareData()) {
            this.getSpringDataFromServer();
        } else {
            SpringShareManager.getInstance().parseShareState();
            if (SpringShareManager.getInstance().state == null) {
                this.getSpringDataFromServer();
            } else {
                this.showState(SpringShareManager.getInstance().state);
            }

        }
        //进入动画
        ViewAnimator.fadeScaleIn(this.rootLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        // shared is set only on the button path, which first checks for a non-null state; the
        // reward is requested only when today's share is not yet recorded.
        if (shared) {
            if (!SpringShareManager.getInstance().state.hasShared()) {
                this.getTodayShareReward();
            }
            // Reset either way, so a later pause without a new share does not request again.
            shared = false;
        }
    }

    private void showState(SpringShareStateModel model) {
        ArrayList<SpringShareModel> springShareModels = model.springShareModels;
        this.periodText.setText("活动时间：" + model.gerPeriod());
        this.descText.setText(model.subTitle);

        // Days outside 1 to the number of day views are skipped; for example, day 3 binds to
        // dayViews index 2, and day 0 or 8 binds nothing.
        for (SpringShareModel shareModel : springShareModels) {
            int day = shareModel.day;
            if (day <= this.dayViews.size() && day > 0) {
                // Each view gets today's shared status and the share-day count, along with its own
                // day model.
                this.dayViews.get(day - 1).bindShareModel(model.hasShared(), model.days, shareModel);
            }
        }

    }

    /**
     * An empty handler that consumes clicks on the content.
     */
    private static void onRootClick(View v) {
    }

    private void onCloseClick(View v) {
        this.finish();
    }

    private void onBaseClick(View v) {
        this.finish();
    }

    private void getSpringDataFromServer() {
        SpringShareManager.getInstance().fetchShareState(new BaseHandler.ResultCallback<SpringShareStateModel>() {
            public void onSuccess(SpringShareStateModel data, String successMsg) {
                // changed is computed from successMsg before state is replaced; the local flag is
                // set only when it is true.
                boolean changed = SpringShareManager.getInstance().isStateChanged(successMsg);
                SpringShareManager.getInstance().state = data;
                showState(data);
                if (changed) {
                    SpringShareManager.getInstance().setLocalShareFlag(true);
                }

            }

            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    private void getTodayShareReward() {
        // A loading dialog is shown for the request and dismissed in both callbacks.
        final DialogManager dialog = new DialogManager();

        dialog.show(getContext(), null, true);
        SpringShareManager.getInstance().fetchShareRewards(new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
            public void onError(String errorMsg) {
                dialog.dismiss();
                ToastUtil.show(errorMsg);
            }

            public void onSuccess(ArrayList<RewardInfo> data, String successMsg) {
                dialog.dismiss();
                // addShareDay runs before showState, so the redraw reads the manager's state after
                // the update; the rewards are then shown and applied.
                SpringShareManager.getInstance().addShareDay();
                showState(SpringShareManager.getInstance().state);
                GeneralRewardView.showReward(getContext(), data);
                RewardDispatcher.applyRewardList(data);
            }
        });
    }

}
