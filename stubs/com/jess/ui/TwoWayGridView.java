package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import unnamed.AdapterView2;

/**
 * Stand-in for the two-way grid widget (not served by any registry): one horizontally scrolling
 * row of the adapter's views. A tap on an item reaches the item-click listener with that view and
 * its position.
 */
public class TwoWayGridView extends AdapterView2<ListAdapter> {
    private final LinearLayout row;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    /**
     * Every item view is built at once into one row, with no view recycling, unlike the library
     * grid, which creates views only as they scroll into view.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View item = adapter.getView(i, null, row);
            final int position = i;
            final long id = adapter.getItemId(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(TwoWayGridView.this, item, position, id);
                    }
                }
            });
            row.addView(item);
        }
    }
}
