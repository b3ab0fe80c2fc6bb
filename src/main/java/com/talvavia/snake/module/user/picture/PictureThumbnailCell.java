/*
 * A thumbnail cell in a picture grid. A type 1 entry shows an add button, and any other entry
 * shows the picture with an optional review status. The status text and the fail mark appear only
 * for the viewer's own pictures that are not approved. Selection is passed to the background
 * layout alone, so the selected look depends on that layout.
 */
package com.talvavia.snake.module.user.picture;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.user.PictureInfo;

public class PictureThumbnailCell extends FrameLayout {

    private ImageView iconIv;
    private TextView statusTv;
    private FrameLayout backgroundLayout;
    private ImageView checkFailIv;
    private FrameLayout normalLayout;
    private ImageView addIv;

    public PictureThumbnailCell(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.user_picture_thumbnail_view, this);

        iconIv = (ImageView) findViewById(R.id.thumbnail_icon);
        statusTv = (TextView) findViewById(R.id.thumbnail_status);
        backgroundLayout = (FrameLayout) findViewById(R.id.thumbnail_background);
        checkFailIv = (ImageView) findViewById(R.id.thumbnail_check_fail_img);
        normalLayout = (FrameLayout) findViewById(R.id.thumbnail_normal_lay);
        addIv = (ImageView) findViewById(R.id.thumbnail_add_iv);
    }

    /**
     * Both marks are hidden first, so a recycled cell drops status marks from an earlier picture.
     * For example, an own picture that failed review shows "未通过" with the fail icon, and an
     * unrecognised state ends with both marks hidden.
     */
    private void bindStatus(PictureInfo pictureInfo, boolean isSelf) {
        statusTv.setVisibility(GONE);
        checkFailIv.setVisibility(GONE);

        if (!isSelf || pictureInfo.state == PictureInfo.STATUS_SUCCESS) {
            return;
        }

        statusTv.setVisibility(VISIBLE);
        String statusText = "";
        if (pictureInfo.state == PictureInfo.STATUS_CHECKING) {
            statusText = "正在审核";
        } else if (pictureInfo.state == PictureInfo.STATUS_FAIL) {
            statusText = "未通过";
            checkFailIv.setVisibility(VISIBLE);
        } else {
            statusTv.setVisibility(GONE);
        }

        statusTv.setText(statusText);
    }

    /**
     * A null picture returns at once and leaves the cell exactly as it was last bound.
     */
    public void bind(PictureInfo pictureInfo, boolean isSelf) {
        if (pictureInfo == null) {
            return;
        }

        // Defaults are restored before the type check, so the same cell can switch between the add
        // button and a picture across binds.
        normalLayout.setVisibility(VISIBLE);
        addIv.setVisibility(GONE);

        // A type 1 entry shows only the add button, and neither status nor image is loaded.
        if (pictureInfo.type == 1) {
            normalLayout.setVisibility(GONE);
            addIv.setVisibility(VISIBLE);
        } else {
            bindStatus(pictureInfo, isSelf);

            // A plain white drawable and the loading-error icon are passed together with the URL.
            ImageLoader.displayImageWithDrawables(pictureInfo.url, iconIv,
                    new ColorDrawable(0xffffffff), getResources().getDrawable(R.drawable.loding_error_icon));
        }
    }

    /**
     * super is not called, so the cell itself is never marked selected, and only the background
     * layout changes state.
     */
    @Override
    public void setSelected(boolean selected) {
        backgroundLayout.setSelected(selected);
    }
}
