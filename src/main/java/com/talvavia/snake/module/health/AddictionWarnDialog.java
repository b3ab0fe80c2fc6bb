/*
 * Shows a modal warning about accumulated play time: show builds the view, the constructor stores
 * the game time and then inflates, and the content text gets the configured message whose time
 * matches exactly, or a fixed rest reminder otherwise. Tapping the OK text closes the dialog.
 */
package com.talvavia.snake.module.health;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.subConfig.AddictionConfig;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.SubConfig;

import java.util.List;

public class AddictionWarnDialog extends DialogContainerView {

	private TextView okText;
	private TextView contentText;
	long gameTime;
	
	public AddictionWarnDialog(Context context,long gameTime) {
		super(context);
		// Must be set before initView, which reads it to pick the message.
		this.gameTime = gameTime;
		initView();
	}
	
	/**
	 * Matching is by exact equality only: with entries for 60 and 120, a time of 90 finds nothing
	 * and gets the fallback text; if times repeat, the first entry wins.
	 */
	private String findMessage(long currentGameTime){
		String message = "";
        List<AddictionConfig> tmpList = SubConfig.getAddictionList();
        for(AddictionConfig addictionConfig : tmpList){
        	if(addictionConfig.game_time == currentGameTime){
        		message = addictionConfig.msg;
        		return message;
        	}
        }
        message = "【健康系统】您今日的累计游戏时间太长，为了您的健康，"
                +"请您下线休息，做适当身体活动，注意劳逸结合。";
        return message;
	}
	
	private void initView() {
		inflate(getContext(), R.layout.addiction_warn_layout, this);
		okText = (TextView) findViewById(R.id.addiction_warn_ok_tv);
		contentText = (TextView) findViewById(R.id.addiction_warn_content_tv);
        contentText.setText(findMessage(gameTime));
		okText.setOnClickListener(new SingleClickListener() {

			@Override
			public void onClicked(View v) {
				close();
			}
		});
	}
	
	public static void show(Context context,long gameTime) {
		DialogBuilder.create().setContentView(new AddictionWarnDialog(context,gameTime))
		.setMode(1)
		.setBackKeyEnabled(true)
		.build();
	}
}
