/*
 * Fixes the container at the pixel sizes of two dimension resources, width from qb_px_598 and
 * height from qb_px_324, resolved against this view's context.
 */
package com.talvavia.snake.helper.dialog.v1;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.ResourceUtil;

public abstract class DialogLargeSizeFragment extends DialogCustomSizeFragment {
    public DialogLargeSizeFragment(@NonNull Context context) {
        super(context);
        setContentSize(ResourceUtil.getPixelDimension(getContext(), R.dimen.qb_px_598), ResourceUtil.getPixelDimension(getContext(), R.dimen.qb_px_324));
    }

}
