/*
 * Full-screen, three-step flow to create a wedding: pick a date, then a time slot on that date,
 * then edit the invitation card. Each step swaps its view into one dimmed container, and each step
 * view is built once and reused on later passes. The time step reads the date view's selection,
 * and the card step uses the wedding id from MarryManager and a label built from both choices.
 * After the card is created, the flow closes, fetches the new wedding, stores it as current and
 * opens the invite card page.
 */
package com.talvavia.snake.module.social.church.conduct;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.percentlayout.PercentFrameLayout;
import com.talvavia.snake.model.entity.social.marry.MarryWeddingInfo;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.church.WeddingOperator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 创建请柬流程
 */
public class WeddingConductFragment extends FragmentLayoutBase {
    /**
     * Host and dimmed backdrop for the current step; its own click listener finishes the fragment.
     */
    private FrameLayout container;
    private WeddingDateChooseView dateChooseView;
    private WeddingTimeChooseView timeChooseView;
    private WeddingCardEditView cardEditView;
    /**
     * -1, -1 mean MATCH_PARENT for width and height; one params object is shared by the container
     * and all step views.
     */
    private FrameLayout.LayoutParams containerParams;

    public WeddingConductFragment(@NonNull Context context) {
        super(context);
        initViews();
    }

    public static void show(Context context) {
        FragmentUtil.showFragment(context, new WeddingConductFragment(context));
    }

    private void initViews() {
        containerParams = new PercentFrameLayout.LayoutParams(-1, -1);

        container = new FrameLayout(getContext());
        container.setBackgroundColor(getResources().getColor(R.color.color_transparent70));
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addView(container, containerParams);

        showDateChooser();
    }

    private void showDateChooser() {
        // Clearing first keeps exactly one step visible, and it detaches a reused view before it
        // is added again, which Android requires.
        container.removeAllViews();
        if (dateChooseView == null) {
            dateChooseView = new WeddingDateChooseView(getContext(), new WeddingOperator() {
                @Override
                public void onDismiss() {
                    finish();
                }

                @Override
                public void onResult(boolean ok) {
                    showTimeChooser();
                }
            });
        }
        container.addView(dateChooseView, containerParams);
    }

    private void showTimeChooser() {
        container.removeAllViews();
        if (timeChooseView == null) {
            timeChooseView = new WeddingTimeChooseView(getContext(), new WeddingOperator() {
                @Override
                public void onDismiss() {
                    finish();
                }

                @Override
                public void onResult(boolean ok) {
                    showCardEditor();
                }
            });
        }
        // Refreshed on every entry so the slots follow the latest date choice; the date view
        // always sets selectedDate before it calls onResult.
        timeChooseView.setDateList(dateChooseView.getSelectedDate().detailsList);
        container.addView(timeChooseView, containerParams);
    }

    private void showCardEditor() {
        container.removeAllViews();
        if (cardEditView == null) {
            cardEditView = new WeddingCardEditView(getContext(), new WeddingOperator() {
                @Override
                public void onDismiss() {
                    finish();
                }

                @Override
                public void onResult(boolean ok) {
                    // 创建好婚礼
                    finish();
                    // finish has already run, so the loading dialog and the fetch outlive the
                    // fragment; both callbacks dismiss the dialog.
                    final DialogManager dialogManager = new DialogManager();
                    dialogManager.show(getContext(), null, false);
                    // The id passed to fetchWeddingInfo is read again from MarryManager rather than
                    // taken from the card view.
                    int weddingId = MarryManager.getInstance().getWeddingId();
                    MarryManager.getInstance().fetchWeddingInfo(weddingId, new BaseHandler.ResultCallback<MarryWeddingInfo>() {
                        @Override
                        public void onSuccess(MarryWeddingInfo weddingInfo, String msg) {
                            // Stored as the current wedding before the invite page opens, so the
                            // page and later MarryManager readers agree.
                            MarryManager.getInstance().setCurrentWedding(weddingInfo);
                            WeddingInviteCardFragment.show(getContext(), weddingInfo);
                            dialogManager.dismiss();
                        }

                        @Override
                        public void onError(String errMsg) {
                            ToastUtil.show(errMsg);
                            dialogManager.dismiss();
                        }
                    });
                }
            });
        }
        // Runs on every entry, resetting the card to a fresh record with the default template and
        // music and discarding earlier edits.
        cardEditView.setupNewWedding(MarryManager.getInstance().getWeddingId(), getWeddingTimeStr());
        container.addView(cardEditView, containerParams);
    }

    /**
     * startTime is in seconds, so it is scaled to milliseconds; a slot starting at 14:30 local
     * time gives the date's dayText, a space, and "14:30".
     */
    private String getWeddingTimeStr() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String time = timeFormat.format(new Date(timeChooseView.getSelectedDateDetails().startTime * 1000L));
        return String.format("%s %s", dateChooseView.getSelectedDate().dayText, time);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
