/*
 * Builds the notice entirely in code as a vertical box on a dark translucent background, holding a
 * white message and a teal button below it. The box is placed in the dialog container, and the
 * button's click calls the container's close() to dismiss the notice.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * Clan-match lobby notice, shown at most once a week: the player's clan-match chances of this week
 * are used up, so they can only join teams they are invited to.
 */
public class ClanLeftZeroDialog extends DialogContainerView {

    public ClanLeftZeroDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setBackgroundColor(Color.parseColor("#ee2b2f3a"));
        // The same 20 dp padding on all four sides keeps the message and button clear of the box
        // edges.
        int pad = DensityUtil.dp(20);
        box.setPadding(pad, pad, pad, pad);

        TextView content = new TextView(context);
        content.setTextColor(Color.WHITE);
        content.setTextSize(15);
        content.setText("本周战队赛参赛次数已用完，无法自己组建队伍，只能接受其他队员的邀请，且完成比赛后自己不会获得活跃点");
        box.addView(content);

        TextView ok = new TextView(context);
        ok.setText("知道了");
        ok.setTextColor(Color.WHITE);
        ok.setGravity(Gravity.CENTER);
        ok.setBackgroundColor(Color.parseColor("#27C1B6"));
        ok.setPadding(DensityUtil.dp(30), DensityUtil.dp(8), DensityUtil.dp(30), DensityUtil.dp(8));
        ok.setOnClickListener(v -> close());
        // Wrap-content params keep the button only as wide as its label plus 30 dp on each side,
        // and the 16 dp top margin separates it from the message above.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil.dp(16);
        box.addView(ok, lp);

        // The box is a fixed 320 dp wide and wraps its height, and the gravity argument centres it
        // in the container.
        addView(box, new LayoutParams(DensityUtil.dp(320), LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
