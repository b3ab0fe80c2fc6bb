/*
 * Runs a scrolling broadcast ticker whose style, prefs key and server request depend on a type
 * attribute, "chest" or "lottery". Attaching registers for RankList events and asks GameConnect
 * for messages after the saved last id. Each reply is queued and its last id persisted, and if
 * nothing is scrolling the queue is drained one item at a time, each scroll's end starting the
 * next. An emptied queue sends a new request, and an empty reply retries after 8 s; detaching
 * stops all of this.
 */
package com.talvavia.snake.module.chest.widget.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.event.RankList;
import com.talvavia.snake.online.main.render.GameConnect;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChestBroadcastView extends FrameLayout {

    /**
     * Used both as the horizontal padding and as the inset where a scroll starts and ends.
     */
    private static final int PADDING = DensityUtil.dpToPx(12);

    private TextView textView;
    private Handler handler;
    private ObjectAnimator animator;
    private List<RankList.RankItem> messages;
    /**
     * Id of the newest received item, sent with every request; it starts from the value saved in
     * prefs.
     */
    private long lastTimestamp;
    /**
     * True while a scroll chain is active; it keeps a second reply from starting a parallel chain,
     * and it is cleared when the queue runs dry or on detach.
     */
    private boolean running;
    /**
     * For any value other than "chest" or "lottery", no background is set, no request is sent and
     * messages get no spans.
     */
    private String type;

    public ChestBroadcastView(@NonNull Context context) {
        this(context, null);
    }

    public ChestBroadcastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BroadCastStyle);
        type = ta.getString(0);
        ta.recycle();
        Log.e(ChestBroadcastView.class.getSimpleName(), "from = " + type);

        init();
    }

    /**
     * 按着 type 这个属性给字符串添加不同的 spans;
     */
    private SpannableStringBuilder buildMessageSpan(String name, String content) {
        String prefix = "";
        String message = "";
        int strColor1 = 0;
        int strColor2 = 0xFFFFFFFF;
        if (TextUtils.equals(type, "chest")) {
            prefix = "在超大神奇宝箱获得了";
            message = "在超大神奇宝箱获得了" + content;
            strColor1 = Color.parseColor("#FF5758");
            strColor2 = Color.parseColor("#706DAC");
        } else if (TextUtils.equals(type, "lottery")) {
            prefix = "运气不错,获得了";
            message = "运气不错,获得了" + content;
            strColor1 = Color.parseColor("#6F6F6F");
            strColor2 = Color.parseColor("#E34E2E");
        }
        int len0 = prefix.length();
        int len1 = name.length();
        int len2 = message.length();
        // The text is name + message, and message already holds the prefix. For "chest" with name
        // "Ann" and content "Sword", len1 = 3 and len2 = 10 + 5 = 15, so strColor1 covers 0–3 and
        // strColor2 covers 3–18. For "lottery", name and the 8-char prefix share strColor1 over
        // 0–11, and the content gets strColor2 from 11 to 16.
        SpannableStringBuilder span = new SpannableStringBuilder(name + message);
        if (TextUtils.equals(type, "chest")) {
            span.setSpan(new ForegroundColorSpan(strColor1), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(strColor2), len1, len1 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (TextUtils.equals(type, "lottery")) {
            span.setSpan(new ForegroundColorSpan(strColor1), 0, len1 + len0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(strColor2), len0 + len1, len1 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private void init() {
        setupViews();

        // 初始隐藏, 收到消息后再显示
        setVisibility(INVISIBLE);
        handler = new Handler();
        messages = new ArrayList<>();

        lastTimestamp = getTimeStamp();
    }

    private void startScroll(final SpannableStringBuilder message) {
        // The text's left edge starts just inside the right padding and ends where its right edge
        // meets the left padding. For width 500, padding 30 and text 200 px, X moves from 470 to
        // −170; the duration is fixed, so longer text moves faster.
        float fromX = getWidth() - PADDING;
        // Width is measured on the new message before it is set; the old text stays on screen
        // until onAnimationStart swaps it in.
        float end = PADDING - textView.getPaint().measureText(message.toString());
        // 使 textView 的左坐标向左移动, 直至消失
        animator = ObjectAnimator.ofFloat(textView, "X", fromX, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(8000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showNextMessage();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                textView.setText(message);
            }
        });
        animator.start();
    }

    private void setupViews() {
        setPadding(PADDING, 0, PADDING, 0);
        // 由配置文件中的type区分不同样式
        if (TextUtils.equals(type, "chest")) {
            setBackgroundResource(R.drawable.chest_broadcast_bg);
        } else if (TextUtils.equals(type, "lottery")) {
            setBackgroundResource(R.drawable.lottery_broadcast_backgroung);
        }
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(textView, params);
    }

    /**
     * 保存时间戳
     */
    private void saveTimestamp() {
        // 最后一个item之后获取数据
        lastTimestamp = messages.get(messages.size() - 1).id;
        // The id just read needs messages to be non-empty, which the only caller ensures by adding
        // a non-empty batch first; only a positive id is written to the type's prefs key.
        if (lastTimestamp > 0) {
            // 存储时间戳
            if (TextUtils.equals(type, "chest")) {
                UserPrefs.getInstance().putLong("LAST_MAGIC_BROADCAST_TIMESTAMP", lastTimestamp);
            } else if (TextUtils.equals(type, "lottery")) {
                UserPrefs.getInstance().putLong("LAST_LOTTERY_BROADCAST_TIMESTAMP", lastTimestamp);
            }
        }
    }

    private void showNextMessage() {
        // An empty queue ends the chain; the next non-empty reply restarts it because running is
        // false.
        if (messages.isEmpty()) {
            running = false;
        } else {
            // get and delete first item
            RankList.RankItem item = messages.remove(0);
            // next request
            if (messages.isEmpty()) {
                requestMessages();
            }

            // scroll
            SpannableStringBuilder span = buildMessageSpan(item.nickname, item.rewardName);
            startScroll(span);
        }
    }

    private void requestMessages() {
        // Cancels a pending retry so that a direct request and the delayed one do not both go out.
        handler.removeCallbacks(hideRunnable);
        if (TextUtils.equals(type, "chest")) {
            Log.e(ChestBroadcastView.class.getSimpleName(), "rq_getChestBradCastMessage");
            GameConnect.getInstance().sendGetChestMessage(lastTimestamp);
        } else if (TextUtils.equals(type, "lottery")) {
            Log.e(ChestBroadcastView.class.getSimpleName(), "rq_getLotteryBradCastMessage");
            GameConnect.getInstance().sendGetActivityMessage(lastTimestamp);
        }
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 8000 ms after an empty reply to poll again; requestMessages removes it before
            // each send.
            requestMessages();
        }
    };

    /**
     * 按 type 读取上次保存的广播时间戳
     *
     * @return timeStamp
     */
    private long getTimeStamp() {
        long timeStamp = 0;
        if (TextUtils.equals(type, "chest")) {
            timeStamp = UserPrefs.getInstance().getLong("LAST_MAGIC_BROADCAST_TIMESTAMP", 0);
        } else if (TextUtils.equals(type, "lottery")) {
            timeStamp = UserPrefs.getInstance().getLong("LAST_LOTTERY_BROADCAST_TIMESTAMP", 0);
        }
        return timeStamp;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering before the request lets the reply event reach this view.
        EventBus.getDefault().register(this);
        requestMessages();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(hideRunnable);
        if (animator != null) {
            // Listeners go first because cancel also fires onAnimationEnd, which would otherwise
            // start the next message on a detached view; queued messages are kept.
            animator.removeAllListeners();
            animator.cancel();
        }
        running = false;
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBroadcastMessage(RankList event) {
        List<RankList.RankItem> items = event.items;
        if (items != null && !items.isEmpty()) {
            setVisibility(VISIBLE);
            this.messages.addAll(items);
            // 保存, 只是为了下一次的服务器请求
            saveTimestamp();
            if (!running) {
                running = true;
                // 开始滚动
                showNextMessage();
            }
        } else {
            // 没有新消息, 延时后再次请求
            if (!running) {
                setVisibility(INVISIBLE);
            }
            // An empty reply hides the ticker only when nothing is scrolling, then retries after
            // 8000 ms, the same length as one scroll.
            handler.postDelayed(hideRunnable, 8000);
        }
    }
}
