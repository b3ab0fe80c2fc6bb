/*
 * Shows bet amounts as a single-choice picker. The constructor wraps each amount in a
 * BetAmountBean; a tap marks that amount selected, clears the rest and sends the chosen amount to
 * the listener.
 */
package com.talvavia.snake.module.championsrace.racemain.guess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.activity.champion.championrace.BetAmountBean;

import java.util.ArrayList;

public class BetAmountAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<BetAmountBean> amounts = new ArrayList<>();

    public BetAmountAdapter(Context context, ArrayList<Integer> betAmounts) {
        this.context = context;
        setAmounts(betAmounts);
    }

    private void selectAmount(int position, View view) {
        // Every other bean is cleared while this one is set, so at most one amount is selected.
        for (int i = 0; i < amounts.size(); i++) {
            amounts.get(i).isSelected = (i == position);
        }
        // All rows are redrawn because the previously selected row has to change as well.
        notifyDataSetChanged();

        // With no listener set, a tap only changes the display.
        if (listener != null) {
            listener.onAmountSelected(amounts.get(position).betAmount);
        }
    }

    private void setAmounts(ArrayList<Integer> betAmounts) {
        amounts.clear();
        for (Integer amount : betAmounts) {
            amounts.add(new BetAmountBean(amount));
        }
    }

    public BetAmountViewHolder createAmountHolder(ViewGroup parent, int viewType) {
        return new BetAmountViewHolder(LayoutInflater.from(context).inflate(R.layout.guess_bet_amount_item, parent, false));
    }

    public void bindAmountHolder(BetAmountViewHolder viewHolder, final int position) {
        // Concatenating with an empty string turns the int into text; passing the int alone would
        // select TextView's resource-id overload.
        viewHolder.amountTv.setText(amounts.get(position).betAmount + "");
        viewHolder.amountTv.setSelected(amounts.get(position).isSelected);

        // INVISIBLE rather than GONE keeps the icon's space, so a row's layout does not shift when
        // its selection changes.
        viewHolder.selectIv.setVisibility(amounts.get(position).isSelected ? View.VISIBLE : View.INVISIBLE);

        viewHolder.amountTv.setOnClickListener(view -> selectAmount(position, view));
    }

    private OnAmountSelectedListener listener;

    public void setOnAmountSelectedListener(OnAmountSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return amounts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindAmountHolder((BetAmountViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAmountHolder(parent, viewType);
    }

    public interface OnAmountSelectedListener {
        void onAmountSelected(int amount);
    }

    public static class BetAmountViewHolder extends RecyclerView.ViewHolder {
        private TextView amountTv;
        private ImageView selectIv;

        public BetAmountViewHolder(View itemView) {
            super(itemView);
            amountTv = itemView.findViewById(R.id.bet_amount_tv);
            selectIv = itemView.findViewById(R.id.bet_select_iv);
        }
    }
}
