/*
 * Renders chat messages in a RecyclerView, one text row each, with the sender's nickname, a colon
 * and the content. The adapter keeps the caller's list itself rather than a copy, so new rows
 * appear only after the caller changes that same list and notifies the adapter. The framework
 * callbacks onCreateViewHolder and onBindViewHolder hand off to createHolder and bindItem, which
 * work with the concrete holder type.
 */
package com.talvavia.snake.online.main.ui.dialog.championRaceChat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;

import java.util.ArrayList;

public class ChampionRaceChatAdapter extends RecyclerView.Adapter{
    private ArrayList<ChatMsg> messages = new ArrayList<>();
    private Context context;
    public ChampionRaceChatAdapter(Context ctx, ArrayList<ChatMsg> messages){
        this.context = ctx;
        this.messages = messages;
    }

    public static class ChampionRaceChatViewHolder extends RecyclerView.ViewHolder{
        private TextView contentText;

        public ChampionRaceChatViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.champion_race_chat_item_content_tv);
        }
    }

    public ChampionRaceChatViewHolder createHolder(ViewGroup parent, int viewType){
        return new ChampionRaceChatViewHolder(LayoutInflater.from(context).inflate(R.layout.champion_race_chat_item, parent, false));
    }

    public void bindItem(ChampionRaceChatViewHolder holder, int position){
        ChatMsg msg = messages.get(position);
        // For nickname "Ann" and content "hi" the row reads "Ann: hi"; a null part prints as
        // "null" through string concatenation.
        holder.contentText.setText(msg.getNickName() + ": " + msg.getContent());
    }

    @Override
    public int getItemCount(){
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever produces ChampionRaceChatViewHolder.
        bindItem((ChampionRaceChatViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
