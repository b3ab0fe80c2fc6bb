/*
 * Builds a store page from a left category list and a right display area, and keeps the two in
 * step. The constructor finds the child views and takes the list data from the subclass's
 * getExpandListModel. It registers itself as the list's select callback, calls the subclass's
 * initViews, then registers with the AppearanceLoader singleton. Choosing a group or child loads
 * that category into displayView, scrolls it to the top and writes the index back to the list.
 * When the loader reports success, the category the list holds is reloaded after a delay without
 * scrolling.
 */
package com.talvavia.snake.module.consume.article.base;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.customexpandlistview.CustomExpandListView;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandChild;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandData;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandGroup;
import com.talvavia.snake.model.store.item.AppearanceLoader;
import com.talvavia.snake.module.consume.ConsumeContentBaseView;
import com.talvavia.snake.module.consume.article.displayview.ArticleDisplayView;

import java.util.ArrayList;

/**
 * description：物品页面的基类, 左侧类别列表 + 右侧展示区域
 */
public abstract class ArticleBaseView extends ConsumeContentBaseView
        implements CustomExpandListView.SelectListener, AppearanceLoader.LoadCallback {

    public FrameLayout titleLayout;                     //title 所在的FrameLayout
    public CustomExpandListView expandListView;         //左侧类别列表
    private FrameLayout contentLayout;                  //右侧内容区域的 FrameLayout
    /**
     * Never assigned in this class, yet selectCategory dereferences it, so a subclass must set it
     * before any selection or loader callback arrives, typically in initViews.
     */
    public ArticleDisplayView displayView;              //右侧展示 view
    private FrameLayout contentContainer;              //装载外部加入的 view

    /**
     * Filled once by initExpandList and read by findPositionById; null before that call.
     */
    private ExpandData expandListModel;                 //作为数据传给 左侧类别

    public ArticleBaseView(Context context) {
        super(context);
        // initBaseViews runs inside this constructor, so getExpandListModel and initViews execute
        // before any subclass field initializers have run; those hooks must not rely on subclass
        // fields.
        initBaseViews();
    }

    public ArticleBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBaseViews();
    }


    /**
     * 初始化页面
     */
    private void initBaseViews() {
        // Titlebar
        titleLayout = (FrameLayout) findViewById(R.id.consume_store_title_lay);
        // Category
        expandListView = (CustomExpandListView) findViewById(R.id.consume_left_expand_lv);
        // Content
        contentLayout = (FrameLayout) findViewById(R.id.consume_store_content_lay);
        contentContainer = (FrameLayout) findViewById(R.id.content_view_container);

        // 传值给左侧列表
        initExpandList();
        // 初始化实例
        initViews();

        // A clickable view consumes touches its children leave unhandled, so they do not reach
        // views behind this page.
        setClickable(true);
        // 注册加载回调
        initBackButton();
    }


    /**
     * 刷新当前分类
     */
    private void refreshCurrentCategory() {
        // 刷当前显示的模块
        selectCategory(getCurrentCategoryIndex(), false);
    }

    public void selectCategoryAndNotify(int which) {
        selectCategory(which, true);
    }

    /**
     * Reloads category which; bTop true also scrolls the display to its top, while
     * refreshCurrentCategory passes false to keep the user's scroll position.
     */
    public void selectCategory(int which, boolean bTop) {
        displayView.loadType(which);
        if (bTop)
            displayView.scrollToTop();
    }

    /**
     * 将 view 加入内容容器中
     */
    public void addContentView(View view) {
        if (view != null) {
            contentContainer.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onFailure() {
    }

    /**
     * Only a successful load triggers the refresh, 500 ms later on this view's handler; a failure
     * leaves the current display as it is.
     */
    @Override
    public void onSuccess() {
        // 延迟刷当前显示的模块
        postDelayed(() -> refreshCurrentCategory(), 500);
    }


    /**
     * 告诉 customExpandListView 被选中的 item
     */
    @Override
    public void onChildSelected(ExpandChild child) {
        // A value of -1 marks an entry with no category and is ignored; otherwise count serves as
        // the category index for both the display and the list's selection.
        if (child == null || child.count == -1)
            return;
        selectCategoryAndNotify(child.count);
        expandListView.setSelectedCategoryIndex(child.count);
    }

    @Override
    public void onCategorySelected(ExpandGroup group) {
        if (group == null || group.index == -1)
            return;
        selectCategoryAndNotify(group.index);
        expandListView.setSelectedCategoryIndex(group.index);
    }

    /**
     * 根据id 找到他在左侧列表的位置
     *
     * @return 组下标 + 子项下标 组成的数组, 找不到时为 {0, 0}
     */
    public int[] findPositionById(int itemId) {
        // Top-level groups match on index; children are searched only under textOnly groups,
        // matching on count. Example: item 7 as the third child of group 2 gives {2, 2}.
        ArrayList<ExpandGroup> groups = expandListModel.groups;
        ArrayList<ArrayList<ExpandChild>> children = expandListModel.children;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).index == itemId) {
                // 一级类别
                return new int[]{i, 0};
            } else if (groups.get(i).textOnly) {
                // 二级类别
                ArrayList<ExpandChild> category = children.get(i);
                for (int j = 0; j < category.size(); j++) {
                    if (category.get(j).count == itemId) {
                        return new int[]{i, j};
                    }
                }
            }
        }
        // Not found gives the same result as a match on the first group, so callers cannot tell
        // the two apart.
        return new int[]{0, 0};
    }

    @Override
    protected View getContentView() {
        return inflate(getContext(), R.layout.article_base_view, null);
    }

    /**
     * view 的实例化方法
     */
    public abstract void initViews();


    /**
     * 返回当前类别的位置
     */
    public int getCurrentCategoryIndex() {
        // Reads the list's own selection, which the select callbacks update through
        // setSelectedCategoryIndex.
        return expandListView.getSelectedCategoryIndex();
    }


    public abstract ExpandData getExpandListModel();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * 向加载器注册回调
     */
    public void initBackButton() {
        // Registers this view as the loader's LoadCallback, which leads to onSuccess or onFailure.
        AppearanceLoader.getInstance().load(this);
    }


    /**
     * 设置左侧列表
     */
    public void initExpandList() {
        // The model is fetched once; changes the subclass makes later reach neither the list nor
        // findPositionById unless this runs again.
        expandListModel = getExpandListModel();
        expandListView.setCustomData(expandListModel);
        expandListView.setCallback(this);
    }


    // 设置主内容区域背景图
    public void setContentBackgroundResource(@DrawableRes final int resid) {
        contentLayout.setBackgroundResource(resid);
    }


    public void setTabHostBackgroundResource(@DrawableRes final int resid) {
        titleLayout.setBackgroundResource(resid);
    }
}
