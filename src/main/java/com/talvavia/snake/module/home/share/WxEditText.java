/*
 * An EditText whose paste action inserts only a redemption-style code taken from the clipboard,
 * not the raw clipboard text. On paste it finds the first run of ten ASCII letters or digits and
 * replaces the whole field content with it, or shows a toast if there is none. All other
 * context-menu actions get the default handling.
 */
package com.talvavia.snake.module.home.share;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.ClipboardHelper;
import com.talvavia.snake.lib.util.screen.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WxEditText extends EditText{
    public WxEditText(Context context) {
        super(context);
    }

    public WxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WxEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste:
                // A longer run still matches on its first ten characters, so "code ABCDEFGHIJKL"
                // yields "ABCDEFGHIJ"; a run of nine or fewer does not match.
                Pattern p = Pattern.compile("[a-zA-Z0-9]{10}");
                String text = ClipboardHelper.INSTANCE.getText(SkApplication.getInstance()).toString();
                Log.i("111", "onTextContextMenuItem: "+text);
                Matcher m = p.matcher(text);
                if (m.find()) {
                    Log.i("111", "onTextContextMenuItem: "+m.group(0));
                    // setText replaces the current content rather than inserting at the cursor.
                    setText(m.group(0));
                }else{
                    ToastUtil.show("粘贴内容没有兑换码");
                }
                break;
            default:
                return super.onTextContextMenuItem(id);
        }
        // Returning true marks the paste as handled, so the default paste never runs.
        return true;

    }
}
