/*
 * Builds one fragment_photo_item row per ThumbnailItem and loads the thumbnail id of each selected
 * entry through Picasso. Unselected rows keep the layout's default image. The list is kept by
 * reference, so the caller's later changes alter what getCount and getView report.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ThumbnailItem> items;
    static class ViewHolder {
        ImageView image;
        TextView label;
    }
    /**
     * Overwritten on every getView call, so it refers only to the last row built. Each row keeps
     * its own holder in its tag.
     */
    ViewHolder holder;

    public ThumbnailAdapter(Context context, ArrayList<ThumbnailItem> items) {
        this.context = context;
        this.items = items;
    }
    public int getCount() {
        return items.size();
    }

    /**
     * Every position yields a null item and id 0, so click listeners get neither an item nor a
     * distinct id from this adapter.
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

        // With a null parent, the root element's layout_ attributes are not applied to the row.
        View v = inflater.inflate(R.layout.fragment_photo_item, null);
        holder.image = (ImageView) v.findViewById(R.id.photo);
        holder.label = (TextView) v.findViewById(R.id.check);
        v.setTag(holder);

        if (items.get(position).isSelected()) {
            Picasso.with(context)
                    .load(items.get(position).getThumbnailId())
                    .into(holder.image);
        }

        return v;
    }
}
