/*
 * A full-screen swipe guide for the rules. A ViewPager shows the rule images, and a title and a
 * back button are added after it. Swiping onto the last page removes the view from its parent and
 * releases it, while the back button only calls close. Each page's image view is built once and
 * then cached by position.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * 抢金币规则介绍
 *
 */

public class RobCoinRuleView extends DialogContainerView{

    private ViewPager pager;

    /**
     * The last entry has no drawable and only provides a page to swipe onto, and selecting that
     * page ends the guide. getCount follows this array, so a new image must be inserted before
     * that entry.
     */
    private int[] guideImages = new int[]{
            R.drawable.robcoin_rule_guide_1,
            R.drawable.robcoin_rule_guide_2,
            R.drawable.robcoin_rule_guide_3,
            0
    };

    /**
     * Image views keyed by page position. They survive destroyItem, so revisiting a page re-adds
     * the same view instead of building a new one.
     */
    private SparseArray<ImageView> imageCache;

    public RobCoinRuleView(Context context) {
        super(context);
        initViews();
    }


    private void initViews(){
        imageCache = new SparseArray<>();
        pager = new ViewPager(getContext());
        pager.setAdapter(new GuidePagerAdapter());
        pager.addOnPageChangeListener(new GuidePageChangeListener());
        // The pager is added first, so the title and back button added after it draw above the
        // pages. -1 here means match parent and -2 means wrap content.
        addView(pager,new FrameLayout.LayoutParams(-1, -1));

        addTitleView();
        addBackButton();
    }


    private void addTitleView(){
        TextView textView = new TextView(getContext());
        textView.setText("规则说明");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2,-2);
        params.leftMargin = DensityUtil.dpToPx(20);
        params.topMargin = DensityUtil.dpToPx(16);
        addView(textView,params);
    }


    private void addBackButton(){
        ImageView backBtn = new ImageView(getContext());
        backBtn.setImageResource(R.drawable.rob_coin_back_icon);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2,-2);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = DensityUtil.dpToPx(10);
        params.bottomMargin = DensityUtil.dpToPx(10);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        addView(backBtn,params);
    }


    private class GuidePagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Whether cached or new, the view is detached from the container by destroyItem before
            // it is added again, so a cached view is never added twice.
            ImageView img = imageCache.get(position);
            if(img == null){
                img = new ImageView(getContext());
                img.setImageResource(guideImages[position]);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setLayoutParams(new FrameLayout.LayoutParams(-1,-1));
                imageCache.put(position,img);
            }

            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The view is removed from its parent before release. The null check lets an already
            // detached view still release.
            if(position == guideImages.length - 1){
                // 最后一张图片，直接销毁
                ViewGroup parent = ((ViewGroup)getParent());
                if(parent != null){
                    parent.removeView(RobCoinRuleView.this);
                }
                release();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Closes the view, then drops the cache, the image list and the pager. The adapter reads
     * guideImages, so it must not be asked for pages after this.
     */
    void release(){
        close();
        imageCache.clear();
        guideImages = null;
        pager = null;
    }
}
