/*
 * Shows a dialog that tells how a skin is obtained, with a rank title above a description. show
 * builds the view, fills both texts, then passes the view to DialogHelper to be shown. Layout of
 * the description depends on its text: one trailing blank-line break is trimmed, and a text that
 * still holds one is left-aligned with single line breaks, while any other text is centred with
 * wider side padding.
 */
package com.talvavia.snake.module.consume.article.itemdetail.skin;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;

//
// 皮肤获取途径描述
//
public class SkinGetDescView extends DialogContainerView {


    private TextView descText;
    private TextView rankText;
    private ImageView cancelIcon;

    public SkinGetDescView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.skin_get_desc_view, this);

        descText = findViewById(R.id.tv_get_desc);
        rankText = findViewById(R.id.tv_rank_title);
        cancelIcon = findViewById(R.id.iv_cancel);
        cancelIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    // 显示获取详情
    public static void show(Context context, String articleRank, String getDesc) {
        SkinGetDescView view = new SkinGetDescView(context);
        view.bindContent(getDesc, articleRank);
        // The rank and the description arrive in the opposite order to bindContent's parameters,
        // which the call swaps back.
        DialogHelper.showDialog(context, view, 1);
    }

    private void bindContent(String getDesc, String articleRank) {
        // Centred is the default; it changes only if the text holds an inner blank-line break.
        setTextAlign(true);
        String sub = getDesc;
        // One trailing double newline is dropped, e.g. "A\n\n" becomes "A" and stays centred.
        if (getDesc.endsWith(lineBreak)) {
            sub = getDesc.substring(0, getDesc.length() - lineBreak.length());
        }

        // e.g. "A\n\nB\n\n" is trimmed to "A\n\nB", then shown as "A\nB", left-aligned.
        if (sub.contains(lineBreak) && getDesc.split(lineBreak).length > 0) {
            sub = sub.replace(lineBreak, "\n");
            this.setTextAlign(false);
        }
        descText.setText(sub);

        rankText.setText(articleRank);
    }

    /**
     * Field initializers run before the constructor body, so this is set by the time show calls
     * bindContent.
     */
    private final String lineBreak = "\n\n";

    private void setTextAlign(boolean center) {
        if (center) {
            descText.setGravity(Gravity.CENTER_HORIZONTAL);
            // Centred text uses 56dp side padding against 20dp for left-aligned text; the top
            // padding is 20dp in both cases.
            descText.setPadding(DensityUtil.dpToPx(56), DensityUtil.dpToPx(20), DensityUtil.dpToPx(56), 0);
        } else {
            descText.setGravity(Gravity.NO_GRAVITY);
            descText.setPadding(DensityUtil.dpToPx(20), DensityUtil.dpToPx(20), DensityUtil.dpToPx(20), 0);
        }
    }
}
