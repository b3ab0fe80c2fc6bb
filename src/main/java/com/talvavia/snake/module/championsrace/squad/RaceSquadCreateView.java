/*
 * Dialog for creating a squad as its captain. The user can open RaceSquadHeadBrowseView to pick a
 * logo, which comes back through updateLogo and is stored in logoName. The create button checks
 * the trimmed name and sends logo and name to SquadManager.createSquad. On success the squad view
 * opens and this dialog closes; on error a toast shows and the dialog stays open for another try.
 */
package com.talvavia.snake.module.championsrace.squad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.RaceBaseDialog;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.landEditText.LandEditTextView;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.module.network.api.BaseHandler;

public class RaceSquadCreateView extends RaceBaseDialog {
    /**
     * This starts as the default logo and is replaced by the browse callback. Its value at tap
     * time is what createSquad receives.
     */
    String logoName = "clan_logo_0"; //logo名称

    public RaceSquadCreateView(Context context) {
        super(context);
        // The content view has to be set before the findViewById calls that follow, or they would
        // find nothing.
        setContentView(R.layout.race_group_create_view);
        setRaceTitle("您将以队长身份创建参赛队");
        nameEdit = (LandEditTextView) findViewById(R.id.race_name_et);
        headView = (RaceSquadHeadView) findViewById(R.id.race_head_view);
        browseText = (TextView) findViewById(R.id.race_head_browse_tv);
        createText = (TextView) findViewById(R.id.race_group_create_tv);

        // clickListener is a field initializer. Those run after super() and before the rest of
        // this constructor, so it is already non-null here.
        browseText.setOnClickListener(clickListener);
        createText.setOnClickListener(clickListener);
        headView.setLogo(logoName);
        ViewHelper.applyTextStyle(browseText);

        nameEdit.paintContent = "完成";
        nameEdit.maxLength = 7;
    }

    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (browseText == v) {
                // The method reference binds updateLogo of this anonymous listener. When a logo is
                // picked, the browse dialog calls it with that logo's name.
                RaceSquadHeadBrowseView.show(getContext(), this::updateLogo);
            } else if (createText == v) {
                initView();
            }
        }

        // The name is stored for createSquad, and the preview is redrawn through the same lookup
        // that createSquad's logo will use.
        final void updateLogo(String logo) {
            logoName = logo;
            headView.setLogo(logoName);
        }
    };

    RaceSquadHeadView headView;
    TextView browseText;
    TextView createText;
    private LandEditTextView nameEdit;

    /**
     * The name is trimmed before the check, so a name of only spaces is rejected the same way as
     * an empty one. The logo is not checked, because it always has a value.
     */
    final void initView() {
        // 检测 名称
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入队伍名称");
            return;
        }
        SquadManager.createSquad(logoName, name, new BaseHandler.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result, String msg) {
                // The squad view opens first, and only then does this dialog close. The error path
                // leaves the dialog open with the typed name intact.
                RaceSquadView.show(getContext());
                close();
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(error);
            }
        });
    }

    public static void show(Context context) {
        DialogBuilder.create().setContentView(new RaceSquadCreateView(context)).setMode(1).build();
    }
}
