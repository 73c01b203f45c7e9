/*
 * Grid adapter for the collage frame pickers: one cell per id in the given array, each loaded by
 * Picasso, cropped square, with a placeholder until it arrives.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private final Integer[] imageIds;
    ViewHolder holder;

    public ImageAdapter(Context context, Integer[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // One cell per array entry, so a 16-entry array gives 16 cells.
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        holder = new ViewHolder();
        View view = inflater.inflate(R.layout.fragment_image_item, null);

        holder.imageView = (ImageView) view.findViewById(R.id.img);
        view.setTag(holder);

        // imageIds[position] is loaded as a resource id, so cell p always shows entry p; position
        // 0 shows the array's first entry.
        Picasso.with(context)
                .load(imageIds[position].intValue())
                .transform(new SquareCropTransform())
                .placeholder(R.drawable.img_36c)
                .into(holder.imageView);

        return view;
    }

    /**
     * Holds the item's ImageView and is attached to the item view as its tag.
     */
    static class ViewHolder {
        ImageView imageView;
    }
}
