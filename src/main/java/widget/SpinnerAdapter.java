package widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** A spinner's adapter as the list of its popup: each row is the item's drop-down view. */
public final class SpinnerAdapter extends BaseAdapter {
    public final android.widget.SpinnerAdapter adapter;

    public SpinnerAdapter(android.widget.SpinnerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getDropDownView(position, convertView, parent);
    }
}
