/*
 * Supplies the rows of a ListDialog from its items array and highlights the row at its
 * selectedIndex.
 */
package com.zenlelor.library.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import music.bass.booster.equalizer.R;

final class ItemAdapter extends BaseAdapter {

    final ListDialog dialog;

    ItemAdapter(ListDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * There is no bounds check, because the list only asks for positions below getCount.
     */
    private String getItemText(int position) {
        return this.dialog.items[position];
    }

    @Override
    public final int getCount() {
        // A null items array yields an empty list.
        return this.dialog.items == null ? 0 : this.dialog.items.length;
    }

    @Override
    public final Object getItem(int position) {
        return this.getItemText(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        // Recycled rows are reused. The root of the inflated row layout must be a TextView for the
        // cast below.
        if (null == v) {
            v = this.dialog.inflater.inflate(R.layout.dialog_list_view_item, null);
        }

        TextView t = (TextView) v;
        t.setText(this.getItemText(position));
        // Both branches reset the background, so a recycled row never keeps an old highlight. A
        // selectedIndex of -1 highlights nothing.
        if (this.dialog.selectedIndex == position) {
            v.setBackgroundResource(R.color.simple_button_pressed_color);
        } else {
            v.setBackgroundResource(R.drawable.simple_button_selector);
        }

        v.setFocusable(this.dialog.selectedIndex == position);
        return v;
    }
}
