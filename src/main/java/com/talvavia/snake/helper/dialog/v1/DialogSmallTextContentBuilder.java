/*
 * Fluent collector of title, content, button text and click handler for a one-button small text
 * dialog. build passes them to the five-argument constructor and returns the dialog without
 * displaying it, so callers show it through init.
 */
package com.talvavia.snake.helper.dialog.v1;

import android.content.Context;
import android.view.View;

public class DialogSmallTextContentBuilder {

    private Context context;

    private String title;
    private CharSequence content;
    private View.OnClickListener clickListener;
    private String buttonText;

    public DialogSmallTextContentBuilder withContext(Context context) {
        this.context = context;
        return this;
    }

    public DialogSmallTextContentBuilder withClickListener(
            View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public DialogSmallTextContentBuilder withContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public DialogSmallTextContentBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogSmallTextContentBuilder withButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    /**
     * Unset fields go in as null: the constructor treats a null title as empty, keeps the layout's
     * button label for empty text and skips a null listener.
     */
    public DialogSmallTextContentFragment build() {
        DialogSmallTextContentFragment dialogSmallTextContentFragment =
                new DialogSmallTextContentFragment(context, title, content, buttonText, clickListener);
        return dialogSmallTextContentFragment;
    }
}
