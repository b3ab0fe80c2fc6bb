/*
 * Middle-size dialog whose content is a single text view, with a static show that fills in title
 * and text and then displays it.
 */
package com.talvavia.snake.helper.dialog.v1;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;

public class DialogMiddleTextContentFragment extends DialogMiddleSizeFragment {

    private TextView contentTextView;

    public DialogMiddleTextContentFragment(@NonNull Context context) {
        super(context);
        // The text view comes from the content layout, which the superclass constructor has
        // already inflated into this view.
        contentTextView = (TextView) this.findViewById(R.id.dialog_base_content_text_view);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.dialog_base_text_content_layout;
    }

    public void setTextContent(CharSequence textContent) {
        contentTextView.setText(textContent);
    }

    public void setTextTitle(String textTitle) {
        // The title is parsed as HTML, so tags render as styling, while content is set exactly as
        // given.
        getTitle().setText(Html.fromHtml(textTitle));
    }

    public static void show(Context context, String title, CharSequence content) {
        DialogMiddleTextContentFragment contentFragment = new DialogMiddleTextContentFragment(context);
        contentFragment.setTextContent(content);
        contentFragment.setTextTitle(title);
        // Lets a tap on the outer area close this dialog.
        contentFragment.setOutsideDismiss(true);
        FragmentUtil.showFragment(context, contentFragment);
    }
}
