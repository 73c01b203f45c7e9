/*
 * Builds one fragment_photo_item row per SelectableItem, clears each image's background, and loads
 * the image id of selected entries through Picasso. The list is held by reference, so edits made
 * by the caller show up in getCount and getView on their next call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewHolderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SelectableItem> items;
    static class ViewHolder {
        ImageView image;
        TextView label;
    }
    /**
     * Replaced on each getView call, so it names only the latest row; each row's holder lives in
     * its own tag.
     */
    ViewHolder holder;

    public ViewHolderAdapter(Context context, ArrayList<SelectableItem> items) {
        this.context = context;
        this.items = items;
    }
    public int getCount() {
        return items.size();
    }

    /**
     * Every position yields a null item and id 0, so callers cannot tell rows apart through these
     * methods.
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The passed convertView is never reused.
        holder = new ViewHolder();

        View v = inflater.inflate(R.layout.fragment_photo_item, null);
        holder.image = (ImageView) v.findViewById(R.id.photo);
        holder.label = (TextView) v.findViewById(R.id.check);
        v.setTag(holder);

        // The background is cleared on every row, so an unselected row shows no color behind its
        // empty image.
        holder.image.setBackgroundColor(Color.TRANSPARENT);

        // The Boolean is unboxed here, so the flag must be set for each item before the grid draws
        // it.
        if (items.get(position).isSelected()) {
            Picasso.with(context)
                    .load(items.get(position).getImageId())
                    .into(holder.image);
        }

        return v;
    }
}
