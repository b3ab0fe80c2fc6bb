/*
 * Confirmation dialog asking whether to spend zanPrice on one "like". Cancel only closes it. OK
 * closes it and then calls the registered OnConfirmListener, so the caller does the spending.
 */
package com.talvavia.snake.module.chat.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;

public class GameEndZanOutDialog extends DialogContainerView{

    OnConfirmListener listener;

    private TextView zanPriceText;
    private TextView cancelButton;
    private TextView okButton;

    private int zanPrice;

    public GameEndZanOutDialog(Context context,int zanPrice) {
        super(context);
        // Stored before initView, because setupViews formats the price into the prompt text.
        this.zanPrice = zanPrice;
        initView();
    }


    private void initView(){
        inflate(getContext(), R.layout.dialog_zan_out, this);
        setupViews();
    }

    private void setupViews() {
        zanPriceText = (TextView) findViewById(R.id.zan_price);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        okButton = (TextView) findViewById(R.id.ok_btn);
        // The price is inserted as a plain decimal number; for example, zanPrice 20 puts "20" into
        // the prompt.
        zanPriceText.setText("需要花费"+zanPrice+"苹果，赠送1个\"赞\"吗？");
        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
            }
        });

        okButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // The dialog is closed before the callback runs, so anything the callback opens
                // appears after it is gone.
                close();
                listener.onConfirm();
            }
        });

    }

    /**
     * Must be called before OK is tapped, because the OK handler calls listener.onConfirm()
     * directly.
     */
    public void setOnConfirmListener(OnConfirmListener listener){
        this.listener = listener;
    }

    public interface OnConfirmListener{
        void onConfirm();
    }
}
