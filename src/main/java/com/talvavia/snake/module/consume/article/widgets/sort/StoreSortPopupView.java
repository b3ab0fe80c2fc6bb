/*
 * A dropdown that offers five fixed sort options. The static show builds a popup with this view as
 * its content and anchors it below the given view. The static sortDialog holds the one open popup,
 * so calling show while it is open closes it and returns null, which makes show act as a toggle.
 * Each option's array index becomes its SortInfo type. That type is reported through
 * StoreSortAdapter, and the popup closes on selection.
 */
package com.talvavia.snake.module.consume.article.widgets.sort;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.article.SortInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreSortPopupView extends FrameLayout {
    Context context;
    private RecyclerView sortList;
    /**
     * Static, so at most one sort popup is tracked across all instances and callers.
     */
    private static FixedPopupWindow sortDialog;
    private StoreSortAdapter adapter;
    /**
     * Order matters. Each name's index becomes its type, so the second entry is reported as type
     * 1.
     */
    private String[] sortNames = new String[]{"默认排序",
            "按价格升序", "按价格降序", "苹果购买优先", "碎片合成优先"};
    private List<SortInfo> sortInfos = new ArrayList<>();

    public StoreSortPopupView(@NonNull Context context) {
        super(context);
        this.context = context;
        // initData must run before initView so the adapter is created over the filled list.
        initData();
        initView();
    }

    public static FixedPopupWindow show(View anchor, StoreSortAdapter.SortSelectListener
            selectListener) {
        // Toggle behaviour: when a popup is already open, this call only closes it and returns
        // null, so callers must handle a null result.
        if (sortDialog != null) {
            dismiss();
            return null;
        }
        // The popup and its content are fixed at 93dp wide. The height is left to WRAP_CONTENT
        // below.
        int width = DensityUtil.dpToPx(93.0F);
        int height = DensityUtil.dpToPx(174.0F);

        FixedPopupWindow popupWindow = new FixedPopupWindow(anchor.getContext());

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        StoreSortPopupView contentView = new StoreSortPopupView(anchor.getContext());
        contentView.setCallback(selectListener);

        contentView.setLayoutParams(layoutParams);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup drops below the anchor, shifted 11dp to the left with no vertical offset.
        popupWindow.showAsDropDown(anchor, DensityUtil.dpToPx(-11.0F), 0);

        // Clears the static field whenever the window closes, including outside taps that skip
        // dismiss(), so the next show opens a new popup instead of toggling.
        popupWindow.setOnDismissListener(() -> clearDialog());

        sortDialog = popupWindow;
        return sortDialog;
    }

    /**
     * Safe to call when nothing is open. The window's own dismiss listener also clears the field,
     * which repeats this null assignment.
     */
    public static void dismiss() {
        if (sortDialog != null) {
            sortDialog.dismiss();
            sortDialog = null;
        }
    }

    private void initData() {
        for (int i = 0; i < sortNames.length; i++) {
            SortInfo sortInfo = new SortInfo(i, sortNames[i]);
            sortInfos.add(sortInfo);
        }
    }

    private void initView() {

        inflate(context, R.layout.store_sort_view, this);
        sortList = (RecyclerView) findViewById(R.id.store_sort_lv);
        adapter = new StoreSortAdapter(context, sortInfos);
        sortList.setLayoutManager(new LinearLayoutManager(getContext()));
        sortList.setAdapter(adapter);
    }

    static void clearDialog() {
        sortDialog = null;
    }

    /**
     * Relies on initView having created the adapter, so it is only valid after construction.
     */
    private void setCallback(StoreSortAdapter.SortSelectListener listener) {
        adapter.setOnSortSelectListener(listener);
    }

}
