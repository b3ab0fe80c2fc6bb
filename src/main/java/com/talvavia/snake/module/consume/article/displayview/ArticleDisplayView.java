/*
 * Shows a grid of items with a top container and an empty-state layout. setDataSource must be
 * called first, since it creates the ArticleListController and stores the adapter factory that
 * later calls use. loadType asks the controller, which pulls items from the data source and calls
 * showItems on the same call. showItems creates the adapter on first use, switches between grid
 * and empty state, and hands non-empty lists to setAdapterData, which subclasses can override.
 */
package com.talvavia.snake.module.consume.article.displayview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.widget.ListItemAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 物品展示的base view，包含gridView
 */
public class ArticleDisplayView extends FrameLayout implements ArticleDisplayCallbacks.DataListener {

    // 内容访问控制器，供刷新
    protected ArticleListController presenter;
    // 具体的基础gridView
    protected GridView listView;
    // list item adapter
    protected ListItemAdapter adapter;
    protected LinearLayout emptyLayout;

    private TextView emptyDescText;
    private ImageView emptyImage;

    protected ArticleDataSource dataSource;
    protected DisplayAdapterFactory adapterFactory;
    protected RelativeLayout topContainer;


    /**
     * Type of the last list shown; showItems overwrites it and subclasses read it to choose what
     * to sort.
     */
    protected int type = 2;

    public ArticleDisplayView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ArticleDisplayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * An empty list hides the grid and the top container and shows the data source's description
     * for that type; type 1 shows no image.
     */
    private void updateEmptyState(boolean isEmpty, int showType) {
        if (isEmpty) {
            emptyLayout.setVisibility(VISIBLE);
            emptyDescText.setText(presenter.getEmptyDesc(showType));

            if (showType == 1) {
                emptyImage.setVisibility(GONE);
            } else {
                emptyImage.setVisibility(VISIBLE);
            }

            listView.setVisibility(GONE);
            topContainer.setVisibility(GONE);
        } else {
            emptyLayout.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
            topContainer.setVisibility(VISIBLE);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.article_content_base_view, this);
        this.topContainer = (RelativeLayout) findViewById(R.id.article_top_container);
        this.listView = (GridView) findViewById(R.id.article_list_view);
        this.emptyLayout = (LinearLayout) findViewById(R.id.empty_lay);
        emptyDescText = (TextView) findViewById(R.id.empty_desc);
        emptyImage = (ImageView) findViewById(R.id.empty_iv);

        // Universal Image Loader's listener pauses image loading while the grid is scrolled or
        // flung and resumes it afterwards.
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true, true));
    }


    public void refreshAdapter() {
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows the grid before loading so an earlier empty state is cleared; showItems then sets the
     * final state.
     */
    public void loadType(int type) {
        emptyLayout.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        presenter.loadPage(type);
    }


    public void setDataSource(ArticleDataSource dataSource, DisplayAdapterFactory adapterFactory) {
        presenter = new ArticleListController(this, dataSource);
        this.dataSource = dataSource;
        this.adapterFactory = adapterFactory;
    }

    /**
     * Hook for subclasses; the base version ignores type and passes the list straight to the
     * adapter.
     */
    protected void setAdapterData(List list, int type) {
        adapter.setItems(list);
    }

    //滚动顶部
    public void scrollToTop() {
        //先停止惯性滑动
        try {
            // A running fling is stopped first so it does not carry the grid away from the top;
            // setSelection(0) 50 ms later lands on position 0 if the smooth scroll did not, and
            // any error is reported instead of thrown.
            stopFling();
            listView.smoothScrollToPositionFromTop(0, 0);
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            }, 50);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public final void showItems(List list, int type) {
        this.type = type;

        // The factory is asked only while the grid has no adapter. A null or empty list leaves the
        // adapter's earlier items in place and only changes visibility.
        if (listView.getAdapter() == null) {
            adapter = adapterFactory.createAdapter();
            listView.setAdapter(adapter);
        }
        boolean isEmpty = (list == null || list.size() == 0);
        //更新空状态
        updateEmptyState(isEmpty, type);
        if (!isEmpty) {
            setAdapterData(list, type);
        }
    }

    public void stopFling() {
        try {
            // Reaches AbsListView's private fling runnable by reflection and calls its endFling;
            // if the field or method is missing or the runnable is null, the exception is
            // swallowed and nothing happens.
            Field flingField = AbsListView.class.getDeclaredField("mFlingRunnable");
            flingField.setAccessible(true);
            Object mFlingRunnable = flingField.get(this.listView);
            Method method = flingField.getType().getDeclaredMethod("endFling", new Class[0]);
            method.setAccessible(true);
            method.invoke(mFlingRunnable, new Object[0]);
        } catch (Exception ignored) {
        }

    }




}
