/*
 * A full-screen paged rules guide. initViews builds five pages, sets them on a pager at the
 * requested page and closes the view when the last page is selected or back is tapped. The first
 * three pages are images, the fourth adds a text box with the team win rule, and the fifth has no
 * image, so swiping past the fourth page closes the guide.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;

import java.util.ArrayList;
import java.util.List;

public class RuleView extends FragmentLayoutBase {

    private Context context;
    private ViewPager pager;
    private ImageView backButton;


    private ViewGroup.LayoutParams matchParams;
    private PageAdapter pageAdapter;
    /**
     * Four drawables, read by index 0 to 3 in buildPages; the fifth page has none.
     */
    private int[] guideImages = new int[]{R.drawable.team_game_guide1, R.drawable.team_game_guide2, R.drawable.team_game_guide3, R.drawable.team_game_guide4};
    /**
     * Shared by the adapter; list order is pager position, and the last entry is the page that
     * closes the view.
     */
    private List<View> pages = new ArrayList<>();

    public static void show(Context context) {
        // Opens at page 0; initViews applies the page argument to the pager.
        showAtPage(context, 0);
    }

    /**
     * The page index is applied without animation before the page listener exists, so opening at
     * the last page does not close the view at once.
     */
    public static void showAtPage(Context context, int page) {
        RuleView view = new RuleView(context, page);
        FragmentUtil.showFragment(context, view);
    }

    public RuleView(Context context, int page) {
        super(context);
        this.context = context;
        initViews(page);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    private void initViews(int page) {
        LayoutInflater.from(context).inflate(R.layout.rule_view, this);
        pager = (ViewPager) findViewById(R.id.rule_view_viewpager);
        backButton = (ImageView) findViewById(R.id.rule_view_back);

        // Must be set before buildPages, which gives it to the full-size image pages.
        matchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        buildPages();

        pageAdapter = new PageAdapter();
        pager.setAdapter(pageAdapter);
        pager.setCurrentItem(page, false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With five pages this fires at position 4, the page with no image.
                if (position == pages.size() - 1) {
                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pages are built once and kept in the list, so removing a view here lets
            // instantiateItem add the same one back later.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the page view itself as the key, which is what the identity check in
            // isViewFromObject needs.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void buildPages() {
        // Clearing first keeps a repeat call from adding five more pages.
        pages.clear();

        ImageView page1 = new ImageView(context);
        page1.setLayoutParams(matchParams);
        ImageLoader.setImageResourceSafely(guideImages[0], page1);
        page1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pages.add(page1);

        ImageView page2 = new ImageView(context);
        page2.setLayoutParams(matchParams);
        ImageLoader.setImageResourceSafely(guideImages[1], page2);
        page2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pages.add(page2);

        ImageView page3 = new ImageView(context);
        page3.setLayoutParams(matchParams);
        ImageLoader.setImageResourceSafely(guideImages[2], page3);
        page3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pages.add(page3);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout page4 = new RelativeLayout(context);
        ImageView pageImage = new ImageView(context);
        pageImage.setLayoutParams(params);
        ImageLoader.setImageResourceSafely(guideImages[3], pageImage);
        pageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page4.addView(pageImage);


        // The rule box is 209 dp wide and placed 150 dp from the left and 78 dp from the top of
        // the fourth page.
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(DensityUtil.dp(209), ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.setMargins(DensityUtil.dp(150), DensityUtil.dp(78), 0, 0);
        TextView textView = new TextView(context);
        textView.setLayoutParams(params4);
        textView.setBackgroundResource(R.drawable.team_rule_bg);
        // The win length comes from the team mode config; overtime mode adds a second condition
        // and sets multiple to 2.
        String title = "总长度率先达到" + ConfigManager.getInstance().config.olGameConfig.team_mode_win_length + "分";
        int multiple = 1;
        if (OnlineBetaManager.getInstance().isOvertimeMode()) {
            title += "或加时赛结束时分数领先";
            multiple = 2;
        }
        title += "的队伍获胜";
        textView.setText(title);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#ffffff"));
        int padding = DensityUtil.dp(6);
        // Padding is 6 dp on each side, with the bottom doubled to 12 dp in overtime mode.
        textView.setPadding(padding, padding, padding, padding * multiple);
        page4.addView(textView);
        pages.add(page4);

        // Has no image; it exists so that reaching it fires the close in onPageSelected.
        ImageView page5 = new ImageView(context);
        page5.setLayoutParams(matchParams);
        page5.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pages.add(page5);
    }

    /**
     * Runs after the page listener is set, so jumping to the last page this way closes the view.
     */
    public void setCurrentItem(int index) {
        pager.setCurrentItem(index, false);
    }
}
