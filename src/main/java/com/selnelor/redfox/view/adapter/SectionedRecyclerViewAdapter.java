/*
 * Subclasses supply the section count, item counts, footer flags and the create and bind hooks.
 * The base class maps each flat adapter position to a section and a slot by walking the sections
 * in place(). getItemViewType, the header and footer checks and onBindViewHolder all go through
 * that mapping. Each lookup rescans from section 0, so its cost grows with the number of sections
 * before the position.
 */
package com.selnelor.redfox.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter over sections: each section shows a header (H), its items (VH) and, where
 * hasFooterInSection says so, a footer (F). Adapter positions run through the sections in order.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The three view types getItemViewType returns; onCreateViewHolder treats any type other than
     * header and footer as an item.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /**
     * Where an adapter position falls: its section, its kind, and for an item its index in the
     * section.
     */
    private static class Place {
        int section;
        int type;
        int position;
    }

    /**
     * Example: section 0 has 2 items and a footer, and section 1 has 3 items. For position 6, p
     * drops 6→5 at the header, →3 after the items, and →2 at the footer. In section 1 it drops →1
     * at the header, and 1 < 3 gives item 1 of section 1.
     */
    private Place place(int adapterPosition) {
        Place place = new Place();
        int p = adapterPosition;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            place.section = s;
            if (p == 0) {
                place.type = TYPE_SECTION_HEADER;
                return place;
            }
            p--;
            int items = getItemCountForSection(s);
            if (p < items) {
                place.type = TYPE_ITEM;
                place.position = p;
                return place;
            }
            p -= items;
            if (hasFooterInSection(s)) {
                if (p == 0) {
                    place.type = TYPE_SECTION_FOOTER;
                    return place;
                }
                p--;
            }
        }
        // Reached when the position is at or beyond getItemCount(), including any position when
        // there are no sections.
        throw new IndexOutOfBoundsException("position " + adapterPosition + " of " + getItemCount());
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            // One header per section, its items, and one more when it has a footer. This must
            // match the walk in place(), or the last positions throw.
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return place(position).type;
    }

    public boolean isSectionHeaderPosition(int position) {
        return place(position).type == TYPE_SECTION_HEADER;
    }

    public boolean isSectionFooterPosition(int position) {
        return place(position).type == TYPE_SECTION_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    /**
     * The casts are unchecked: each holder is assumed to come from the create hook matching its
     * view type, or the bind call fails with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Place place = place(position);
        if (place.type == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, place.section);
        } else if (place.type == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, place.section);
        } else {
            // Here position is the item's index within its section, not the adapter position.
            onBindItemViewHolder((VH) holder, place.section, place.position);
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    /**
     * Must answer the same way for a section in getItemCount and in place while the data is
     * unchanged.
     */
    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
