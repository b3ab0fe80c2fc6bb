package com.talvavia.snake.lib.widget.landEditText;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

/**
 * A text field for the landscape game: tapping it opens {@link LandEditTextActivity}, a
 * full-screen editor with the keyboard, and the edited text comes back here. The edit-complete
 * listener gets the text first; when it returns false, the field takes the text itself.
 */
public class LandEditTextView extends EditText {
    /** The IME action of the editor's keyboard. */
    public int imeOption = EditorInfo.IME_ACTION_DONE;
    /** The label of the editor's confirm button. */
    public String paintContent = "确定";
    /** The most characters the editor accepts; 0 for no limit. */
    public int maxLength = 0;
    /** The real text to edit, when the field shows a placeholder instead; null edits the shown text. */
    public String content;
    /** A sample of the longest text the field is meant to hold; kept with the field, the editor does not show it. */
    public String buttonText;
    /** When false, the field does not take the edited text itself; its owner shows the result. */
    public boolean autoSync = true;

    private LandEditTextActivity.EditCompleteListener editCompleteListener;
    private boolean canSpeakInWorld = true;

    public LandEditTextView(Context context) {
        super(context);
        init();
    }

    public LandEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LandEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        setCursorVisible(false);
    }

    public void setEditCompleteListener(LandEditTextActivity.EditCompleteListener listener) {
        this.editCompleteListener = listener;
    }

    /** While false, tapping the field opens no editor (the user may not speak in the world channel). */
    public void setCanSpeakInWorld(boolean canSpeakInWorld) {
        this.canSpeakInWorld = canSpeakInWorld;
    }

    /** Closes any open landscape editor. */
    public static void sendCancelEvent() {
        EventBus.getDefault().post(new LandEditTextCancelEvent());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled() && canSpeakInWorld) {
            openLandEditor();
        }
        return super.onTouchEvent(event);
    }

    private void openLandEditor() {
        LandEditTextActivity.editing = this;
        Intent intent = new Intent(getContext(), LandEditTextActivity.class);
        intent.putExtra(LandEditTextActivity.EXTRA_TEXT, content != null ? content : getText() != null ? getText().toString() : "");
        CharSequence hint = getHint();
        intent.putExtra(LandEditTextActivity.EXTRA_HINT, hint != null ? hint.toString() : "");
        intent.putExtra(LandEditTextActivity.EXTRA_MAX_LENGTH, maxLength);
        intent.putExtra(LandEditTextActivity.EXTRA_IME_OPTION, imeOption);
        intent.putExtra(LandEditTextActivity.EXTRA_BUTTON_TEXT, TextUtils.isEmpty(paintContent) ? "确定" : paintContent);
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    /** The text from the editor. */
    void onEditResult(Editable text) {
        if ((editCompleteListener == null || !editCompleteListener.onEditComplete(text)) && autoSync) {
            setText(text);
        }
    }
}
