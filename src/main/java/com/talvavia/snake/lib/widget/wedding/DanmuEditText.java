/*
 * Runs a per-second countdown in the field's hint before the user may post. openEditor resets the
 * counter and calls tick, which refreshes the hint through initJoinPoints and queues countdownTask
 * for one second later. When the counter runs out, the default hint comes back and the
 * CountdownListener is told. Text finished in the inherited editor returns through onEditComplete
 * and becomes this view's text.
 */
package com.talvavia.snake.lib.widget.wedding;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.lib.widget.landEditText.LandEditTextActivity;
import com.talvavia.snake.lib.widget.landEditText.LandEditTextView;

public class DanmuEditText extends LandEditTextView implements LandEditTextActivity.EditCompleteListener {

    private CharSequence defaultHint = "请输入内容";
    private String countHintFormat = "%d秒后可以发言";
    private int countTotal = 10;

    /**
     * Starts at the initial countTotal; setCountTotal takes effect only at the next openEditor.
     */
    private int countRemaining = countTotal;

    private boolean counting = true;
    private CountdownListener listener;

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public DanmuEditText(Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
        // Runs after init so that the hint from layout attributes replaces the built-in default
        // hint.
        defaultHint = getHint();
    }

    private void init() {
        ClickAudioHelper.getInstance().suppressAudio(this);
        imeOption = EditorInfo.IME_ACTION_DONE;
        paintContent = "完成";
        maxLength = 15;

        setEditCompleteListener(this);
    }

    private void tick() {
        initJoinPoints();
        // Decrements after the hint is shown, so with countTotal 10 the hint reads 10, 9 … 1 one
        // second apart, and the default hint returns ten seconds after openEditor.
        countRemaining--;
    }

    @Override
    public boolean onEditComplete(Editable editable) {
        setText(editable);
        return true;
    }

    public void openEditor() {
        countRemaining = countTotal;
        tick();
    }

    public void initJoinPoints() {
        if (countRemaining > 0) {
            counting = true;
            Editable editable = getText();
            if (editable.length() == 0) {
                setHint(String.format(countHintFormat, countRemaining));
            }

            //重启任务
            this.removeCallbacks(countdownTask);
            // Removing the pending task first leaves at most one queued, so calling openEditor
            // mid-count restarts the countdown instead of doubling its rate.
            this.postDelayed(countdownTask, 1000);
        } else {
            counting = false;
            setHint(defaultHint);

            if (listener != null) {
                listener.onCountdownFinished();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the queued tick so no countdown runs after the view leaves the window.
        this.removeCallbacks(countdownTask);
        sendCancelEvent();
    }

    public void setCountHintFormat(String countHintFormat) {
        this.countHintFormat = countHintFormat;
    }

    public void setCountTotal(int countTotal) {
        this.countTotal = countTotal;
    }

    public void setDefaultHint(CharSequence defaultHint) {
        this.defaultHint = defaultHint;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public interface CountdownListener {
        void onCountdownFinished();
    }
}
