/*
 * Dialog that asks the player to open a chest by paying apples. bindChest shows the chest's apple
 * cost and installs both button handlers, so it must run before the buttons do anything. Opening
 * with enough apples notifies the listener's onConfirm. Otherwise an apple exchange starts
 * instead. Cancelling notifies onCancel, and with a null listener neither button reports anything.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.entity.ChestTypeInfo;
import com.talvavia.snake.module.user.UserSession;
import com.talvavia.snake.module.net.api.AppleExchanger;
import com.talvavia.snake.module.net.callback.AppleExchangeCallback;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.skin.chest.ChestTimeUtil;

public class BoxFullView extends DialogContainerView{
    private Context context;

    public LinearLayout openLayout;

    private TextView appleText;
    public TextView cancelButton;


    /**
     * Cost in apples, checked on each open click and replaced by bindChest.
     */
    private int appleCount = 160;
    private String boxName = "";

    public interface BoxActionListener{
        void onConfirm();
        void onCancel();
    }
    public BoxActionListener listener;

    public BoxFullView(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    public BoxFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.box_full_view, this);

        this.appleText = (TextView) findViewById(R.id.box_full_apple_tx);
        this.openLayout = (LinearLayout)findViewById(R.id.box_full_open_lay);
        this.cancelButton = (TextView) this.findViewById(R.id.box_full_cancel_bt);
    }

    private void notifyConfirm(){
        if(listener!=null){
            listener.onConfirm();
        }
    }


    public void bindChest(ChestTypeInfo chestInfo) {


        // The chest's time is truncated to int before the cost is looked up.
        this.appleCount = ChestTimeUtil.getAppleCost((int) chestInfo.time);
        this.boxName = ChestTypeInfo.getBoxNameByType(chestInfo.chest_type);

        // Concatenating with an empty string makes the count text; an int passed to setText would
        // be taken as a resource id.
        appleText.setText("" + this.appleCount);

        openLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is read at click time, so the comparison uses the count current at
                // that moment.
                int appleNum = UserSession.getAppleCount();
                if(appleNum >= appleCount){ //苹果足够，解锁宝箱
                    notifyConfirm();
                }else { //苹果不足，兑换苹果
                    AppleExchanger.exchange(context, new AppleExchangeCallback() {
                        // A successful exchange does nothing further here, so the player must
                        // press open again to confirm.
                        @Override
                        public void onSuccess(AppleInfo appleInfo) {

                        }

                        @Override
                        public void onFail(String errMsg) {
                            // A failure shows the exchange's error message as a toast.
                            ToastUtil.show(errMsg);
                        }
                    });
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });


    }
    public void setListener(BoxActionListener listener){
        this.listener = listener;
    }
}
