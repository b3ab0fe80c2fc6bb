/*
 * Sizes the container 460 dp wide, converted to pixels, and as tall as the qb_px_280 dimension
 * resolved through the app-level resource lookup.
 */
package com.talvavia.snake.helper.dialog.v1;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public abstract class DialogMiddleSizeFragment extends DialogCustomSizeFragment {
    public DialogMiddleSizeFragment(@NonNull Context context) {
        super(context);
        setContentSize(DensityUtil.dpToPx(460.0F), ResourceUtil.getPixelDimensionFromApp(R.dimen.qb_px_280));
    }

}
