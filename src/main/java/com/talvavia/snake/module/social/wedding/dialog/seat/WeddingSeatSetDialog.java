/*
 * Shows a one-action sheet for a single wedding seat. Two static entry points inflate the same
 * layout and then rebind its action text. showMcPointer turns the action into opening the MC
 * assignment dialog, while showSeatStatus turns it into a seat status request over WeddingApi.
 * While attached, the view listens on the default EventBus and closes itself on WeddingExitEvent,
 * so it does not outlive the wedding room.
 */
package com.talvavia.snake.module.social.wedding.dialog.seat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.social.wedding.dialog.setting.WeddingMcPointerDialog;
import com.talvavia.snake.online.model.wedding.event.WeddingExitEvent;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.api.WeddingApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 婚礼座位设置 弹窗
 */
public class WeddingSeatSetDialog extends DialogContainerView {

    /**
     * Shared action row; its text and click handler come from bindMcButton or bindSeatToggle, one
     * of which each entry point calls right after construction.
     */
    private TextView pointerTextView;
    private TextView cancelTextView;
    /**
     * Seat this sheet acts on; it is sent with the status request in bindSeatToggle.
     */
    private int seatId;

    public WeddingSeatSetDialog( Context context , int id) {
        super(context);
        this.seatId = id;
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the findViewById calls below resolve inside that
        // layout.
        inflate(getContext(), R.layout.wedding_seat_set_view , this);
        // 指定主持位 设置
        pointerTextView = (TextView)findViewById(R.id.seat_pointer_tv);
        // 取消
        cancelTextView = (TextView)findViewById(R.id.seat_set_cancel_tv);
        cancelTextView.setOnClickListener(v -> onCancelClicked(v));
    }

    public static void showMcPointer(Context context , int seatId , boolean make) {
        WeddingSeatSetDialog dialog = new WeddingSeatSetDialog(context , seatId);
        dialog.bindMcButton(make);
        // This variant cannot be dismissed by touching outside, unlike showSeatStatus.
        DialogBuilder.create()
                .setContentView(dialog)
                .setMode(1)
                .setCancelableOnTouchOutside(false)
                .build();
    }

    private void onCancelClicked(View view){
        close();
    }

    private void bindMcButton(boolean make) {
        // 指定
        pointerTextView.setText("指定司仪");
        pointerTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Closes this sheet before opening the MC dialog, so the two are not left open
                // together.
                close();
                WeddingMcPointerDialog.show(getContext());
            }
        });
    }

    public static void showSeatStatus(Context context , int seatId , boolean open) {
        WeddingSeatSetDialog dialog = new WeddingSeatSetDialog(context ,seatId);
        dialog.bindSeatToggle(open);
        DialogBuilder.create()
                .setContentView(dialog)
                .setMode(1)
                .setCancelableOnTouchOutside(true)
                .build();
    }

    private void bindSeatToggle(boolean open) {
        pointerTextView.setText(open ? "打开座位" : "封闭座位");

        pointerTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // open true sends 1 and false sends 2, matching the label chosen above.
                int status = open ? 1 : 2;

                WeddingApi.setSeatStatus(WeddingRoomManager.getInstance().getWeddingId(), seatId, status, "",
                        new PidCallbackManager.Callback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // Closes only on success; on failure the toast shows the server's
                                // description and the sheet stays open for another try.
                                close();
                            }

                            @Override
                            public void onFail(TCPError error) {
                                ToastUtil.show(error.desc);
                            }
                        });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if an object is registered twice, so registration is skipped when an
        // earlier attach already registered this view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the registration above so a detached sheet stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeddingExit(WeddingExitEvent event) {
        // Main-thread delivery keeps this close on the UI thread, whatever thread posted the exit
        // event.
        close();
    }

}
