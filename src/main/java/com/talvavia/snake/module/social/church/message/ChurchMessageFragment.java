/*
 * Shows the player's marriage messages in a full-screen list. The constructor inflates the layout
 * first and then loads the messages, because loading reads the views that inflating sets up.
 * Messages come from the MarryManager singleton once, when the fragment is built. When there are
 * none, only the empty text is made visible. Otherwise the list is made visible and given an
 * adapter, and the adapter's empty callback later switches the screen back to the empty text.
 */
package com.talvavia.snake.module.social.church.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.social.marry.MarryMessageInfo;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.module.social.church.adapter.MessageListAdapter;

import java.util.List;

public class ChurchMessageFragment extends FragmentLayoutBase {
    private TextView emptyText;
    private RecyclerView messageList;

    /**
     * The order matters: loadMessages uses emptyText and messageList, which stay null until
     * initViews has run.
     */
    public ChurchMessageFragment(@NonNull Context context) {
        super(context);
        initViews();
        loadMessages();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * 显示教堂消息
     */
    public static void show(Context context) {
        // Each call builds a new fragment, so the message list is read again from MarryManager
        // every time it is shown.
        FragmentUtil.showFragment(context, new ChurchMessageFragment(context));
    }


    private void initViews() {
        inflate(getContext(), R.layout.church_message_list_layout, this);
        emptyText = (TextView) findViewById(R.id.message_empty_tv);
        messageList = (RecyclerView) findViewById(R.id.message_list_rv);
        // Turns off the over-scroll glow and the vertical fading edges, and spaces items with a
        // divider decoration built with 4 dp converted to pixels.
        messageList.setOverScrollMode(OVER_SCROLL_NEVER);
        messageList.setVerticalFadingEdgeEnabled(false);
        messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        messageList.addItemDecoration(new ListDividerDecoration(0, 0, DensityUtil.dp(4.0F), 1));

        //关闭
        findViewById(R.id.message_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void loadMessages() {
        List<MarryMessageInfo> messages = MarryManager.getInstance().getMessages();
        // A null result is handled the same as an empty list: only the empty text is shown and no
        // adapter is attached.
        if (messages == null || messages.isEmpty()) {
            emptyText.setVisibility(VISIBLE);
        } else {
            messageList.setVisibility(VISIBLE);
            MessageListAdapter adapter = new MessageListAdapter(getContext(), messages);
            // When the adapter's list becomes empty, this listener hides the list and shows the
            // empty text, which undoes the visibility set in the else branch.
            adapter.setEmptyListener(new MessageListAdapter.EmptyListener() {
                @Override
                public void onEmpty() {
                    messageList.setVisibility(GONE);
                    emptyText.setVisibility(VISIBLE);
                }
            });
            messageList.setAdapter(adapter);
        }
    }
}
