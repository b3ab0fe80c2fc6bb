/*
 * Hosts the proposal flow as a full-screen overlay whose steps replace each other inside one
 * dimmed container. The order is cover, partner choice, then either a prompt to buy a ring or ring
 * choice, then the vow editor, then a sent message. Each step's WeddingOperator decides which step
 * comes next. The partner and ring views are kept in fields and reused, and the editor step reads
 * the choices from them when it sends the proposal. While attached, the fragment listens for
 * RingRefreshEvent and jumps to the ring step when one arrives.
 */
package com.talvavia.snake.module.social.church.propose;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.percentlayout.PercentFrameLayout;
import com.talvavia.snake.model.entity.article.mine.MyRingInfo;
import com.talvavia.snake.model.event.ProposeSuccessEvent;
import com.talvavia.snake.model.event.RingRefreshEvent;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.consume.article.store.StoreView;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.social.church.WeddingOperator;
import com.talvavia.snake.module.social.church.widget.WeddingMessageView;
import com.talvavia.snake.module.social.church.widget.WeddingMultiEditView;
import com.talvavia.snake.module.social.church.widget.WeddingPromptView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 求婚
 */
public class ProposeMarriageFragment extends FragmentLayoutBase {

    /**
     * Holds one step view at a time; every show method clears it before adding its own view.
     */
    private FrameLayout container;
    /**
     * -1 by -1 means match-parent in both directions, so every step except the editor fills the
     * screen.
     */
    private FrameLayout.LayoutParams containerParams;
    /**
     * Kept once created, so returning to this step keeps the friend list and the chosen partner.
     * It is read later by showEdit and showMessage.
     */
    private ProposeChooseView chooseView;
    /**
     * Kept for reuse; showEdit reads the chosen ring id from it.
     */
    private ProposeRingView ringView;
    private WeddingMultiEditView editView;

    /**
     * Entry point: builds the fragment, which starts on the cover step, and hands it to
     * FragmentUtil for display.
     */
    public static void show(Context context) {
        ProposeMarriageFragment fragment = new ProposeMarriageFragment(context);
        FragmentUtil.showFragment(context, fragment);
    }

    public ProposeMarriageFragment(@NonNull Context context) {
        super(context);
        initViews();
    }



    private void initViews() {
        containerParams = new PercentFrameLayout.LayoutParams(-1, -1);

        container = new FrameLayout(getContext());
        container.setBackgroundColor(getResources().getColor(R.color.color_transparent70));
        // Clicking the dimmed background closes the whole flow.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addView(container, containerParams);

        showCover();
    }


    /**
     * The cover view is rebuilt on every call, unlike the choice and ring views.
     */
    private void showCover(){
        container.removeAllViews();
        ProposeCoverView coverView = new ProposeCoverView(getContext(), new WeddingOperator() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onResult(boolean isOk) {
                showChoose();
            }
        });
        container.addView(coverView,containerParams);
    }

    private void showChoose(){
        container.removeAllViews();

        if(chooseView==null){
            chooseView=new ProposeChooseView(getContext(), new WeddingOperator() {
                @Override
                public void onDismiss() {
                    finish();
                }

                @Override
                public void onResult(boolean isOk) {
                    //有戒指进入下一步选择戒指，没有则引导购买
                    List<MyRingInfo> rings = LoginUserStore.getOwnedRings();
                    if(rings == null ||rings.isEmpty()){
                        showPrompt();
                    }else{
                        showRing();
                    }
                }
            });
        }
        container.addView(chooseView,containerParams);
    }

    private void showRing(){
        container.removeAllViews();

        if(ringView ==null){
            ringView =new ProposeRingView(getContext(), new WeddingOperator() {
                @Override
                public void onDismiss() {
                    finish();
                }

                @Override
                public void onResult(boolean isOk) {
                    showEdit();
                }
            });
        }
        // Reloads the owned rings each time the step is shown, which also resets the selection to
        // the first ring after sorting.
        ringView.refresh();
        container.addView(ringView,containerParams);
    }

    private void showPrompt(){
        container.removeAllViews();

        WeddingPromptView promptView = new WeddingPromptView.WeddingPromptBuilder(getContext()).setOperator(new WeddingOperator() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onResult(boolean isOk) {
                // Opens the store on tab 5 with proposeMode set; this flow is neither finished nor
                // changed here.
                StoreView storeView = StoreView.createWithTab(FragmentUtil.getFragmentManager(getContext()), 5);
                storeView.proposeMode = true;
            }
        }).setMainMsg("首先，你需要拥有一枚求婚戒指...")
                .setOperateText("去买戒指")
                .build();
        container.addView(promptView,containerParams);
    }

    private void showEdit(){
        container.removeAllViews();

        // The editor and its send handler are built once; later calls only reset its title, hint
        // and length limit.
        if (editView == null) {
            editView = new WeddingMultiEditView(getContext(), new WeddingOperator() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onResult(boolean isOk) {
                    // An empty vow is rejected locally, before any network call is made.
                    if(TextUtils.isEmpty(editView.getContentText())){
                        ToastUtil.show("求婚誓言不能为空");
                    }else{
                        // On success the local ring count drops by one, a ProposeSuccessEvent is
                        // posted and the sent-message step replaces the editor. On failure only a
                        // toast appears and the editor stays.
                        MarryManager.getInstance().proposeWedding(
                                chooseView.getSelectedUser().uid,
                                ringView.getSelectedRingId(),
                                editView.getContentText(),
                                new SimpleHandler.SimpleCallback() {
                                    @Override
                                    public void onSuccess() {
                                        //去掉戒指
                                        LoginUserStore.deductItemCount(ringView.getSelectedRingId(),1);
                                        EventBus.getDefault().post(new ProposeSuccessEvent());
                                        showMessage();
                                    }

                                    @Override
                                    public void onError(String error) {
                                        ToastUtil.show(error);
                                    }
                                });
                    }
                }
            });
        }

        editView.setTitle("填写求婚誓言");
        editView.setHintText("在这里写下想对TA说的话…");
        editView.setMaxContentLength(80);
        // The editor is a box of its own size, centred; the other steps fill the container.
        container.addView(editView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    }

    private void showMessage(){
        container.removeAllViews();

        // Shows the chosen partner's avatar. Both operator results end the flow.
        WeddingMessageView messageView = new WeddingMessageView.WeddingMessageBuilder(getContext())
                .setFirstAvatar(chooseView.getSelectedUser())
                .setLine1("每一次等待都万分期待")
                .setLine2("求婚已发送")
                .build();
        messageView.setOperator(new WeddingOperator() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onResult(boolean isOk) {
                finish();
            }
        });

        container.addView(messageView,containerParams);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so ring refresh events arrive only while the
        // overlay is on screen. Unregistering on detach pairs each registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRingData(RingRefreshEvent event){
        showRing();
    }
}
