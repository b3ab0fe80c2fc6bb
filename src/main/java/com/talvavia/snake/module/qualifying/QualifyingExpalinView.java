/*
 * Dialog with two swipeable pages, a detail page and an upgrade page, which can also be switched
 * with left and right arrow buttons. The static show builds the dialog and passes grade info and
 * source to the pages only when grade info is given; it closes the dialog on dismiss. Both pages
 * are created once in initViews. The pager adapter attaches and detaches those same instances. A
 * page-scroll-state listener refreshes the title and hides whichever arrow points past the end.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnDismissListener;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.user.GradeInfo;

/**
 * 玩法说明界面
 */

public class QualifyingExpalinView extends DialogContainerView {

    private String logTag="QualifyingExpalinView";

    private Context context;

    private TextView titleText;

    private ImageView leftButton;

    private ImageView rightButton;

    private ViewPager pager;

    private QualilyingDetailView detailView;

    private QualilyingUpgradeView upgradeView;

    // 用户等级信息
    private GradeInfo gradeInfo;

    // 来源
    private String source;

    public QualifyingExpalinView(Context context){
        super(context);
        this.context=context;
        initViews();
    }

    /**
     * gradeInfo and source must be assigned before initViews runs, because it reads them to choose
     * the page constructors.
     */
    public QualifyingExpalinView(Context context, GradeInfo gradeInfo, String source){
        super(context);
        this.context=context;
        this.gradeInfo = gradeInfo;
        this.source = source;
        initViews();
    }

    public static void show(Context context, GradeInfo gradeInfo, String source) {

        final QualifyingExpalinView dialog;
        if (gradeInfo != null) {
            dialog = new QualifyingExpalinView(context, gradeInfo, source);
        } else {
            dialog = new QualifyingExpalinView(context);
        }

        // On dismiss, the dialog is closed through its own close method. The show callback does
        // nothing.
        DialogHelper.showDialog(context, dialog, 1, new OnDismissListener() {
            @Override
            public void onDismiss() {
                dialog.close();
            }
        }, new OnShowListener() {
            @Override
            public void onShow() {

            }
        });
    }

    public void initViews(){
        // The layout is inflated into this view; the page constructors are then chosen by whether
        // grade info was given.
        LayoutInflater.from(this.context).inflate(R.layout.qualilying_explain_view,this);
        titleText=(TextView)this.findViewById(R.id.qualilying_title_tx);
        leftButton=(ImageView)this.findViewById(R.id.qualilying_left_bt);
        rightButton=(ImageView)this.findViewById(R.id.qualilying_right_bt);
        pager=(ViewPager)this.findViewById(R.id.qualilying_viewpager);
        // 初始化视图
        if (gradeInfo == null) {
            detailView = new QualilyingDetailView(this.context);
            upgradeView = new QualilyingUpgradeView(this.context);
        } else {
            detailView = new QualilyingDetailView(this.context, gradeInfo, source);
            upgradeView = new QualilyingUpgradeView(this.context, gradeInfo);
        }

        // Page 0 is the detail page and page 1 the upgrade page. The arrows jump directly to those
        // indexes with smooth scrolling.
        pager.setAdapter(new ExplainPagerAdapter());
        // 左右按钮点击事件
        leftButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View clickView) {
                pager.setCurrentItem(0, true);
            }
        });
        rightButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View clickView) {
                pager.setCurrentItem(1, true);
            }
        });
        //设置监听器来更新标题和按钮的显示
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The refresh runs on every scroll-state change, including the final settle to
                // idle. That keeps the title and arrows in step after both swipes and arrow taps.
                updateTitleAndButtons();
            }
        });


    }

    /**
     * Page 0 hides the left arrow and shows the title 升星规则. Any other page hides the right arrow
     * and shows 下一段位.
     */
    public void updateTitleAndButtons(){
        if (pager.getCurrentItem() == 0) {
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            titleText.setText("升星规则");
        } else {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
            titleText.setText("下一段位");
        }
    }

    /**
     * 解释视图的页卡Adapter
     */
    private class ExplainPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count is fixed to match the two prebuilt pages.
            return 2;
        }

        // 在指定的位置有一个容器对象, 所以要初始化
        // 初始化指定的位置, 就是给定一个容器条目
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout view;
            if (position == 0) {
                // The same instance is added every time this runs. destroyItem must remove it
                // first, because adding a view that already has a parent throws an exception.
                container.addView(detailView);
                view = detailView;
            } else {
                container.addView(upgradeView);
                view = upgradeView;
            }
            return view;
        }

        //销毁指定位置的容器条目
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position == 0) {
                container.removeView(detailView);
            } else {
                container.removeView(upgradeView);
            }
        }

        // 判断条目与容器是否有关系, 一般直接写这句话
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so comparing identity is enough.
            return view == object;
        }
    }
}
