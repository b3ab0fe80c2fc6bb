/*
 * Shows the proposal step where the user picks a partner from a list of friends fetched from the
 * server, and reports the outcome through the WeddingOperator it was given. The constructor builds
 * the views and then starts the fetch. The fetch callback either shows an empty message or fills
 * the list, and records in hasFriends which case happened. Tapping a row stores the chosen Person
 * in selectedUser, which the owner reads with getSelectedUser after onResult(true). The confirm
 * button dismisses, asks for a choice or reports success, depending on hasFriends and
 * selectedUser.
 */
package com.talvavia.snake.module.social.church.propose;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.church.WeddingOperator;
import com.talvavia.snake.module.social.church.adapter.ProposeUserAdapter;

import java.util.List;

/**
 * 选择求婚对象
 */
public class ProposeChooseView extends RelativeLayout {

    /**
     * Owner's hooks: onDismiss closes the flow, onResult(true) moves past this step.
     */
    private WeddingOperator callback;

    private RecyclerView recyclerView;
    private TextView emptyTextView;
    private TextView descTextView;
    private Button okButton;
    /**
     * Set only by the fetch callback. Until that callback arrives it stays false, so the confirm
     * button dismisses instead of asking for a selection.
     */
    private boolean hasFriends;
    /**
     * Null until a selectable row is tapped; after that it holds the last tapped friend.
     */
    private Person selectedUser;

    public ProposeChooseView(Context context, WeddingOperator callback) {
        super(context);
        this.callback = callback;
        initViews();
        // Must run after initViews, because the fetch callback writes to okButton, emptyTextView
        // and recyclerView.
        loadFriends();
    }

    private void initViews() {
        inflate(getContext(), R.layout.propose_choose_view, this);
        recyclerView=(RecyclerView)findViewById(R.id.choose_user_rv);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Vertical list with a 5 dp divider setting between rows.
        recyclerView.addItemDecoration(new ListDividerDecoration(0,0, DensityUtil.dp(5),LinearLayoutManager.VERTICAL));

        emptyTextView=(TextView)findViewById(R.id.choose_empty_tv);
        descTextView=(TextView)findViewById(R.id.choose_desc_tv);
        okButton=(Button)findViewById(R.id.choose_ok_btn);
        // Both texts embed the configured marryPoint threshold as an integer.
        emptyTextView.setText(String.format("你还没有守护达到%d的好友",
                ConfigManager.getInstance().config.charmSocialConfig.marryPoint));
        descTextView.setText(String.format("互相关注且守护值达到%d的好友",
                ConfigManager.getInstance().config.charmSocialConfig.marryPoint));

        findViewById(R.id.choose_close_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDismiss();
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no friends the button closes the flow; with friends it goes on only once
                // someone is picked.
                if(hasFriends){
                    if(selectedUser==null){
                        ToastUtil.show("请选择一个对象");
                    }else{
                        callback.onResult(true);
                    }
                }else{
                    callback.onDismiss();
                }
            }
        });
    }

    /**
     * Wires a new adapter to the list on each call; the click handler edits the same Person
     * objects that the adapter shows.
     */
    private void showFriends(final List<Person>friends){
        final ProposeUserAdapter adapter=new ProposeUserAdapter(getContext(),friends);
        adapter.setItemClickCallback(new OnItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Negative positions are ignored, so a tap that has no adapter position changes
                // nothing.
                if (position < 0) return;
                // Only friends whose state is 0 can be chosen; tapping any other row leaves the
                // current selection as it is.
                if(friends.get(position).state!=0){
                    return;
                }
                // Single choice: with three friends and a tap on position 1, index 1 becomes
                // checked and selected, while indexes 0 and 2 are unchecked.
                for (int i = 0; i < friends.size(); i++) {
                    Person ringInfo = friends.get(i);
                    if (i == position) {
                        ringInfo.isChecked = true;
                        selectedUser=ringInfo;
                    } else {
                        ringInfo.isChecked = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadFriends() {
        MarryManager.getInstance().fetchWeddingRecord(new BaseHandler.ResultCallback<List<Person>>() {
            @Override
            public void onSuccess(List<Person> data, String tag) {
                // A null result and an empty result are both treated as no eligible friends.
                if(data==null||data.isEmpty()){
                    hasFriends=false;
                    okButton.setText("确定");
                    emptyTextView.setVisibility(VISIBLE);
                    recyclerView.setVisibility(GONE);
                }else{
                    hasFriends=true;
                    okButton.setText("下一步");
                    emptyTextView.setVisibility(GONE);
                    recyclerView.setVisibility(VISIBLE);
                    showFriends(data);
                }
            }

            @Override
            public void onError(String error) {
                // On failure only the error text is shown; no view is changed and hasFriends stays
                // false.
                ToastUtil.show(error);
            }
        });

    }


    public Person getSelectedUser(){
        return selectedUser;
    }
}
