/*
 * Shows a start countdown as a fragment layer, with at most one instance tracked in a static
 * field. show removes any earlier instance, shows the new one through FragmentHelper, restarts its
 * count and only then records it. dismiss finishes the tracked instance and forgets it. onDetach
 * also clears the field, but only when the detached layer is still the tracked one.
 */
package com.talvavia.snake.module.social.wedding.dialog;

import android.content.Context;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentHelper;
import com.talvavia.snake.lib.widget.wedding.WeddingCountView;

/**
 * Description : wedding flow count
 */
public class WeddingStartCountDialog extends FragmentLayoutBase {

    private static WeddingStartCountDialog instance;

    private WeddingCountView countView;

    public WeddingStartCountDialog(Context context) {
        super(context);
        inflate(context, R.layout.wedding_flow_start_count_view, this);
        bindViews();
    }

    public static WeddingStartCountDialog show(Context context) {
        if (instance != null) {
            dismiss();
        }

        WeddingStartCountDialog weddingStartCountDialog = new WeddingStartCountDialog(context);
        FragmentHelper.show(context, weddingStartCountDialog);
        weddingStartCountDialog.startCount();
        instance = weddingStartCountDialog;
        return instance;
    }

    public static void dismiss() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    private void bindViews() {
        countView = (WeddingCountView) findViewById(R.id.wedding_flow_count_img);
    }

    public void startCount() {
        countView.restart();
    }

    @Override
    public boolean onBackPressed() {
        // The back press is always reported as handled, so the back key does not close the
        // countdown.
        return true;
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public void onDetach(FragmentContainer vc) {
        super.onDetach(vc);
        // This guard keeps a newer instance tracked when an older one detaches after being
        // replaced.
        if (instance == this) {
            instance = null;
        }
    }
}
