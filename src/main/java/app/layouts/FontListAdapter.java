/*
 * Backs a list of font previews. Position 0 uses the system default typeface, and each later
 * position loads its typeface from the asset path AppSettings.fontPaths[position]; all rows use 16
 * sp text. The row at AppSettings.fontIndex gets the selected background, and rows are recycled
 * through FontHolder.
 */
package app.layouts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import settings.AppSettings;

import com.norroro.emojio.key.R;

import java.util.ArrayList;

public class FontListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList items;
	Context context;
	Typeface typeface;
	int itemSize;

	public FontListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;

		itemSize = AppSettings.dpToPx(context, 50);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FontHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.font_list_row, null);
			holder = new FontHolder();

			holder.label = view.findViewById(R.id.fontPreviewText);
			holder.container = view.findViewById(R.id.layMain);

			view.setTag(holder);
		} else {
			holder = (FontHolder)view.getTag();
		}

		if (position == 0){
            holder.label.setTypeface(Typeface.DEFAULT);
			// The single-argument setTextSize is in sp, so the preview scales with the user's
			// font-size setting.
			holder.label.setTextSize(16);
        }
		else{			
			// A typeface is created from assets on every bind, so fontPaths needs an entry for
			// every item position; its entry 0 is not read.
			typeface = Typeface.createFromAsset(context.getAssets(),
				AppSettings.fontPaths[position]);
			holder.label.setTypeface(typeface);
			holder.label.setTextSize(16);
		}

		// Checked on every bind so that a recycled row loses a highlight it no longer should have.
		if(AppSettings.fontIndex == position)
        {
            holder.container.setBackgroundResource(R.drawable.select_btn_bg);
        }
        else
        {
            holder.container.setBackgroundResource(R.drawable.light_btn_bg);
        }

		return view;
	}

	private class FontHolder {
		protected TextView label;
		FrameLayout container;
	}
}
