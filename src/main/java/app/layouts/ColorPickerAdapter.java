/*
 * Backs a color-picker grid. Position 0 shows a fixed photo-background drawable, and every later
 * position shows a circle tinted with colors[position]. Each cell is a padded RelativeLayout with
 * the circle centered at a size set once in the constructor. Views are built anew on every getView
 * call.
 */
package app.layouts;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import settings.AppSettings;

import com.norroro.emojio.key.R;

public class ColorPickerAdapter extends BaseAdapter {
    Context context;
    int[] colors;
    int circleSize;
    public ColorPickerAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;

        // The circle's side length, from AppSettings.dpToPx for 35, is computed once and shared by
        // every cell.
        circleSize = AppSettings.dpToPx(context, 35);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        relativeLayout.setPadding(10, 10, 10, 10);

        ImageView circleImage = new ImageView(context);

        ImageButton button = new ImageButton(context);
        button.setBackgroundResource(R.drawable.plain_bg);

        // Position 0 does not read colors[0]; its cell shows the photo background instead of a
        // tint, so the first array entry is never drawn.
        if(position == 0){
            circleImage.setBackgroundResource(R.drawable.keyboard_photo_bg);}
        else {
            // mutate() gives this cell its own drawable state, so setColor does not recolor other
            // circles loaded from the same resource.
            GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.keyboard_color_circle_drawable).mutate();
            drawable.setColor((Integer) getItem(position));
            circleImage.setBackground(drawable);
        }

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        button.setLayoutParams(buttonParams);
        
        RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(circleSize, circleSize);
        circleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleImage.setLayoutParams(circleParams);

        relativeLayout.addView(circleImage);

        return relativeLayout;
    }
}
