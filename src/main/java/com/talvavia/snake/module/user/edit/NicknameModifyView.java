/*
 * Dialog content for changing the nickname. The field is seeded from a stored original nickname,
 * and the dialog has a random button and a confirm button. The random button appends a preset or
 * four-digit suffix to lastNick, trims lastNick so the result fits in 25 UTF-8 bytes, and avoids
 * suffixes already tried. A text watcher caps the field at 100 UTF-8 bytes. Confirm rejects empty
 * names, reuse of the original and filtered words, then sends the update behind a loading dialog.
 * On success it saves the name, closes and reports to the login flow; on failure it records the
 * name as used.
 */
package com.talvavia.snake.module.user.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.game.text.SensitiveWordFilter;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SimpleHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class NicknameModifyView extends DialogContainerView {
    /**
     * Tried in order before numeric suffixes; with no entries, every call goes straight to a
     * numeric suffix.
     */
    private static final String[] PRESET_NICKS = new String[]{

    };

    private EditText nickEdit;
    private HeadIconView avatarView;
    private TextView errorText;
    private View confirmButton;
    private ImageView randomButton;

    /**
     * Prefix for random nicknames; it starts as the original nickname and is replaced when the
     * user presses the keyboard's done action.
     */
    private String lastNick;

    public static void show(Context context) {
        DialogHelper.showDialogWithOptions(context, new NicknameModifyView(context), 1, null, false);
        Analytics.trackEvent(context, "bind_user_change_nick_name");
    }

    public NicknameModifyView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Counts UTF-8 bytes, falling back to the default charset's count if UTF-8 is unsupported;
     * e.g. "蛇a" is 4 bytes.
     */
    private int utf8Length(String str) {
        int length = str.getBytes().length;

        try {
            length = str.getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return length;
    }

    /**
     * Holds suffixes already offered plus full names the server rejected; a suffix is refused if
     * any entry ends with it.
     */
    ArrayList<String> usedNicks = new ArrayList<>();

    int presetIndex = 0;

    private void randomizeNick() {
        String randomSuffix;
        //尝试一次预设的名字
        if (presetIndex < PRESET_NICKS.length) {
            randomSuffix = PRESET_NICKS[presetIndex];
            presetIndex++;
        } else {
            // Math.random() is in [0,1), so this gives [1000,10000), and the cast yields a
            // four-digit number from 1000 to 9999.
            randomSuffix = (int) (Math.random() * 9000 + 1000) + "";
        }
        //不能有重复
        for (String usedNick : usedNicks) {
            if (usedNick.endsWith(randomSuffix)) {
                randomizeNick();
                return;
            }
        }
        // Built from lastNick rather than the field text, so repeated clicks replace the suffix
        // instead of stacking suffixes.
        String prefix = lastNick;

        // Drops one trailing character at a time until the result fits in 25 bytes or the prefix
        // is empty; e.g. eight 3-byte characters plus "1234" is 28 bytes, and dropping one gives
        // 25.
        while (utf8Length(prefix + randomSuffix) > 25 && prefix.length() != 0) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        nickEdit.setText(prefix + randomSuffix);
        nickEdit.setSelection(nickEdit.getText().length());
        // Records the suffix so it is not offered again.
        usedNicks.add(randomSuffix);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_nickname_modify, this);

        nickEdit = (EditText) findViewById(R.id.modify_nick_edit_tx);
        avatarView = (HeadIconView) findViewById(R.id.modify_nick_avatar_image);
        errorText = (TextView) findViewById(R.id.modify_nick_error_description);
        confirmButton = findViewById(R.id.modify_nick_confirm_bt);
        randomButton = (ImageView) findViewById(R.id.random_nick_bt);

        randomButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                randomizeNick();
            }
        });

        usedNicks.clear();
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = nickEdit.getText().toString();
                // Enforces a 100-byte cap by removing trailing chars until the text fits, then
                // sets the trimmed text once.
                if (utf8Length(str) > 100 && str.length() > 0) {
                    // Cuts to at most 100 characters, then removes one at a time; e.g. 40
                    // three-byte characters (120 bytes) shrink to 33 (99 bytes).
                    str = str.substring(0, Math.min(str.length(), 100));
                    while (utf8Length(str) > 100 && str.length() > 0) {
                        str = str.substring(0, str.length() - 1);
                    }
                    // setText triggers afterTextChanged again, but the text now fits, so the
                    // second pass changes nothing.
                    nickEdit.setText(str);
                    nickEdit.setSelection(nickEdit.getText().length());
                }
            }
        });
        nickEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE; returning false leaves the default handling of
                // the action in place.
                if (6 == actionId) {
                    lastNick = nickEdit.getText().toString();
                }
                return false;
            }
        });

        final String currentNick = LoginUserStore.getNickname();
        // Falls back to the current nickname when no original is stored; both values are read
        // once, when the view is built.
        final String originNick = SnakePrefs.getInstance().getString("origin_nickname", currentNick);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String s = nickEdit.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.show("名字不能为空哦");
                    return;
                }
                // Reusing the original is refused only after the nickname has already moved away
                // from it; while the two match, the original can be submitted.
                if (!currentNick.equals(originNick) && s.equals(originNick)) {
                    ToastUtil.show("名字重复");
                    return;
                }
                if (!SensitiveWordFilter.getInstance().isValid(s)) {
                    ToastUtil.show("名字不可用");
                    return;
                }
                // The loading dialog covers the request and is dismissed on both outcomes.
                final DialogManager loadingDialog = new DialogManager();
                loadingDialog.show(getContext(), null, false);
                ProfileRequests.updateNickname(s, new SimpleHandler.SimpleCallback() {
                    @Override
                    public void onSuccess() {

                        LoginUserStore.setNickname(s);
                        loadingDialog.dismiss();
                        close();
                        // Runs after the dialog closes, reporting the finished step to the login
                        // flow.
                        LoginHelper.onLoginFinished(true);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.show(msg);
                        loadingDialog.dismiss();
                        // The rejected name blocks any random suffix it ends with; e.g. a failed
                        // "蛇1234" blocks "1234".
                        usedNicks.add(s);
                    }
                });
            }
        });
        // Seeds the field and lastNick with the original nickname and puts the cursor at the end.
        nickEdit.setText(originNick);
        lastNick = originNick;
        nickEdit.setSelection(originNick.length());


        avatarView.showAvatar(LoginUserStore.getUserInfo());
    }
}
