package com.bramerel.gal.maxplayer.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bramerel.gal.maxplayer.R;

import java.util.List;

/**
 * The rows of a fragment's list: holds the fragment's own list, not a copy, and draws the rows that
 * the contextual bar has marked in the selection colour.
 */
abstract class SelectionAdapter<T> extends BaseAdapter {

    final Context context;
    final List<T> items;
    private final int layout;
    /**
     * Marks are kept by position, not by item, so after items are removed they would fall on other
     * rows; endSelection clears them all.
     */
    private final SparseBooleanArray selected = new SparseBooleanArray();

    SelectionAdapter(Context context, List<T> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    /**
     * Shows item in a row of this adapter's layout.
     */
    abstract void bind(View row, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it is not stable across removals.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        bind(view, items.get(i));
        // Set on every call, because a recycled row may still carry another row's colour;
        // Context.getColor needs API level 23.
        view.setBackgroundColor(selected.get(i) ? context.getColor(R.color.selected) : Color.TRANSPARENT);
        return view;
    }

    public void setSelection(int position, boolean selected) {
        // An entry put as false reads the same as a missing one.
        this.selected.put(position, selected);
        notifyDataSetChanged();
    }

    public void endSelection() {
        selected.clear();
        notifyDataSetChanged();
    }
}
