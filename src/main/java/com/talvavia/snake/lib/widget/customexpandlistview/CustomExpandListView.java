/*
 * Runs a two-level menu over one ListView. setCustomData takes the groups and their child lists
 * and builds the adapter. Taps then update expansion, highlight and child selection in those
 * objects before the list refreshes. A tap is dropped unless more than 200 ms have passed since
 * the last accepted one, and each accepted tap reports the group, plus the first child for
 * text-only groups, to the SelectListener. setCustomData must run before setCallback,
 * updateChildStates or setSelectedTab, because they use its adapter.
 */
package com.talvavia.snake.lib.widget.customexpandlistview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandChild;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandData;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定制的展开列表 ： 树形结构中只有二级菜单
 * 一级菜单(ExpandGroup): 展开状态可变(state属性)， 选中状态唯一(highlighted属性)
 * 二级菜单（ExpandChild）: 选中状态唯一，二级可用状态可集合（enabled属性）
 */

public class CustomExpandListView extends FrameLayout {

    ArrayList<ExpandGroup> categories;

    /**
     * Parallel to categories: childItems.get(i) holds the children of group i, so both lists must
     * share indexes.
     */
    ArrayList<ArrayList<ExpandChild>> childItems;

    private ListView listView;

    ExpandListAdapter adapter;

    private int selectedChildIndex = -1;

    private int selectedCategoryIndex = 2;


    /**
     * Creates the view in code; the layout is inflated here as in the XML constructor.
     */
    public CustomExpandListView(@NonNull Context context) {
        super(context, null);
        initView();
    }

    public CustomExpandListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.expand_list_view_layout, this, true);
        listView = (ListView) findViewById(R.id.expand_lv);
    }


    /**
     * Leaves one child of the group selected, or none if childIndex is out of range; an invalid
     * categoryIndex throws from ArrayList.get.
     */
    private void setChildSelected(int categoryIndex, int childIndex) {
        ArrayList<ExpandChild> children = childItems.get(categoryIndex);
        for (int i = 0; i < children.size(); i++) {

            children.get(i).selected = (i == childIndex);
        }

    }

    private void setChildIconVisible(int categoryIndex, int childIndex, boolean visible) {
        ArrayList<ExpandChild> children = childItems.get(categoryIndex);

        for (int i = 0; i < children.size(); i++) {

            if (i == childIndex) {
                children.get(i).enabled = visible;
            }
        }

    }

    /**
     * Changes only the group's iconVisible flag; its state is left as it is.
     */
    private void setCategoryExpanded(int categoryIndex, boolean isExpanded) {

        for (int i = 0; i < categories.size(); i++) {
            if (i == categoryIndex) {
                categories.get(i).iconVisible = isExpanded;
            }
        }

    }

    private void selectFirstChild(List<ExpandChild> items) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == 0);
        }
    }

    private void updateCategorySelection(List<ExpandGroup> categories, int clickIndex) {
        for (int i = 0; i < categories.size(); i++) {
            if (i == clickIndex) {
                categories.get(i).state = 1;
            } else {
                categories.get(i).state = 0;
            }
        }
    }

    private boolean isNewCategory(int nextClickCategory) {
        return lastClickedCategory != nextClickCategory;
    }

    /**
     * Starts at 0, so the first tap on group 0 counts as a repeat tap and only toggles its state.
     */
    int lastClickedCategory = 0;

    private void initAdapter() {

        if (categories != null) {
            adapter = new ExpandListAdapter(getContext(), categories, childItems);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new NoDoubleItemClickListener() {

                // Runs only when the tapped group ended up expanded (state 1); a collapsing tap
                // plays no animation.
                private void playFooterAnimation(int curIdx, final View footerView) {
                    if (categories.get(curIdx).state == 1) {
                        ExpandAnimation hei2Zero = new ExpandAnimation(footerView);
                        footerView.startAnimation(hei2Zero);
                    }
                }

                @Override
                public void onNoDoubleItemClick(AdapterView<?> parent, final View view,
                                                final int idx, long id) {
                    final View footerView = view.findViewById(R.id.listview_item_footer);

                    // Toggling first lets a repeat tap on the same group collapse or reopen it;
                    // for a new group the calls below overwrite this with state 1.
                    if (categories.get(idx).state == 0) {
                        categories.get(idx).state = 1;
                    } else {
                        categories.get(idx).state = 0;
                    }

                    // For a new group, only the tapped one stays open and highlighted: with group
                    // 1 open, tapping group 3 gives group 3 state 1 and drops group 1 to 0.
                    if (isNewCategory(idx)) {
                        //  高亮历史选中， 展开当前被选中的一级菜单
                        updateCategorySelection(categories, idx);

                        selectCategory(idx);
                    }

                    // Each tap resets the group's child selection to index 0; a text-only group
                    // needs at least one child, since its first child is reported below.
                    selectFirstChild(childItems.get(idx));
                    lastClickedCategory = idx;

                    adapter.collapseNext = true;


                    if (categories.get(idx).textOnly && callback != null) {
                        callback.onChildSelected(childItems.get(idx).get(0));
                    }

                    if (callback != null) {
                        callback.onCategorySelected(categories.get(idx));
                    }


                    adapter.notifyDataSetChanged();

                    // Posted so the animation starts on a later pass of the main loop, after this
                    // click and the refresh request have returned.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            playFooterAnimation(idx, footerView);
                        }
                    });


                }
            });

        }

    }

    /**
     * Marks one group highlighted and open and all others plain and closed; an index past the end
     * leaves every group closed.
     */
    final void selectCategory(int curIdx) {
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).highlighted = (i == curIdx);
            categories.get(i).state = (i == curIdx ? 1 : 0);
        }
    }

    /**
     * Keys are {group, child}; a group's iconVisible becomes the OR of its entries, so
     * {0,1}->false with {0,2}->true sets group 0 true, and groups not in the map keep their flag.
     */
    public void updateChildStates(HashMap<int[], Boolean> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        HashMap<Integer, Boolean> categoryMap = new HashMap<>();

        for (Map.Entry<int[], Boolean> item : map.entrySet()) {

            int[] pos = item.getKey();
            boolean visible = item.getValue();

            int category = pos[0];
            int childIdx = pos[1];

            boolean flag = categoryMap.get(Integer.valueOf(category)) == null ? false : categoryMap.get(
                    category);
            categoryMap.put(category, flag || visible);

            setChildIconVisible(category, childIdx, visible);
        }

        for (Map.Entry<Integer, Boolean> entry : categoryMap.entrySet()) {
            setCategoryExpanded(entry.getKey(), entry.getValue());
        }

        adapter.notifyDataSetChanged();
    }

    public int getSelectedCategoryIndex() {
        return selectedCategoryIndex;
    }

    /**
     * Also passes the listener to the adapter, which must already exist from setCustomData.
     */
    public void setCallback(SelectListener callback) {
        this.callback = callback;
        adapter.setListener(callback);
    }

    public void setCustomData(ExpandData data) {
        this.categories = data.groups;
        this.childItems = data.children;
        initAdapter();
    }


    public void setSelectChildIndex(int selectChildIndex) {
        this.selectedChildIndex = selectChildIndex;
    }

    public void setSelectedCategoryIndex(int selectCategoryIndex) {
        this.selectedCategoryIndex = selectCategoryIndex;
    }


    SelectListener callback;

    public interface SelectListener {
        void onChildSelected(ExpandChild item);

        void onCategorySelected(ExpandGroup group);
    }


    public abstract class NoDoubleItemClickListener implements AdapterView.OnItemClickListener {

        public abstract void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id);
        private long lastClickTime = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Accepts a click only more than 200 ms after the last accepted one: with one accepted
            // at 1000, a click at 1200 is dropped and one at 1250 passes; dropped clicks do not
            // move the window.
            if (currentTime - lastClickTime > 200) {

                lastClickTime = currentTime;

                onNoDoubleItemClick(parent, view, position, id);

            }
        }
    }

    /**
     * select is {group, child}; setCustomData and setCallback must come first, since this calls
     * the adapter and the callback directly.
     */
    public void setSelectedTab(int[] select) {

        int idx1 = select[0];
        int idx2 = select[1];

        selectCategory(idx1);
        lastClickedCategory = idx1;
        setChildSelected(idx1, idx2);
        adapter.notifyDataSetChanged();

        // Unlike a tap, this reports a single event: the chosen child for text-only groups,
        // otherwise the group.
        if (categories.get(idx1).textOnly) {
            callback.onChildSelected(childItems.get(idx1).get(idx2));
        } else {
            callback.onCategorySelected(categories.get(idx1));
        }
    }

}
