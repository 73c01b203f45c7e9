/*
 * Shows one image per entry of an Integer array in a list or grid. For each position it inflates
 * fragment_image_item and loads that entry into the row's img view through Picasso.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageIdAdapter extends ArrayAdapter<String> {
    private Activity activity;
    private Integer[] imageIds;

    public ImageIdAdapter(Activity context, Integer[] imageIds) {
        super(context, R.layout.fragment_image_item);

        this.activity = context;
        this.imageIds = imageIds;
    }

    /**
     * The superclass was given no items, so this override alone makes the row count equal
     * imageIds.length.
     */
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A null parent with attachToRoot true attaches nothing, so the fresh row is returned on
        // its own.
        View rowView = inflater.inflate(R.layout.fragment_image_item, null, true);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);

        Picasso.with(activity)
                .load(imageIds[position])
                .into(imageView);

        return rowView;
    }
}
