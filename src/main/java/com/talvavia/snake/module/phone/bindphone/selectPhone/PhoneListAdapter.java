/*
 * Lists phone number strings in a RecyclerView and routes a tap on any row to one
 * PhoneSelectListener. The adapter keeps its own copy of the numbers. It attaches the listener to
 * each holder as that holder is created.
 */
package com.talvavia.snake.module.phone.bindphone.selectPhone;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneListAdapter extends RecyclerView.Adapter {

    private List<String> phones = new ArrayList<>();
    /**
     * The listener is handed to holders only when they are created. It must therefore be set
     * before the RecyclerView creates its rows, and holders made earlier keep the listener they
     * were given.
     */
    private PhoneViewHolder.PhoneSelectListener listener;

    public PhoneViewHolder createPhoneHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.dialog_bind_phone_item_view, null);

        PhoneViewHolder holder = new PhoneViewHolder(itemView);
        holder.setListener(listener);

        return holder;
    }

    public void setListener(PhoneViewHolder.PhoneSelectListener listener) {
        this.listener = listener;
    }

    public void bindPhoneHolder(PhoneViewHolder holder, int position) {
        holder.setPhone(phones.get(position));
    }

    public void setPhones(List<String> phones) {

        // Clearing first means that null yields an empty list instead of keeping the previous
        // numbers.
        this.phones.clear();

        if(phones != null){
            this.phones.addAll(phones);
        }
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoneHolder((PhoneViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhoneHolder(parent, viewType);
    }
}
