/*
 * Builds a dialog that explains rob-coin income and tier titles, with two tab headers that switch
 * between an income panel and a scrollable title panel. The constructor inflates the layout and
 * looks up its views. It then wires the tab toggle and close button, and fills two parallel tables
 * from ConfigManager's rob-coin title list. Each tier adds one threshold text row to the wealth
 * table and one icon row to the title table, so the rows line up by index. The static show entry
 * point creates the view and hands it to DialogHelper.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.RobCoinTitle;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.store.ConfigManager;

import java.util.List;

public class RobCoinProfitDescriptionView extends DialogContainerView {
    /**
     * Filled in parallel by populateTitles, one row per tier, so row N of this table and row N of
     * titleTableLayout describe the same tier.
     */
    private LinearLayout wealthTableLayout;
    private LinearLayout titleTableLayout;
    private LinearLayout incomeDescLayout;
    private LinearLayout titleDescLayout;
    private LinearLayout incomeContentLayout;
    private ScrollView titleContentScroll;
    private View incomeDescLine;
    private View titleDescLine;
    private TextView titleDescText;

    /**
     * Instance field initializers run after super(context) returns and before initViews, so
     * toggleListener is already non-null when initViews attaches it.
     */
    public RobCoinProfitDescriptionView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Shared by both tab headers: a click from incomeDescLayout selects the income tab, and a
     * click from any other view selects the title tab.
     */
    private View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == incomeDescLayout) {
                incomeContentLayout.setVisibility(VISIBLE);
                incomeDescLine.setVisibility(VISIBLE);

                titleContentScroll.setVisibility(GONE);
                // The underline of the inactive tab becomes INVISIBLE, not GONE, so it keeps its
                // space and the headers do not shift, while the inactive content panel is GONE and
                // collapses.
                titleDescLine.setVisibility(INVISIBLE);
            } else {
                titleContentScroll.setVisibility(VISIBLE);
                titleDescLine.setVisibility(VISIBLE);

                incomeContentLayout.setVisibility(GONE);
                incomeDescLine.setVisibility(INVISIBLE);
            }
        }
    };

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why the findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.robcoin_description_dialog, this);

        incomeDescLine = findViewById(R.id.robcoin_income_desc_line);
        titleDescLine = findViewById(R.id.robcoin_title_desc_line);
        incomeDescLayout = (LinearLayout) findViewById(R.id.robcoin_income_desc_layout);
        titleDescLayout = (LinearLayout) findViewById(R.id.robcoin_title_desc_layout);

        incomeContentLayout = (LinearLayout) findViewById(R.id.robcoin_income_content_layout);
        wealthTableLayout = (LinearLayout) findViewById(R.id.robcoin_table_wealth_layout);
        titleTableLayout = (LinearLayout) findViewById(R.id.robcoin_table_title_layout);

        titleContentScroll = (ScrollView) findViewById(R.id.robcoin_title_content_sv);
        titleDescText = (TextView) findViewById(R.id.robcoin_title_desc_tv);

        incomeDescLayout.setOnClickListener(toggleListener);
        titleDescLayout.setOnClickListener(toggleListener);
        findViewById(R.id.view_robcoin_profit_descritption_close_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobCoinProfitDescriptionView.this.close();
            }
        });

        // Runs last because it writes into titleDescText and the two tables, which must already be
        // looked up.
        populateTitles();
    }

    /**
     * The fixed 28dp height matches the row height in createIconRow, which keeps the two tables'
     * rows level.
     */
    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(28));

        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setText(text);
        return textView;
    }

    /**
     * Stacks a 48x14dp centred image with a centred 10sp label in a 28dp-high frame; the text is
     * added after the image, so it is drawn on top of it.
     */
    private FrameLayout createIconRow(String title, String bgUrl) {
        Context context = getContext();

        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(28));
        frameLayout.setLayoutParams(layoutParams);


        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams imageLayoutParam = new FrameLayout.LayoutParams(
                DensityUtil.dpToPx(48), DensityUtil.dpToPx(14));
        imageLayoutParam.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageLayoutParam);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.displayImage(bgUrl, imageView);

        TextView textView = new TextView(context);
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(textLayoutParams);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(10);
        textView.setText(title);

        frameLayout.addView(imageView);
        frameLayout.addView(textView);
        return frameLayout;
    }

    private void populateTitles() {
        // Set before the empty-list check, so the description text appears even when there are no
        // tiers.
        titleDescText.setText(ConfigManager.getInstance().getTextConfig().happycoinTitle);

        List<RobCoinTitle> titles = ConfigManager.getInstance().getRobCoinConfig().robCoinTitleList;
        if (titles == null || titles.isEmpty()) {
            return;
        }

        // Example with start amounts "1000000", "500000", "100000": row 0 is the "greater than"
        // text with formatCoinNum(1000000) plus the ranked-first condition, row 1 is "greater
        // than" formatCoinNum(500000), and row 2 is formatCoinNum(100000)-formatCoinNum(500000).
        for (int index = 0; index < titles.size(); index++) {
            RobCoinTitle title = titles.get(index);
            // Long.parseLong throws NumberFormatException for a null or non-numeric startCoinNum,
            // and the exception escapes through initViews out of the constructor.
            String tempString = RobCoinHelper.formatCoinNum(Long.parseLong(title.startCoinNum));

            // Later tiers show a range up to the previous tier's starting amount
            if (index == 0) {
                wealthTableLayout.addView(createTextView(String.format(
                        "大于%s且排名第一", tempString)));
            } else if (index == 1) {
                wealthTableLayout.addView(createTextView("大于" + tempString));
            } else {
                wealthTableLayout.addView(createTextView(String.format("%s-%s", tempString,
                        RobCoinHelper.formatCoinNum(Long.parseLong(titles.get(index - 1).startCoinNum)))));
            }
            titleTableLayout.addView(createIconRow(title.name, title.bgUrl));
        }
    }

    /**
     * The Context is used both to build the view and to show it; the view closes itself through
     * its close button.
     */
    public static void show(Context parentView) {
        DialogContainerView dialogContainerView = new RobCoinProfitDescriptionView(parentView);
        DialogHelper.showDialog(parentView, dialogContainerView, 1);
    }
}
