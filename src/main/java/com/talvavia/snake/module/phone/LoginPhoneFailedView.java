/*
 * Dialog content shown when a phone login or code request fails, offering two other ways to log
 * in. The static show builds the view and hands it to DialogBuilder. The constructor inflates the
 * layout and wires both option rows to one shared click listener. That listener resolves the
 * hosting activity from the view's context, starts the matching LoginHelper login and then closes
 * this dialog.
 */
package com.talvavia.snake.module.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.login.LoginHelper;

public class LoginPhoneFailedView extends DialogContainerView {

    private LinearLayout qqLayout;
    private LinearLayout wxLayout;

    public LoginPhoneFailedView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        // Inflating with this view as root attaches the layout to it, so the findViewById calls
        // below must follow this line or they return null.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_login_with_phone_failed_view, this);
        qqLayout = findViewById(R.id.dialog_login_qq_layout);
        wxLayout = findViewById(R.id.dialog_login_wx_layout);
        setCloseButtonEnable(R.id.dialog_bind_close_bt);
        // clickListener is a field initializer, which Java runs after super() but before the
        // constructor body, so it is already set when setupViews runs.
        qqLayout.setOnClickListener(clickListener);
        wxLayout.setOnClickListener(clickListener);
    }


    public static void show(Context context) {
        LoginPhoneFailedView dialogView = new LoginPhoneFailedView(context);
        DialogBuilder.create()
                .setContentView(dialogView)
                .setMode(1)
                .build();
    }

    View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
                case R.id.dialog_login_qq_layout:
                    LoginHelper.startQqLogin(ContextUtil.getActivity(getContext()), null);
                    // The dialog closes only after a login has been started; a click on any other
                    // id falls through the switch and does nothing.
                    close();
                    break;
                case R.id.dialog_login_wx_layout:
                    LoginHelper.startWxLogin(ContextUtil.getActivity(getContext()), null);
                    close();
                    break;
            }
        }
    };

}
