package unnamed;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

/**
 * Stand-in for the colour picker library (not served by any registry): a dialog with a grid of
 * colours. The chosen one reaches the host activity's onColorSelected, and its closing reaches
 * onDialogDismissed.
 */
public class ColorPickerDialog extends DialogFragment {
    public interface ColorPickerListener {
        void onColorSelected(int dialogId, int color);

        default void onDialogDismissed(int dialogId) {
        }
    }

    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, 0xFF009688, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA};

    public static ColorPickerDialog newInstance(int dialogId, String title, int[] colors, int color, boolean showAlpha) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        args.putString("title", title);
        args.putIntArray("colors", colors != null ? colors : COLORS);
        args.putInt("color", color);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getArguments().getString("title"));
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(4);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (final int color : getArguments().getIntArray("colors")) {
            View swatch = new View(getActivity());
            swatch.setBackgroundColor(color);
            swatch.setSelected(color == getArguments().getInt("color"));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ColorPickerListener) getActivity()).onColorSelected(getArguments().getInt("dialogId"), color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(8, 8, 8, 8);
            grid.addView(swatch, params);
        }
        return grid;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ((ColorPickerListener) getActivity()).onDialogDismissed(getArguments().getInt("dialogId"));
    }
}
