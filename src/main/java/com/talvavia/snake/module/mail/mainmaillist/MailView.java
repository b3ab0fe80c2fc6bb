/*
 * A full-screen mail list page, shown through FragmentUtil, that implements the list view contract
 * and owns a MailPresenter. The constructor does the inflation, view lookup, click wiring,
 * RecyclerView setup and first load through initViews, so the adapter and presenter exist before
 * any callback arrives. Tapping a mail marks it read and opens a detail view with an expand
 * animation, and an AnimatorConnector fades this page's container while the detail moves. The
 * claim-all button starts the presenter's chain, and showReward and onReceiveFailed each continue
 * it with the next mail.
 */
package com.talvavia.snake.module.mail.mainmaillist;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.system.MailInfo;
import com.talvavia.snake.model.session.MailManager;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.home.main.event.mail.MailCloseEvent;
import com.talvavia.snake.module.mail.animation.AnimatorConnector;
import com.talvavia.snake.module.mail.animation.MailDetailAnimator;
import com.talvavia.snake.module.mail.animation.Margins;
import com.talvavia.snake.module.mail.maildetailview.MailDetailView;
import com.talvavia.snake.module.mail.mainmaillist.recyclerview.MailListAdapter;
import com.talvavia.snake.module.mail.mainmaillist.recyclerview.MailViewHolder;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MailView extends FragmentLayoutBase implements MailContract.MailListView {
    private TextView deleteReadButton;
    private TextView receiveAllButton;
    private View titleLayout;
    private View containerLayout;
    private View emptyView;

    private RecyclerView recyclerView;
    private MailListAdapter mailListAdapter;
    private DialogManager loadingView;

    private MailPresenter presenter;

    public MailView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 显示邮件界面
     *
     * @param context Activity上下文
     */
    public static void show(Context context) {
        MailView mailView = new MailView(context);
        FragmentUtil.showFragment(context, mailView);
    }

    private void openMailDetail(View v, @NonNull MailInfo mailInfo) {
        // 标记为已读，重新绘制列表(因为未读红点)
        MailManager.getInstance().markRead(mailInfo);
        mailListAdapter.notifyDataSetChanged();

        // The tapped row's margins go into the connector that the detail view and the animator
        // share.
        Margins margins = MailDetailAnimator.captureMargins(v);
        AnimatorConnector connector = new AnimatorConnector(margins) {
            // During collapse the container stays hidden until progress 0.85, then fades in
            // linearly over the next 0.15; progress 0.925 gives (0.925 - 0.85) / 0.15 = 0.5, and
            // from 1.0 on it is fully opaque.
            final float atTime = 0.85f;
            final float duration = 0.15f;
            // During expand the container fades out over the first 0.1 of progress: progress 0
            // gives alpha 1, 0.05 gives (0.1 - 0.05) / 0.1 = 0.5, and 0.1 or more gives 0.
            float startAt = 0.1f;

            @Override
            public void onCollapseProgress(float value) {
                if (Float.compare(value, atTime) < 0) {
                    containerLayout.setAlpha(0f);
                } else if (Float.compare(value, atTime + duration) < 0) {
                    containerLayout.setAlpha((value - atTime) / duration);
                } else if (Float.compare(value, atTime + duration) >= 0) {
                    containerLayout.setAlpha(1f);
                }
            }

            @Override
            public void onSettled(boolean settled) {
                // When onSettled reports true the mails are fetched again through loadMails; on
                // false only the cached list is pushed back to the adapter.
                if (settled) {
                    presenter.loadMails();
                } else {
                    presenter.refreshView();
                }
            }

            @Override
            public void onExpandProgress(float value) {
                if (Float.compare(value, startAt) < 0) {
                    containerLayout.setAlpha((startAt - value) / startAt);
                } else {
                    containerLayout.setAlpha(0f);
                }
            }
        };

        MailDetailView contentView = MailDetailView.show(getContext(), mailInfo, connector);
        // The detail can grow at most as tall as this page.
        contentView.setContentMaxHeight(this.getHeight());
        // The detail ignores input until the expand animation ends, when the listener enables it
        // again.
        contentView.setEnabled(false);
        MailDetailAnimator.expand(connector, contentView, new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animator) {
                contentView.setEnabled(true);
            }
        });
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Inflating with this as root attaches the layout to this view, so the findViewById calls
        // below search its new children.
        LayoutInflater.from(getContext()).inflate(R.layout.home_mail, this);
        deleteReadButton = findViewById(R.id.mail_delete_read);
        receiveAllButton = findViewById(R.id.mail_receive_all);
        titleLayout = findViewById(R.id.mail_title_layout);
        containerLayout = findViewById(R.id.mail_container_layout);

        recyclerView = (RecyclerView) findViewById(R.id.mail_recycler_view);
        emptyView = findViewById(R.id.mail_empty);

        // clickListener is set by a field initializer, which runs after super(context) returns and
        // before initViews, so it is non-null here.
        deleteReadButton.setOnClickListener(clickListener);
        receiveAllButton.setOnClickListener(clickListener);
        titleLayout.setOnClickListener(clickListener);
        // Giving the page itself a listener makes it clickable, so taps on its background reach
        // the switch below, which ignores any id it does not list.
        this.setOnClickListener(clickListener);

        // The adapter must be set up before loadMails, because loadMails calls onMailsLoaded at
        // once through refreshView, and that call uses mailListAdapter.
        initRecyclerView();
        // 初始化Presenter
        presenter = new MailPresenter(this);
        loadingView = new DialogManager();

        // 从后台请求邮件数据
        presenter.loadMails();
    }

    /**
     * 初始化邮件列表RecyclerView
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int offset = DensityUtil.dpToPx(6);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row except the last gets a 6 dp bottom gap, so spacing only falls between
                // rows; with 3 items, positions 0 and 1 get it and position 2 does not.
                if (parent.getChildAdapterPosition(view)
                        != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = offset;
                }
            }
        });

        mailListAdapter = new MailListAdapter();
        recyclerView.setAdapter(mailListAdapter);
        mailListAdapter.setItemClickListener(new MailViewHolder.OnMailClickListener() {
            @Override
            public void onMailClick(View view, MailInfo mailInfo) {
                openMailDetail(view, mailInfo);
            }
        });
    }

    /**
     * 点击监听器
     */
    OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // Only the three listed ids act; any other view using this listener, such as the page
            // background, does nothing.
            switch (v.getId()) {
                case R.id.mail_receive_all:
                    // 领取所有奖励
                    presenter.receiveNextReward();
                    break;
                case R.id.mail_delete_read:
                    // 删除已读邮件
                    presenter.deleteReadMails();
                    break;
                case R.id.mail_title_layout:
                    // 返回主界面
                    EventBus.getDefault().post(new MailCloseEvent());
                    finish();
                    break;
            }
        }
    };

    ///////////// View层接口方法 //////////////////

    final void receiveNextReward() {
        // Package-private wrapper that the showReward callback calls to continue the claim chain.
        presenter.receiveNextReward();
    }

    /**
     * 显示奖励动画
     */
    @Override
    public void showReward(MailInfo mailInfo) {
        // When the reward display finishes, its callback claims the next mail, which keeps
        // claim-all going until no unclaimed mail is left.
        GeneralRewardView.showRewardWithCallback(getContext(), mailInfo.annexs, () -> receiveNextReward());
    }

    @Override
    public void onReceiveFailed(MailInfo mail) {
        // The presenter has already put this mail in skippedMails, so the call below cannot pick
        // it again.
        ToastUtil.show("领取失败");
        // 领取下一个
        presenter.receiveNextReward();
    }

    @Override
    public void onMailsLoaded(List<MailInfo> mails) {
        // refreshEmptyState reads the adapter's item count, so it has to run after setData.
        mailListAdapter.setData(mails);
        refreshEmptyState();
    }

    public void refreshEmptyState() {
        // Both branches set all six properties, so switching between empty and non-empty in either
        // direction leaves no state from the other case.
        if (mailListAdapter.getItemCount() == 0) {
            deleteReadButton.setBackgroundResource(R.drawable.btn_gray_middle);
            receiveAllButton.setBackgroundResource(R.drawable.btn_gray_middle);
            emptyView.setVisibility(View.VISIBLE);
            deleteReadButton.setVisibility(View.GONE);
            receiveAllButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            deleteReadButton.setBackgroundResource(R.drawable.button_blue_small_selector);
            receiveAllButton.setBackgroundResource(R.drawable.button_yellow_small_selector);
            emptyView.setVisibility(View.GONE);
            deleteReadButton.setVisibility(View.VISIBLE);
            receiveAllButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            loadingView.show(getContext(), null, true);
        } else {
            loadingView.dismiss();
        }
    }

}
