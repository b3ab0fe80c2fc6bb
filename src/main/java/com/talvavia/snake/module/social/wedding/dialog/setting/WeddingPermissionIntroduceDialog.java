/*
 * Builds a closable dialog body that explains the wedding host's permissions in a fixed
 * three-point text. The constructor inflates the layout and wires both buttons. show() wraps a new
 * instance with DialogBuilder and passes the caller's listener as the dismiss listener.
 */
package com.talvavia.snake.module.social.wedding.dialog.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

public class WeddingPermissionIntroduceDialog extends DialogContainerView {

    private TextView contentText, sureText;
    private ImageView closeImage;

    public WeddingPermissionIntroduceDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.wedding_permission_introduce_dialog, this);
        contentText = (TextView) findViewById(R.id.wedding_introduce_content_tv);
        sureText = (TextView) findViewById(R.id.wedding_introduce_sure_tv);
        closeImage = (ImageView) findViewById(R.id.wedding_introduce_close_iv);
        sureText.setOnClickListener(view -> onSureClick(view));
        closeImage.setOnClickListener(view -> onCloseClick(view));
        // The numbered points are separated by blank lines made from embedded newlines, so the
        // spacing lives in the string rather than in the layout.
        contentText.setText("1.您是本场婚礼的总管理员，可以指定司仪座位的人员，司仪可协助您管理婚礼现场；\n " +
                "\n 2.您可以更改座位权限，管理现场人员，修改房间的基础设置；\n" +
                " \n 3.当新郎和新娘都准备好了后，将自动开始婚礼仪式的流程。");
    }

    public static void show(Context context, OnShowListener listener) {
        DialogBuilder.create().setContentView(new WeddingPermissionIntroduceDialog(context)).setOnDismissListener(listener).build();
    }

    /**
     * Confirm has no action of its own and dismisses exactly like the close icon.
     */
    final void onSureClick(View view) {
        close();
    }

    final void onCloseClick(View view) {
        close();
    }
}
