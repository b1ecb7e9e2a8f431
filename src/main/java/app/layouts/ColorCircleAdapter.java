/*
 * Turns an array of color ints into list or grid cells, each a padded RelativeLayout with one
 * centered circle tinted in that color. The circle size is read once from a dimension resource in
 * the constructor and reused for every cell. getView builds a new view on each call and does not
 * reuse convertView.
 */
package app.layouts;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norroro.emojio.key.R;

public class ColorCircleAdapter extends BaseAdapter {
    Context context;
    int[] colors;
    int circleSize;

    public ColorCircleAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;

        // getDimension returns pixels as a float, and the cast truncates them, e.g. 35.7 becomes
        // 35.
        circleSize = (int)context.getResources().getDimension(R.dimen.color_circle_size);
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
        // AbsListView params are used because the cell goes into a list or grid: full width, with
        // height taken from the content.
        relativeLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        relativeLayout.setPadding(10, 10, 10, 10);

        ImageView circleImage = new ImageView(context);
        // The drawable's color is set per row, so the circle shows the entry at position.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.keyboard_smart_color_circle_drawable).mutate();
        // getItem boxes the int as an Integer, so this cast unboxes the color for setColor.
        drawable.setColor((Integer) getItem(position));
        circleImage.setBackground(drawable);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(circleSize, circleSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleImage.setLayoutParams(params);

        relativeLayout.addView(circleImage);

        return relativeLayout;
    }
}
