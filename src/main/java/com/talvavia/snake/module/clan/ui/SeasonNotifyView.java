/*
 * Builds a season notice dialog with a top image and a bottom image. The constructor inflates the
 * layout and wires the confirm and close buttons, both of which just call the inherited close().
 * loadImages then fills the two images from URLs.
 */
package com.talvavia.snake.module.clan.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.SingleClickListener;

/**
 * 赛季提示弹窗
 */
public class SeasonNotifyView extends DialogContainerView {

    private ImageView bottomImage;
    private ImageView topImage;
    private TextView confirmButton;

    public SeasonNotifyView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.season_notify, this);
        bottomImage = findViewById(R.id.bottom_img);
        topImage = findViewById(R.id.top_img);
        confirmButton = findViewById(R.id.event_type_normal_confirm);
        // Both buttons use SingleClickListener, so the code overrides onClicked instead of
        // onClick.
        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
        findViewById(R.id.event_type_normal_close_bt).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    /**
     * Argument order is top first, then bottom, the reverse of the field order. The image views
     * exist from construction, so this can be called at any time after it.
     */
    public void loadImages(String topImageUrl, String bottomImageUrl) {
        ImageLoader.displayImage(topImageUrl, topImage);
        ImageLoader.displayImage(bottomImageUrl, bottomImage);
    }
}
