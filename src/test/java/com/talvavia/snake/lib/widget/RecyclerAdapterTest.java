/*
 * Tests BaseRecyclerAdapter without a RecyclerView. The bind helper creates a holder under a plain
 * FrameLayout, binds one position and reads the text1 view of the platform's simple_list_item_1
 * row. Two anonymous subclasses show that overriding either convert or bindItem fills the row, and
 * that setData replaces the items. A third test sets a click callback and clicks the row view
 * directly.
 */
package com.talvavia.snake.lib.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BaseRecyclerAdapter binds items through convert or through bindItem, and reports item clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A bare FrameLayout is enough as the inflation parent. No RecyclerView is attached, so layout
     * and recycling are not exercised.
     */
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * View type 0 is passed because the adapter is built with a single row layout. Returns the
     * text bound at the given position.
     */
    private String bind(BaseRecyclerAdapter<String> adapter, int position) {
        ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        TextView text = holder.getView(android.R.id.text1);
        return text.getText().toString();
    }

    @Test
    public void convertSubclassBindsItems() {
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(context,
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                // The position is appended too, so "b" at position 1 reads "convert b1".
                holder.setText(android.R.id.text1, "convert " + item + position);
            }
        };
        assertEquals(2, adapter.getItemCount());
        assertEquals("convert b1", bind(adapter, 1));
    }

    @Test
    public void bindItemSubclassBindsItems() {
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(context,
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("x"))) {
            @Override
            public void bindItem(ViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, "bind " + item);
            }
        };
        assertEquals("bind x", bind(adapter, 0));
        // setData swaps in the new list, and the item count and binding follow it, so position 1
        // now binds "z".
        adapter.setData(Arrays.asList("y", "z"));
        assertEquals(2, adapter.getDatas().size());
        assertEquals("bind z", bind(adapter, 1));
    }

    @Test
    public void itemClickReachesTheCallback() {
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<>(context,
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a")));
        final List<Integer> clicked = new ArrayList<>();
        // The holder is created before the callback is set, and the click still reaches the
        // callback.
        ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.setItemClickCallback(new OnItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder h, int position) {
                clicked.add(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder h, int position) {
                // Long clicks are not exercised here; returning false leaves them unhandled.
                return false;
            }
        });
        // One click on the holder's root view must call onItemClick exactly once.
        holder.getConvertView().performClick();
        assertEquals(1, clicked.size());
    }
}
