package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * Stand-in for the gallery picker's photo screen (not served by any registry): a grid of the
 * images in MediaStore.Images, shown through the configured ImageConfig. A single pick answers
 * on the first tap; a multi pick toggles up to Collage.maxSize photos and answers on Done.
 * Leaving with none chosen answers onError.
 */
public class GalleryPickerActivity extends Activity {
    static final String NONE_CHOSEN = "No photo selected";
    final List<String> paths = new ArrayList<>();
    final List<String> chosen = new ArrayList<>();
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Collage.config.displayConfig.backgroundColor);
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new PhotoAdapter());
        grid.setOnScrollListener(Collage.config.photoLoadCallback);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (chosen.remove(path)) {
                    view.setAlpha(1f);
                } else if (chosen.size() < Collage.maxSize) {
                    chosen.add(path);
                    view.setAlpha(0.5f);
                }
                if (Collage.maxSize == 1) {
                    answer();
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (Collage.maxSize > 1) {
            Button done = new Button(this);
            done.setText("Done");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer();
                }
            });
            root.addView(done);
        }
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        answer();
    }

    private void answer() {
        if (answered) {
            return;
        }
        answered = true;
        finish();
        if (chosen.isEmpty()) {
            Collage.callback.onError(Collage.requestCode, NONE_CHOSEN);
            return;
        }
        List<FileItem> items = new ArrayList<>();
        for (String path : chosen) {
            items.add(new FileItem(path));
        }
        Collage.callback.onSuccess(Collage.requestCode, items);
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
            GFImageView view = new GFImageView(GalleryPickerActivity.this);
            view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            view.setScaleType(GFImageView.ScaleType.CENTER_CROP);
            view.setAlpha(chosen.contains(paths.get(position)) ? 0.5f : 1f);
            Collage.config.imageConfig.displayImage(GalleryPickerActivity.this, paths.get(position), view,
                    Collage.config.displayConfig.loadingDrawable, size, size);
            return view;
        }
    }
}
