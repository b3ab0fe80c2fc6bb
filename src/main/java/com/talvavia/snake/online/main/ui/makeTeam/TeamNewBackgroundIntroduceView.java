/*
 * A dialog content view that shows the team background introduction layout and closes itself when
 * its confirm button is pressed. Both constructors run the same setup, so it works whether it is
 * built in code or from XML attributes.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudio;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;

/**
 * Description:组队新背景图介绍
 */
public class TeamNewBackgroundIntroduceView extends DialogContainerView {

    public TeamNewBackgroundIntroduceView(Context context) {
        super(context);
        initView(context);
    }

    public TeamNewBackgroundIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_team_new_background_introduce,this);
        // close() is the method inherited from DialogContainerView, so the container's own close
        // handling runs on confirm.
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @ClickAudio
            public void onClick(View v) {
                close();
            }
        });
    }
}
