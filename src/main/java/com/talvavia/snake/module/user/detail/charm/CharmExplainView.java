/*
 * Dialog content that explains charm value: three formatted paragraphs and a table with one row
 * per charm level from the app config. Construction inflates the layout and records how many rows
 * the layout already holds. Each attach posts a refresher that calls populateText, which removes
 * rows past that count and adds one row per configured level with its start value and icon. The
 * close icon closes the dialog, and show builds the view and passes it to DialogHelper.
 */
package com.talvavia.snake.module.user.detail.charm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.store.ConfigManager;

import java.util.List;

public class CharmExplainView extends DialogContainerView {

    private TextView contentText1;
    private TextView contentText2;
    private TextView contentText3;
    private TableLayout chartTable;
    /**
     * The number of rows in the inflated layout. Rows from this index on are generated and are
     * removed before each refill.
     */
    private int chartBaseRowCount;
    private ImageView closeIcon;


    public CharmExplainView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.charm_explain_view, this);
        contentText1 = findViewById(R.id.charm_content_text1);
        contentText2 = findViewById(R.id.charm_content_text2);
        contentText3 = findViewById(R.id.charm_content_text3);
        chartTable = findViewById(R.id.charm_table);
        chartBaseRowCount = chartTable.getChildCount();
        closeIcon = findViewById(R.id.charm_close);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public static void show(Context context) {
        CharmExplainView view = new CharmExplainView(context);
        DialogHelper.showDialog(context, view, 1);
    }

    /**
     * Runs once per attach through a posted runnable; each call replaces the level rows added by
     * the previous call.
     */
    final void populateText() {
        contentText1.setText(TextUtil.fromHtml("<font color='#ff5758'>1.魅力值的作用</font>：代表了玩家的受欢迎程度，玩得好、互动多的玩家会收到礼物并增加魅力值。"));
        contentText2.setText(TextUtil.fromHtml("<font color='#ff5758'>2.如何获得魅力值</font>：送礼物会为Ta增加魅力值。"));
        contentText3.setText(TextUtil.fromHtml("<font color='#ff5758'>3.荣誉图标</font>：达到一定魅力值，会获得荣誉图标。"));

        // With 2 base rows and 5 added rows, this removes 5 views starting at index 2. With no
        // added rows the count is 0 and nothing is removed.
        chartTable.removeViews(chartBaseRowCount, chartTable.getChildCount() - chartBaseRowCount);
        List<CharmSocialConfig.CharmLevel> list = ConfigManager.getInstance().config.charmSocialConfig.charmLevel;
        // A null or empty level list leaves only the base rows.
        if (list == null || list.size() == 0) {
            return;
        }

        for (CharmSocialConfig.CharmLevel level : list) {
            TableRow row = (TableRow) LayoutInflater.from(getContext()).inflate(R.layout.charm_explain_view_table_row, null);
            TextView numText = row.findViewById(R.id.charm_num);
            CharmIconView levelIcon = row.findViewById(R.id.charm_level_icon);
            // The row joins the table before loadIcon is called, and the icon's width change runs
            // later from a posted runnable.
            chartTable.addView(row);

            numText.setText(String.valueOf(level.charmStart));
            levelIcon.loadIcon(level);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting runs populateText after the current attach pass instead of inside it.
        post(CharmExplainRefresher.create(this));
    }
}
