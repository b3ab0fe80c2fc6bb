package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.model.entity.social.rank.RankGameShareInfo;

/**
 * The picture shared after a match: the team's place, the length reached, the share of players
 * beaten and the MVP mark, with the QR code; laid out off screen and drawn into a bitmap.
 */
public class GameOverShareImgView extends FrameLayout {
    private static final int WIDTH = 750;
    private static final int HEIGHT = 1334;

    /**
     * Place badges 1 to 6; any other place shows the badge of place 6.
     */
    private static final int[] RANK_BADGES = new int[]{R.drawable.display_1, R.drawable.display_2,
            R.drawable.display_3, R.drawable.display_4, R.drawable.display_5, R.drawable.display_6};

    public GameOverShareImgView(Context context, Bitmap qrcodeBitmap, RankGameShareInfo info, boolean isPhb) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.game_over_share_img_view, this, true);

        ((TextView) findViewById(R.id.game_over_share_title_tv)).setText(
                isPhb ? R.string.game_over_share_title_phb : R.string.game_over_share_title);
        int badge = info.teamRank >= 1 && info.teamRank <= RANK_BADGES.length
                ? RANK_BADGES[info.teamRank - 1] : RANK_BADGES[RANK_BADGES.length - 1];
        ((ImageView) findViewById(R.id.game_over_share_rank_iv)).setImageResource(badge);
        ((TextView) findViewById(R.id.game_over_share_length_tv)).setText(
                context.getString(R.string.game_over_share_length, info.length));
        ((TextView) findViewById(R.id.game_over_share_percent_tv)).setText(
                context.getString(R.string.game_over_share_percent, info.percent));
        findViewById(R.id.game_over_share_mvp_tv).setVisibility(info.isMvp ? View.VISIBLE : View.GONE);
        ((ImageView) findViewById(R.id.game_over_share_qr_iv)).setImageBitmap(qrcodeBitmap);
    }

    public Bitmap getBitmapFromView() {
        Bitmap bitmap = ShareUtil.getViewBitmap(this, WIDTH, HEIGHT);
        if (bitmap == null) {
            bitmap = ShareUtil.createBitmapFromView(this, WIDTH, HEIGHT);
        }
        return bitmap;
    }
}
