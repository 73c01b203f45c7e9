/*
 * Adapter over two parallel arrays. labels sets the count and the item returned, while icons at
 * the same index gives the drawable, so icons needs at least as many entries as labels. Tiles are
 * reused whenever the grid passes one back as convertView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The home grid's tiles: each shows its icon above its label.
 */
public class IconAdapter extends BaseAdapter {
    private final Context context;
    private final String[] labels;
    private final Integer[] icons;

    public IconAdapter(Context context, String[] labels, Integer[] icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the arrays stay unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled tile keeps its views and just gets this position's icon and label.
        View tile = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.icon_tile, parent, false);
        ((ImageView) tile.findViewById(R.id.img)).setImageResource(icons[position]);
        ((TextView) tile.findViewById(R.id.label)).setText(labels[position]);
        return tile;
    }
}
