package com.talvavia.snake.lib.uncertain_class.config.debugInfo;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * The hidden app-info panel (opened from the version text in settings and from the start
 * screen's error box when the extra-info switch is on): app and user info, the base-url, ping,
 * location and super-login tools, and the online score-upload type.
 */
public class AppInfoView extends ScrollView {
    public static final int uploadTypeNone = 0;
    public static final int uploadTypeNormal = 1;
    public static final int uploadTypeBig = 2;

    /**
     * How the online game reports scores (GameConnect.reportScore).
     */
    public static int scoreUploadType = uploadTypeNormal;

    /**
     * A match-server port chosen here replaces the one from the server config; 0 keeps it.
     */
    private static int matchPort = 0;

    public AppInfoView(Context context) {
        super(context);
        initViews();
    }

    public static void show(Context context) {
        DialogBuilder.create().setContentView(new AppInfoView(context)).setMode(1).build();
    }

    public static boolean isMatchPortOverridden() {
        return matchPort > 0;
    }

    public static int getMatchPort() {
        return matchPort;
    }

    private void initViews() {
        setBackgroundColor(Color.WHITE);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dpToPx(10);
        content.setPadding(padding, padding, padding, padding);
        addView(content);

        TextView infoText = new TextView(getContext());
        infoText.setTextColor(Color.rgb(51, 51, 51));
        infoText.setText("版本：" + AppInfo.getVersionName() + "(" + AppInfo.getVersionCode() + ")"
                + "\n渠道：" + AppInfo.getChannel()
                + "\nuid：" + LoginUserStore.getUid());
        content.addView(infoText);

        final String[] uploadTypes = new String[]{"不上报", "正常上报", "上报大额奖励"};
        final DropChooseView uploadTypeView = new DropChooseView(getContext());
        uploadTypeView.setDescTx("积分上报");
        uploadTypeView.setSelectionTx(uploadTypes[scoreUploadType]);
        uploadTypeView.setChooseItems(uploadTypes, index -> {
            scoreUploadType = index;
            uploadTypeView.setSelectionTx(uploadTypes[index]);
        });
        content.addView(uploadTypeView);

        content.addView(new BaseUrlView(getContext()));
        content.addView(new PingResultView(getContext()));
        content.addView(new LocationView(getContext()));
        content.addView(new SuperLoginView(getContext()));
    }
}
