/*
 * Login page for a visitor session: shows the session's own avatar, nickname and area, QQ and
 * WeChat login entries, and an HTML tip. bindSelfInfo reads everything from UserSession each time
 * it is called. The login entries and the avatar click cast the context to an Activity and to
 * HomeActivity, so the view must be hosted by a HomeActivity.
 */
package com.talvavia.snake.module.home.user;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.click.OnViewClickListener;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.RouterCleanup;
import com.talvavia.snake.module.login.UserSession;
import com.talvavia.snake.lib.widget.HeadIconView;

public class VisitorInfoView extends LinearLayout {
    private Context context;

    private HeadIconView headIcon;                      // 头像
    private TextView nickText;                          // 昵称
    private LinearLayout qqLoginLayout;                // QQ登录
    private LinearLayout wxLoginLayout;                // WX登录
    private TextView noteText;                          // 说明
    private TextView cityText;                          // 城市

    public VisitorInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VisitorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Built when the instance is created, before the constructor body runs initView, so it is
     * ready there. The login options text from UserSession is read only at that moment.
     */
    String loginTip = "选择右侧" + UserSession.getLoginOptionsText() + "登录，开启修改" +
            "昵称、战绩记录功能，还送" +
            "<font color=\"#ff5758\">50金币</font>！";

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.home_visitor_info_view, this);

        headIcon = (HeadIconView) findViewById(R.id.visitor_head_image);
        nickText = (TextView) findViewById(R.id.visitor_nick_tx);
        qqLoginLayout = (LinearLayout) findViewById(R.id.visitor_login_qq);
        wxLoginLayout = (LinearLayout) findViewById(R.id.visitor_login_wx);
        noteText = (TextView) findViewById(R.id.visitor_note);
        cityText = (TextView) findViewById(R.id.visitor_city_tx);

        // Starts QQ login with no callback, so this view gets no result from it.
        qqLoginLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // QQ登录
                RouterCleanup.startQqLogin((Activity) context, null);
            }
        });

        wxLoginLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // 微信登录
                RouterCleanup.startWxLogin((Activity) context, (LoginCallback) null);
            }
        });

        // A click on the avatar asks the hosting HomeActivity to open the avatar upload.
        headIcon.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                ((HomeActivity)context).showAvatarUpload();
            }
        });

        // Html.fromHtml turns the font tag into coloured text, so the coin amount shows in red.
        noteText.setText(Html.fromHtml(loginTip));
    }

    public void bindSelfInfo() {
        // Read fresh on each call, so a rebind shows the session's current nickname, avatar and
        // area.
        UserInfo userInfo = UserSession.getUserInfo();

        headIcon.setAvatar(userInfo.avatar);

        nickText.setText(userInfo.nickname);

        // 城市信息
        String city = AreaUtil.formatArea(userInfo.area.province, userInfo.area.city);
        cityText.setText(city);
    }

}
