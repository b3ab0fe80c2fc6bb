/*
 * Dialog for renaming the logged-in user. A TextWatcher caps the input at 100 UTF-8 bytes. The
 * confirm button rejects an empty name, a sensitive name or a name equal to the stored nickname,
 * then goes through ChatWorldVerifyDialog before changeNickName sends the request. On success the
 * local count of item 20001 (shown as the rename-card count) drops by one, the stored nickname is
 * updated and a HeadFrameChangedEvent is posted. The optional listener from
 * setOnNickChangeCallback hears each outcome.
 */
package com.talvavia.snake.module.user.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.event.HeadFrameChangedEvent;
import com.talvavia.snake.module.chat.ui.dialog.ChatWorldVerifyDialog;
import com.talvavia.snake.module.game.text.SensitiveWordFilter;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SessionCallback;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.network.api.ProfileRequests;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;

public class ChangeNickNameView extends DialogContainerView {
    private TextView cardCountText;
    private TextView sureButton;
    EditText nickInput;
    private TextView cancelButton;
    /**
     * Optional listener, null-checked before each use; setOnNickChangeCallback replaces it.
     */
    SessionCallback.SessionListener nickCallback;


    public ChangeNickNameView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.change_nick_name_view, this);
        nickInput = (EditText) findViewById(R.id.nick_input_et);
        cardCountText = (TextView) findViewById(R.id.card_num);
        sureButton = (TextView) findViewById(R.id.nick_sure);
        cancelButton = (TextView) findViewById(R.id.nick_cancel);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

         // 设置昵称长度
        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit; once the text is over 100 UTF-8 bytes, trailing
                // chars are dropped until it fits, and the cut text is set once. A surrogate pair
                // can be split by the one-char cut.
                String input = nickInput.getText().toString();
                // Example: 40 three-byte CJK chars make 120 bytes. Cutting to 100 chars changes
                // nothing, then the loop drops 7 chars, leaving 33 chars of 99 bytes.
                if (getUtf8Length(input) > 100) {
                    if (input.length() > 0) {
                        // Cutting to 100 chars first loses nothing, since every char takes at
                        // least one byte and so no longer prefix can fit.
                        input = input.substring(0, Math.min(input.length(), 100));
                        while (getUtf8Length(input) > 100) {
                            input = input.substring(0, input.length() - 1);
                        }
                        // setText triggers this watcher again; the new text already fits, so that
                        // nested call changes nothing.
                        nickInput.setText(input);
                        // setText moves the cursor, so it is put back at the end.
                        nickInput.setSelection(nickInput.getText().length());
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // 确定修改名字
        sureButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The checks run in order on the trimmed text, and the first one that fails shows
                // its toast and stops.
                String name = nickInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("昵称不能为空");
                } else if(!SensitiveWordFilter.getInstance().isValid(name)){
                    ToastUtil.show("昵称包含敏感词");
                } else if (LoginUserStore.getUserInfo().nickname.equals(name)) {
                    ToastUtil.show("名字重复");
                } else {
					// The request is sent only from the verify dialog's callback. The lambda calls
					// the inner helper below, which resolves before the outer method.
					ChatWorldVerifyDialog.show(getContext(), () -> changeNickName(name));
				}
            }

			void changeNickName(String nick) {
				// Forwards to the outer method with an explicit outer this.
				ChangeNickNameView.this.changeNickName(nick);
			}
        });

        // The count is read once, when the view is built.
        updateCardCount();
    }

    private void updateCardCount() {
        int cardCount = LoginUserStore.getItemCount(20001);
        cardCountText.setText(String.format("确定修改将消耗1张改名卡(拥有数量:%d)",cardCount));
    }


    void changeNickName(final String nickName) {
        // A blocking progress dialog stays up until either callback dismisses it.
        final DialogManager dialog = new DialogManager();
        dialog.show(getContext(), null, false);

        ProfileRequests.updateNickname(nickName, new SimpleHandler.SimpleCallback() {
            @Override
            public void onError(String error) {
                dialog.dismiss();
                ToastUtil.show(error);
                if (nickCallback != null) {
                    nickCallback.onFailure(error);
                }
            }

            @Override
            public void onSuccess() {
                dialog.dismiss();
                ToastUtil.show("更新成功");
                // The card count is lowered locally by one rather than read back from the server.
                LoginUserStore.setItemCount(20001, LoginUserStore.getItemCount(20001) - 1);
                LoginUserStore.setNickname(nickName);
                EventBus.getDefault().post(new HeadFrameChangedEvent());

                if (nickCallback != null) {
                    nickCallback.onSuccess();
                }

                // Only success closes this view. On error it stays open, so the user can try
                // again.
                close();
            }
        });
    }

    int getUtf8Length(String str) {
        // The default-charset length is only a fallback; the UTF-8 count overwrites it. For
        // example, "a中" gives 4.
        int length = str.getBytes().length;

        try {
            length = str.getBytes("utf-8").length;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return length;
    }


    public void setOnNickChangeCallback(SessionCallback.SessionListener callback) {
        nickCallback = callback;
    }
}
