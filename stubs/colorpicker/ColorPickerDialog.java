// Stand-in for the outside colour-wheel picker library (its dialog builder, wheel type and two
// listeners), which is not served here. The dialog shows a grid of colours: `density` hues in four
// shades, then greys from white to black. A tap picks a colour, writes it as hex into the edit
// field and reports it to the selection listener; a hex typed into the field picks that colour;
// the positive button hands the picked colour on. The wheel type changes nothing here.
package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

public class ColorPickerDialog {
    public enum PickerTheme { FLOWER, CIRCLE }

    public interface ColorSelectedListener {
        void onColorSelected(int color);
    }

    public interface MultiColorListener {
        void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
    }

    private final Context context;
    private String title;
    private int selected = Color.WHITE;
    private int density = 10;
    private boolean showEdit;
    private int editTextColor = Color.BLACK;
    private ColorSelectedListener selectedListener;
    private CharSequence positiveText, negativeText;
    private MultiColorListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialog(Context context) {
        this.context = context;
    }

    public static ColorPickerDialog with(Context context) {
        return new ColorPickerDialog(context);
    }

    public ColorPickerDialog setTitle(String title) { this.title = title; return this; }

    public ColorPickerDialog initialColor(int color) { selected = color; return this; }

    public ColorPickerDialog wheelType(PickerTheme theme) { return this; }

    public ColorPickerDialog density(int density) { this.density = Math.max(2, density); return this; }

    public ColorPickerDialog setOnColorSelectedListener(ColorSelectedListener l) { selectedListener = l; return this; }

    public ColorPickerDialog setPositiveButton(CharSequence text, MultiColorListener l) {
        positiveText = text;
        positiveListener = l;
        return this;
    }

    public ColorPickerDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) {
        negativeText = text;
        negativeListener = l;
        return this;
    }

    public ColorPickerDialog showColorEdit(boolean show) { showEdit = show; return this; }

    public ColorPickerDialog setColorEditTextColor(int color) { editTextColor = color; return this; }

    private Integer[] palette() {
        Integer[] colors = new Integer[density * 5];
        float[][] shades = {{1f, 1f}, {0.5f, 1f}, {1f, 0.7f}, {1f, 0.4f}};
        for (int row = 0; row < 4; row++)
            for (int i = 0; i < density; i++)
                colors[row * density + i] = Color.HSVToColor(new float[]{360f * i / density, shades[row][0], shades[row][1]});
        for (int i = 0; i < density; i++) {
            int grey = 255 - 255 * i / (density - 1);
            colors[4 * density + i] = Color.rgb(grey, grey, grey);
        }
        return colors;
    }

    public AlertDialog build() {
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        Integer[] colors = palette();
        GridView grid = new GridView(context);
        grid.setNumColumns(density);
        grid.setAdapter(new ArrayAdapter<Integer>(context, 0, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View swatch = convertView != null ? convertView : new View(context);
                swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                swatch.setBackgroundColor(colors[position]);
                return swatch;
            }
        });
        EditText edit = new EditText(context);
        edit.setTextColor(editTextColor);
        edit.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        edit.setText(String.format("#%08X", selected));
        edit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                try {
                    selected = Color.parseColor(s.toString().trim());
                } catch (IllegalArgumentException notAColour) {
                    // keep the last valid colour while the user is still typing
                }
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            selected = colors[position];
            edit.setText(String.format("#%08X", selected));
            if (selectedListener != null) selectedListener.onColorSelected(selected);
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(grid);
        layout.addView(edit);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(layout);
        if (positiveText != null)
            builder.setPositiveButton(positiveText, (dialog, which) -> positiveListener.onClick(dialog, selected, new Integer[]{selected}));
        if (negativeText != null) builder.setNegativeButton(negativeText, negativeListener);
        return builder.create();
    }
}
