/*
 * A small panel whose single button posts DataUnusualEvent on the default EventBus, leaving all
 * handling to subscribers. The layout is inflated with the context passed to the constructor,
 * which is stored in the context field before initViews runs.
 */
package com.talvavia.snake.online.main.ui.over;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.online.model.event.DataUnusualEvent;

import org.greenrobot.eventbus.EventBus;

public class ODataUnusualView extends LinearLayout {

    private Context context;

    private TextView dataUnusualButton;

    public ODataUnusualView(Context context) {
        super(context);

        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ol_go_data_unusual_view, this);

        dataUnusualButton = findViewById(R.id.ol_data_unusual_bt);
        dataUnusualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DataUnusualEvent());
            }
        });
    }

}
