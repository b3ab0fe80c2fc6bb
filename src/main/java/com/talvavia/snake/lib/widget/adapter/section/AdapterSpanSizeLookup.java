/*
 * Sets span sizes in a GridLayoutManager for a BaseSectionAdapter: section headers and footers
 * take all columns, and items take one. In a 3-column grid, a header fills its own row and its
 * items follow three to a row.
 */
package com.talvavia.snake.lib.widget.adapter.section;

import android.support.v7.widget.GridLayoutManager;

/**
 * In a grid, section headers and footers take the whole row; items one cell.
 */
public class AdapterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final BaseSectionAdapter adapter;
    private final GridLayoutManager layoutManager;

    public AdapterSpanSizeLookup(BaseSectionAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // These queries run the adapter's setup if needed, so spans follow its current sections.
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
