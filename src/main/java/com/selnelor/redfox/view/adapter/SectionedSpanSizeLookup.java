package com.selnelor.redfox.view.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * Gives a section's header and footer the grid's whole width, so each section's items start on a
 * new row below its header; an item takes one cell.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // Full width pushes the next item onto a new row; with 3 columns, a section of 4 items
        // fills rows of 3 and 1.
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
