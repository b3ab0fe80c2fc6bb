/*
 * Abstract frame layout for one tab. Its constructor inflates the subclass layout into itself and
 * calls initViews, so subclasses find their children before their own constructor body or field
 * initializers run. Data arrives through setItemDataInner, which stores it and then hands it to
 * the subclass's setItemData.
 */
package com.talvavia.snake.lib.widget.tabhost.tabview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class TabBaseView extends FrameLayout {
    /**
     * TabBaseView支持模式:
     * 1. 由{@link TabItemData}作为输入，不定内部所需view也不定是否可交互
     * 2. 外部设置view的值，一般用于内部只有TextView和ImageView等简单view的情况
     */
    TabItemData itemData;

    public TabBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        // Lets child views such as a badge draw outside the tab's bounds.
        setClipChildren(false);
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(getTabLayoutId(), this);
        initViews();
    }

    protected abstract void initViews();

    protected abstract int getTabLayoutId();


    public abstract void setItemData(TabItemData itemData);

    public final void setItemDataInner(TabItemData itemData){
        this.itemData = itemData;
        setItemData(itemData);
    }

    /**
     * 简单操作，静态绑定
     */
    public static void bindTextView(TextView textView, TabItemData itemData) {
        // A null view is ignored, but itemData must not be null. Without a title, the text is
        // cleared and set to INVISIBLE, so it keeps its space.
        if (textView != null) {
            if (itemData.hasTitle()) {
                textView.setText(itemData.title);
                textView.setVisibility(VISIBLE);
            } else {
                textView.setText("");
                textView.setVisibility(INVISIBLE);
            }
        }
    }

    public void setTabSelected(boolean isSelect) {
        setSelected(isSelect);
    }
}
