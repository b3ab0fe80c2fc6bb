/*
 * Shows the full-screen gift panel and ties its parts to one shared SendGiftState. open posts a
 * StoreItemHolder as a sticky event and shows the view; show then takes that holder, copies
 * recipient, room and mode into the state, refreshes the lists, picks a default count and slides
 * the panel in. Gift clicks, tab changes and the count popup all end in updateCount, and the send
 * button hands the selected count to GiftSendController, whose success closes the panel. While
 * attached it also listens for PackGiftChangeEvent to refresh the pager.
 */
package com.talvavia.snake.module.gift.sendGift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.gift.GiftModelImpl;
import com.talvavia.snake.helper.dialog.ui.TipsDialogView01;
import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.tabhost.TabHostCallbacks;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.event.gift.PackGiftChangeEvent;
import com.talvavia.snake.module.gift.countPopView.GiftCountListener;
import com.talvavia.snake.module.gift.countPopView.GiftCountPopController;
import com.talvavia.snake.module.gift.sendGift.controller.GiftPagerController;
import com.talvavia.snake.module.gift.sendGift.controller.GiftTabHost;
import com.talvavia.snake.module.gift.sendGift.pagerAdapter.SendGiftItemView;
import com.talvavia.snake.module.home.main.event.store.StoreItemHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendGiftView extends FragmentLayoutBase implements SendGiftCallbacks.SendResultListener {
    GiftSendController sendController;

    SendGiftState state;
    GiftPagerController pagerAdapter;
    GiftTabHost tabController;
    GiftCountPopController countPopController;

    private View sendGiftLayout, giftSendLayout, giftCountLayout;
    private TextView giftCountText;
    private LinearLayout tabHost;
    private View countPopView;

    public SendGiftView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * The Runnable from SendGiftTask.create runs directly or after the first-time tips dialog
     * closes.
     */
    public static void show(Context context, StoreItemHolder holder) {
        showWithTips(context, holder, SendGiftTask.create(context, holder));
    }

    //首次送礼时先弹出说明，确认后再继续
    private static void showWithTips(Context context, StoreItemHolder holder, Runnable onDismiss) {
        // Without a holder there is no scene to explain, so the task runs straight away.
        if (holder == null) {
            onDismiss.run();
        } else if (holder.count == 10) {
            if (UserPrefs.getInstance().getBoolean("first_wedding_gift_dialog", false)) {
                onDismiss.run();
            } else {
                // The flag is committed before the dialog shows, so each tips text appears once
                // for as long as the stored flag survives.
                UserPrefs.getInstance().commitBoolean("first_wedding_gift_dialog", true);
                TipsDialogView01.show(context, "1.婚礼现场赠送礼物增加本场婚礼的祝福值，不增加魅力值；\n2.点击个人头像赠送礼物增加TA的魅力值，不增加祝福值。", "好的", () -> runNow(onDismiss));
            }
        } else {
            if (UserPrefs.getInstance().getBoolean("first_gift_dialog", false)) {
                onDismiss.run();
            } else {
                UserPrefs.getInstance().commitBoolean("first_gift_dialog", true);
                TipsDialogView01.show(context, "1.每日守护增加守护值、不增加魅力值；\n2.送礼物可以增加Ta的魅力值，同时为自己增加守护值。", "好的", () -> runImmediately(onDismiss));
            }
        }
    }

    private static void runImmediately(Runnable onDismiss) {
        onDismiss.run();
    }

    private static void runNow(Runnable onDismiss) {
        onDismiss.run();
    }

    /**
     * The state is built before the controllers because GiftSendController and GiftPagerController
     * both take it, and columnCount is read from resources before the lists are built.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.send_gift_view, this);
        sendGiftLayout = findViewById(R.id.send_gift_layout);
        giftSendLayout = findViewById(R.id.gift_send_layout);
        giftCountLayout = findViewById(R.id.gift_count_layout);
        giftCountText = (TextView) findViewById(R.id.gift_count_tv);
        tabHost = (LinearLayout) findViewById(R.id.tab_host);
        countPopView = findViewById(R.id.gift_count_pop_view);

        // Tapping the root layout closes the view; the count row opens the count popup.
        findViewById(R.id.dialog_root_layout).setOnClickListener(clickListener);
        // The send button has its own SingleClickListener, separate from the other clicks.
        giftSendLayout.setOnClickListener(singleClickListener);
        giftCountLayout.setOnClickListener(clickListener);

        state = new SendGiftState();
        state.columnCount = getResources().getInteger(R.integer.send_gift_column);
        state.refreshGiftLists();

        tabController = new GiftTabHost(tabHost);
        tabController.setTabChangeListener(tabListener);
        sendController = new GiftSendController(state, this);

        pagerAdapter = new GiftPagerController(getContext(), state, this);
        pagerAdapter.setGiftClickListener(pageItemListener);

        countPopController = new GiftCountPopController(countPopView);
        countPopController.setCountListener(countListener);

        applyPadding();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dialog_root_layout:
                    finish();
                    break;
                case R.id.gift_count_layout:
                    // The popup needs a selected gift; with none, the tap does nothing.
                    GiftModel model = state.getSelectedGift();
                    if(model != null) {
                        countPopController.show(model, state.mode);
                    }
                    break;
            }
        }
    };

    SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            sendSelectedGift();
        }
    };

    SendGiftItemView.OnGiftClickListener pageItemListener = new SendGiftItemView.OnGiftClickListener() {
        @Override
        public void onGiftClick(GiftModelImpl model) {
            // Items without a model are ignored.
            if (model != null && model.get() != null) {
                onGiftSelected(model);
            }
        }
    };

    GiftCountListener countListener = new GiftCountListener() {
        @Override
        public void onCountChanged(GiftModelImpl model, int count) {
            updateCount(model.getId(), count);
        }
    };

    TabHostCallbacks.TabSelectListener tabListener = new TabHostCallbacks.TabSelectListener() {
        @Override
        public void onTabSelected(int index) {
            // After switching the pager, the new tab's selected gift decides the count.
            pagerAdapter.switchTab(index);
            GiftModel model = state.getSelectedGift();
            onGiftSelected(model);
        }
    };

    @Override
    public boolean isFullScreen() {
        return true;
    }

    //送礼场景通过粘性事件交给 show 读取
    static void open(Context context, StoreItemHolder holder) {
        SendGiftView view = new SendGiftView(context);
        EventBus.getDefault().postSticky(holder);
        FragmentUtil.showFragment(context, view);
    }

    @Override
    public void show(FragmentContainer container) {
        super.show(container);
        // Requires the sticky holder from open; removing it at once stops a later panel from
        // reading this one's scene.
        StoreItemHolder holder = EventBus.getDefault().getStickyEvent(StoreItemHolder.class);
        EventBus.getDefault().removeStickyEvent(StoreItemHolder.class);

        state.userId = holder.key;
        state.roomId = holder.title;
        // holder.count becomes the mode that GiftSendController and the number lists branch on.
        state.mode = holder.count;
        state.refreshGiftLists();
        pagerAdapter.switchTab(0);

        GiftModel model = state.getSelectedGift();
        if (model != null) {
            List<Integer> numbers = model.getNumberList(state.mode);
            // Defaults to the last entry of the gift's number list for this mode, e.g. [1, 10, 66]
            // gives 66, or 1 when the list is missing or empty.
            int count = numbers == null || numbers.size() < 1 ? 1 : numbers.get(numbers.size() - 1);
            updateCount(model.getId(), count);
        }

        // The slide-in starts from a 5 ms delayed post rather than inside show.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        }, 5);
    }

    @Override
    public void onHide(FragmentContainer container) {
        // Clears the global popup flag and makes the content invisible, which lets animateIn run
        // again the next time the view is shown.
        PopupFlags.isShowing = false;
        sendGiftLayout.setVisibility(View.INVISIBLE);
    }

    private void animateIn() {
        // Already visible means already animated in, so a second call does not restart the slide.
        if (sendGiftLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        sendGiftLayout.setVisibility(View.VISIBLE);
        View contentView = findViewById(R.id.send_gift_layout);
        contentView.clearAnimation();
        // Slides the content from one full own height below its place up to its resting position
        // over 150 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(150);
        contentView.startAnimation(animation);
    }

    @Override
    public int getPriority() {
        return 20;
    }

    private void updateCount(int id, int count) {
        // Storing the mode with the gift id lets onGiftSelected tell a real change of gift or mode
        // from a repeat click.
        state.selectedMode = state.mode;
        state.selectedGiftId = id;
        state.selectedCount = count;
        giftCountText.setText(String.valueOf(count));
    }

    private void onGiftSelected(GiftModelImpl model) {
        // Without a model the selection is cleared to id 0 with count 1.
        if (model == null || model.get() == null) {
            updateCount(0, 1);
            return;
        }
        // Reselecting the same gift in the same mode keeps whatever count the user picked.
        if (state.selectedGiftId == model.get().getId() && state.selectedMode == state.mode) {
            return;
        }
        List<Integer> numbers = model.get().getNumberList(state.mode);
        int count = numbers == null || numbers.size() < 1 ? 1 : numbers.get(numbers.size() - 1);
        updateCount(model.get().getId(), count);
    }

    private void sendSelectedGift() {
        if (state.selectedCount == 0) {
            return;
        }
        // Disables the view for 500 ms so a burst of taps cannot start several sends; the
        // controller sends the gift resolved from the active tab with selectedCount.
        setEnabled(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setEnabled(true);
            }
        }, 500);
        sendController.sendSelected(getContext(), state.selectedCount);
    }

    private void applyPadding() {
        NotchProvider provider = NotchManager.findNotchProvider();
        if(provider != null) {
            int height = provider.getNotchHeight();
            // Pads both sides by the notch height so the panel content clears the notch on either
            // side.
            sendGiftLayout.setPadding(height, 0, height, 0);
        }
    }

    @Override
    public void onSendResult(boolean isSuccess) {
        // Only success closes the panel; after a failure it stays open for another try.
        if (isSuccess) {
            finish();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so the pack event reaches the view only while it is
        // attached, and unregister mirrors it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackGiftChangeEvent(PackGiftChangeEvent event) {
        // Re-applies the current tab index so the pager reflects the changed pack contents.
        pagerAdapter.switchTab(tabController.getSelectedIndex());
    }
}
