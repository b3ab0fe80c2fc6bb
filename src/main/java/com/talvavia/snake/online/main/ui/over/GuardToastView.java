package com.talvavia.snake.online.main.ui.over;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;

import java.util.ArrayList;

/**
 * The "guarded" toast of the result page (the result's care_info): which players guarded the
 * player in this match, with the closeness (care) it earned and the pair's relation (cp).
 */
public class GuardToastView {

    public static void show(Context context, ArrayList<String> guardUids, int care, String cp) {
        if (guardUids == null || guardUids.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (String uid : guardUids) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(UserInfoManager.getInstance().getUserInfo(uid).nickname);
        }
        String text = (TextUtils.isEmpty(cp) ? "" : cp + " ") + names + " 守护了你";
        if (care > 0) {
            text += "，亲密度+" + care;
        }
        ToastUtil.show(text);
    }
}
