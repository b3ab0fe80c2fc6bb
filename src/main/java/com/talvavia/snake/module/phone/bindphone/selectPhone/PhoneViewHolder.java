/*
 * Shows one phone number. A tap, filtered through SingleClickListener, reports the number last
 * bound by setPhone to the listener set on this holder.
 */
package com.talvavia.snake.module.phone.bindphone.selectPhone;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SingleClickListener;

public class PhoneViewHolder extends RecyclerView.ViewHolder{

    private TextView phoneText;
    /**
     * This is the last bound number, and the click handler reads it. A recycled holder therefore
     * reports whatever setPhone stored most recently.
     */
    private String phone;
    public interface PhoneSelectListener{
        void onPhoneSelected(String phone);
    }

    private PhoneSelectListener listener;

    public PhoneViewHolder(View itemView) {

        super(itemView);

        phoneText = (TextView) itemView.findViewById(R.id.dialog_bind_phone_item_tv);
        phoneText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {

                // With no listener set, the tap is ignored.
                if(listener != null){
                    listener.onPhoneSelected(phone);
                }
            }
        });
    }

    public void setListener(PhoneSelectListener listener) {
        this.listener = listener;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        phoneText.setText(phone);
    }
}
