/*
 * Queues text messages and shows them as DanmuItemView children that slide across random rows.
 * addMessage, addMessages, setCanPlay and updatePlayState all lead into showNext. showNext takes
 * the head of the queue only while playing is allowed, the child count is below maxSameTime and at
 * least 100 ms have passed since the last add; otherwise it reschedules itself or waits. Each item
 * runs for 7 seconds. Its removal is then posted through ItemRemover and another check is posted,
 * so finishing items pull in the next messages.
 */
package com.talvavia.snake.lib.widget.danmu;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.pool.ObjectPool;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 弹幕view
 */

public class DanmuLayout extends FrameLayout {

    /**
     * Wall-clock time of the last show, which showNext uses to space adds.
     */
    private long lastAddTime;

    // 同一时刻能显示的弹幕最大数量
    public int maxSameTime = 100;
    
    private boolean canPlay = true;
    
    /**
     * One shared runnable, so removeCallbacks can cancel any pending check before another is
     * posted.
     */
    private Runnable checkQueueRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };
    
    private List<DanmuMessage> pendingQueue = new ArrayList<>();
    private List<DanmuItemView> activeItems = new ArrayList<>();
    /**
     * The factory builds each new DanmuItemView with this layout's context.
     */
    private ObjectPool<DanmuItemView> itemPool;

    public DanmuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        itemPool = new ObjectPool<>(new ObjectPool.ObjectFactory<DanmuItemView>() {
            @Override
            public DanmuItemView create() {
                return new DanmuItemView(context);
            }
        });
    }

    private void showNext() {
        if (!canPlay) {
            removeCallbacks(checkQueueRunnable);
            return;
        }
        // Nothing is rescheduled at the limit; a finishing item posts the check again.
        if (getCountOnSameTime() >= maxSameTime) {
            // 展示的数量已经达到最大值
            return;
        }
        if (pendingQueue.size() <= 0) {
            return;
        }

        // 避免出现一个瞬时大量插入的效果, 两次插入至少要间隔100毫秒
        long timeSpan = System.currentTimeMillis() - lastAddTime;
        long minSpan = 100;
        // Example: a last add 40 ms ago posts a retry in 60 ms.
        if (timeSpan < minSpan) {
            postDelayed(checkQueueRunnable, minSpan - timeSpan);
            return;
        }

        final DanmuMessage first = pendingQueue.remove(0);
        show(first);
        if (!pendingQueue.isEmpty()) {
            // Cancels any pending check first, so only one follow-up, 100 ms out, stays queued.
            removeCallbacks(checkQueueRunnable);
            postDelayed(checkQueueRunnable, minSpan);
        }
    }

    private void trackItem(DanmuItemView view) {
        activeItems.add(view);
    }

    private void postRemove(DanmuItemView view) {
        MainThreadExecutor.post(ItemRemover.create(this, view));
    }

    private void show(final DanmuMessage message) {
        lastAddTime = System.currentTimeMillis();

        final DanmuItemView view = itemPool.acquire();
        view.setData(message);
        final int shouldIndex = getShouldIndex();

        // 随机选择一行并在行内随机偏移, 允许小范围重叠
        Random random = new Random();

        // A very large AT_MOST bound yields the text's natural width, which serves as both the
        // item's layout width and the distance it travels.
        view.measure(MeasureSpec.makeMeasureSpec(0x3FFFFFFF, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0x3FFFFFFF, MeasureSpec.AT_MOST));

        int distance = view.getMeasuredWidth();
        LayoutParams params = new LayoutParams(distance, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Rows are 35 dp apart and items are 24 dp tall, so the random offset stays within the 11
        // dp left over. Example at density 2: a row is 70 px, the offset is 0 to 21 px, and row 2
        // starts at 140 px.
        int randomY = (int) (random.nextFloat() * (getSingleDanmuHeightRange() - getSingleDanmuHeight()));
        params.topMargin = randomY + shouldIndex * getSingleDanmuHeightRange();
        addView(view, params);
        trackItem(view);


        view.playAnimation(distance, 7000L, new AnimatorEndListener() {

            @Override
            public void onAnimationFinished(Animator animation) {
                animation.removeAllListeners();
                // The view is removed on a later main-thread message through ItemRemover rather
                // than inside this callback.
                postRemove(view);
                // Another check is posted only while playing, so the queue drains as items finish.
                if (canPlay) {
                    post(checkQueueRunnable);
                }
            }
        });

    }

    final void removeItem(DanmuItemView item) {
        removeView(item);
        activeItems.remove(item);
    }

    private int getCountOnSameTime() {
        // Counts every child view, so an item still waiting for its ItemRemover counts toward
        // maxSameTime.
        return getChildCount();
    }

    /**
     * @return 弹幕可显示区域的高度
     */
    private int getHeightRange() {
        return getHeight() - DensityUtil.dpToPx(24.0F);
    }

    /**
     * 得到该弹幕需要显示的位置
     */
    private int getShouldIndex() {
        // Example: a height of 300 px at density 2 gives (300 − 48) / 70 = 3 rows, index 0 to 2.
        // Before layout the quotient is 0 or negative, and 3 rows are assumed.
        int max = getHeightRange() / getSingleDanmuHeightRange();
        if (max <= 0) {
            max = 3;
        }   // 拿不到正确的行数的时候进行处理
        return new Random().nextInt(max);
    }

    private int getSingleDanmuHeight() {
        return DensityUtil.dpToPx(24.0F);
    }

    private int getSingleDanmuHeightRange() {
        return DensityUtil.dpToPx(35.0F);
    }

    public void addMessage(DanmuMessage message) {
        pendingQueue.add(message);
        showNext();
    }

    public void addMessages(List<DanmuMessage> messages) {
        pendingQueue.addAll(messages);
        showNext();
    }

    /**
     * 更新播放状态（来防止遗留消息）
     */
    public void updatePlayState(boolean canPlay, boolean clearOldMsg) {
        this.canPlay = canPlay;
        // Removing the views detaches them, and each DanmuItemView then hands its animator to
        // cancelAnimator.
        if (clearOldMsg) {
            removeAllViews();
            activeItems.clear();
            pendingQueue.clear();
        }
        if (canPlay) {
            showNext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending check, the pooled items and the queue.
        removeCallbacks(checkQueueRunnable);

        itemPool.clear();
        pendingQueue.clear();
    }

    public void setCanPlay(boolean canPlay) {
        // Same gating as updatePlayState but with no clearing. Turning play off stops scheduling
        // at the next showNext.
        this.canPlay = canPlay;
        if (canPlay) {
            showNext();
        }
    }
}
