/*
 * A debug login panel that reads a user id and password and passes them to
 * LoginManager.loginWithAccount once neither trimmed field is empty. The panel is clickable, so it
 * takes touches that would otherwise reach views behind it.
 */
package com.talvavia.snake.lib.uncertain_class.config.debugInfo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.login.LoginManager;

public class SuperLoginView extends LinearLayout{

    private Context context;

    private EditText userIdEdit;
    private EditText passwordEdit;
    private Button loginButton;

    public SuperLoginView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView(){
        // Inflate the layout
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.debug_super_login_view, this);

        userIdEdit = (EditText) this.findViewById(R.id.super_user_id);
        passwordEdit = (EditText) this.findViewById(R.id.super_password);
        loginButton = (Button) this.findViewById(R.id.super_login_bt);

        //1. 绑定监听
        bindListeners();
        //2. 设置可点击
        this.setClickable(true);
    }

    private void bindListeners(){
        // getContext() is cast to Activity when clicked, so this view must be created with an
        // Activity context or the click throws ClassCastException.
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //region 检查输入是否合法
                String userId = userIdEdit.getText().toString().trim();
                String passWord = passwordEdit.getText().toString().trim();

                // The user id is checked first, so when both fields are empty only the uid toast
                // appears.
                if(TextUtils.isEmpty(userId)){
                    ToastUtil.show("uid 不能为空");
                    return;
                }else if(TextUtils.isEmpty(passWord)){
                    ToastUtil.show("password 不能为空");
                    return;
                }
                //endregion

                //登陆
                LoginManager.loginWithAccount((Activity)getContext(), userId, passWord);
            }
        });
    }

}
