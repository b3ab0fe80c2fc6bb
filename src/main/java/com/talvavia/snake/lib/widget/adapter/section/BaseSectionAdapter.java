/*
 * Flattens sections into adapter positions. setup walks the sections once and fills three parallel
 * arrays indexed by position: the section, the index within the section, and the view type. Every
 * position query then reads these arrays. Any data notice caught by the adapter's own observer
 * sets sectionOf to null, and the next query runs setup again. Each section/item hook defaults to
 * its group/child counterpart, so a subclass overrides either set; the create hooks throw if
 * neither is overridden.
 */
package com.talvavia.snake.lib.widget.adapter.section;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter of sections: each section is a header, its items and, when it has one,
 * a footer. Subclasses give the sections and their holders, by the section/item names
 * (getItemCountForSection, onCreateSectionHeaderViewHolder...) or by the group/child names
 * (getChildCount, createGroupHolder...).
 */
public abstract class BaseSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items of every section share TYPE_ITEM, so onCreateViewHolder cannot tell the sections'
     * items apart by type.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /**
     * Null marks all three arrays as stale; setup rebuilds them only then.
     */
    private int[] sectionOf;
    private int[] positionInSection;
    private int[] types;
    private int count;

    public BaseSectionAdapter() {
        // After changing its sections, a subclass has to call a notify method, or positions keep
        // reading the old layout.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                sectionOf = null;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                sectionOf = null;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                sectionOf = null;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                sectionOf = null;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                sectionOf = null;
            }
        });
    }

    protected abstract int getSectionCount();

    /**
     * The default chain ends in getChildCount returning 0, so with neither overridden each section
     * is only its header.
     */
    protected int getItemCountForSection(int section) {
        return getChildCount(section);
    }

    protected int getChildCount(int section) {
        return 0;
    }

    protected boolean hasFooterInSection(int section) {
        return hasFooter(section);
    }

    protected boolean hasFooter(int section) {
        return false;
    }

    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }

    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return createFooterHolder(parent, viewType);
    }

    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createChildHolder(parent, viewType);
    }

    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        bindGroupHolder(holder, section);
    }

    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
        bindFooterHolder(holder, section);
    }

    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        bindChildHolder(holder, section, position);
    }

    protected RecyclerView.ViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        // Reached from onCreateViewHolder when a header type appears and neither header hook was
        // overridden.
        throw new IllegalStateException("no section header holder");
    }

    protected RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("no section footer holder");
    }

    protected RecyclerView.ViewHolder createChildHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("no item holder");
    }

    protected void bindGroupHolder(RecyclerView.ViewHolder holder, int section) {
    }

    protected void bindFooterHolder(RecyclerView.ViewHolder holder, int section) {
    }

    protected void bindChildHolder(RecyclerView.ViewHolder holder, int section, int position) {
    }

    private void setup() {
        if (sectionOf != null) {
            return;
        }
        int total = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            // Counting first sizes the arrays exactly, so the counts and footer flags have to give
            // the same answers in the second loop as in this one.
            total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        sectionOf = new int[total];
        positionInSection = new int[total];
        types = new int[total];
        int index = 0;
        for (int s = 0; s < sections; s++) {
            // Header and footer entries leave positionInSection at 0; only item entries read it.
            sectionOf[index] = s;
            types[index++] = TYPE_SECTION_HEADER;
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                sectionOf[index] = s;
                positionInSection[index] = i;
                types[index++] = TYPE_ITEM;
            }
            if (hasFooterInSection(s)) {
                sectionOf[index] = s;
                types[index++] = TYPE_SECTION_FOOTER;
            }
        }
        count = total;
    }

    public boolean isSectionHeaderPosition(int position) {
        setup();
        // Positions outside 0 to count-1 throw ArrayIndexOutOfBoundsException.
        return types[position] == TYPE_SECTION_HEADER;
    }

    public boolean isSectionFooterPosition(int position) {
        setup();
        return types[position] == TYPE_SECTION_FOOTER;
    }

    @Override
    public int getItemCount() {
        setup();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        setup();
        return types[position];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No setup is needed here, because only the view type decides which holder is made.
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setup();
        int section = sectionOf[position];
        switch (types[position]) {
            case TYPE_SECTION_HEADER:
                onBindSectionHeaderViewHolder(holder, section);
                break;
            case TYPE_SECTION_FOOTER:
                onBindSectionFooterViewHolder(holder, section);
                break;
            default:
                onBindItemViewHolder(holder, section, positionInSection[position]);
                break;
        }
    }
}
