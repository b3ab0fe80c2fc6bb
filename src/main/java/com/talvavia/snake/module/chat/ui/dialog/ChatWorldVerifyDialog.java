/*
 * Gates an action behind an image code check chosen by CleanEnvHelper.getUserLevel. Levels -1 and
 * 0 run the action at once, level 2 only warns, level 1 opens this dialog, and any other value
 * does nothing. The dialog loads an image and its expected code on a pool thread and posts the
 * image to the main thread. On submit, the typed text is compared with the code ignoring case. A
 * match runs the action once and closes; a mismatch shows a toast and loads a new image. Failed
 * loads retry after 100 ms until the failure counter reaches 10, then the action is dropped and
 * the dialog closes.
 */
package com.talvavia.snake.module.chat.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.cleanenv.CleanEnvHelper;
import com.talvavia.snake.lib.util.bitmap.VerifyCodeProvider;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;

import java.util.concurrent.atomic.AtomicInteger;

public class ChatWorldVerifyDialog extends DialogContainerView {

    private TextView getCodeText;
    ImageView verifyImage;
    private EditText verifyInput;
    private TextView sendText;

    private DialogManager loadingDialog;

    /**
     * Set to null once it has run, or when loading gives up, so it runs at most once.
     */
    public Runnable nextAction;

    /**
     * Written on a pool thread and read on the main thread by checkInput; it is null while a new
     * image is loading.
     */
    public String verifyCode;
    /**
     * One listener serves both views and picks the branch by comparing the clicked view's
     * identity.
     */
    View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == sendText) {
                onSubmit();
            } else if (v == verifyImage) {
                refreshVerifyImage();
            }
        }
    };
    /**
     * Only ever incremented, so failures add up across every reload for the life of the dialog.
     */
    AtomicInteger failCount = new AtomicInteger();

    public ChatWorldVerifyDialog(Context context) {
        super(context);

        // The layout must be inflated before bindViews, which looks up the views and starts the
        // first image load.
        inflate(getContext(), R.layout.dialog_chat_world_verify_layout, this);
        bindViews();

        loadingDialog = new DialogManager();
    }

    public static void show(Context context, Runnable nextAction) {
        // Level 1 is the only case that shows the dialog; a null action is allowed in the
        // immediate case.
        switch (CleanEnvHelper.getUserLevel()) {
            case -1:
            case 0: {
                if (nextAction != null) {
                    nextAction.run();
                }

                break;
            }

            case 2: {
                // 警告
                ToastUtil.show("账号存在风险");
                break;
            }
            case 1: {
                ChatWorldVerifyDialog chatWorldVerifyDialog = new ChatWorldVerifyDialog(context);
                chatWorldVerifyDialog.setNextAction(nextAction);
                DialogBuilder.create().setContentView(chatWorldVerifyDialog).setMode(1).build();

                break;
            }
        }

    }

    private void bindViews() {
        getCodeText = (TextView) findViewById(R.id.dialog_world_verify_get_tv);
        verifyImage = (ImageView) findViewById(R.id.dialog_world_verify_img);
        verifyInput = (EditText) findViewById(R.id.dialog_world_verify_txt);
        sendText = (TextView) findViewById(R.id.dialog_world_verify_send_tv);

        refreshVerifyImage();

        sendText.setOnClickListener(clickListener);
        verifyImage.setOnClickListener(clickListener);
        setCloseButtonEnable(R.id.dialog_world_verify_delete_img);
    }

    /**
     * The action runs before close(), and clearing it stops a repeat call from running it again.
     */
    final void finishVerify() {
        if (nextAction != null) {
            nextAction.run();
            nextAction = null;
        }
        close();
    }

    public void refreshVerifyImage() {
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Cleared first so that a submit made during loading fails the match.
                verifyCode = null;
                Bitmap b = null;
                try {
                    b = VerifyCodeProvider.getInstance().getBitmap();
                    verifyCode = VerifyCodeProvider.getInstance().getCode();
                } catch (Throwable tb) {
                    // Only a thrown error is counted; if both calls return nothing without
                    // throwing, the load retries without raising the count.
                    failCount.incrementAndGet();
                    tb.printStackTrace();
                }

                // The load retries only when both the code and the bitmap are missing. If just one
                // is present, the else branch runs, and a null bitmap clears the image.
                if (TextUtils.isEmpty(verifyCode) && b == null) {
                    // 没有Bitmap也没有验证码
                    if (failCount.get() < 10) {
                        // The retry is posted to the main thread after 100 ms and from there goes
                        // back to the pool.
                        MainThreadExecutor.post(() -> refreshVerifyImage(), 100);
                    } else {
                        MainThreadExecutor.post(() -> {
                            nextAction = null;
                            close();
                        });
                    }
                } else {
                    final Bitmap bitmap = b;
                    MainThreadExecutor.post(() -> {
                        try {
                            // Any error while setting the image is ignored and the previous image
                            // stays.
                            verifyImage.setImageBitmap(bitmap);
                        } catch (Throwable ex) {
                        }
                    });
                }

            }
        });
    }


    public boolean checkInput() {
        boolean result = false;
        // Empty input shows its own toast and returns false, so onSubmit also shows a failure
        // toast and loads a new image.
        if (TextUtils.isEmpty(this.verifyInput.getText())) {
            ToastUtil.show("请输入验证码");
        } else if (!TextUtils.isEmpty(this.verifyCode) && this.verifyCode.equalsIgnoreCase(this.verifyInput.getText().toString())) {
            result = true;
        }
        return result;
    }

    public void onSubmit() {
        if (checkInput()) {
            finishVerify();
        } else {
            ToastUtil.show("验证失败");
            refreshVerifyImage();
        }
    }


    public void setNextAction(Runnable nextAction) {
        this.nextAction = nextAction;
    }
}
