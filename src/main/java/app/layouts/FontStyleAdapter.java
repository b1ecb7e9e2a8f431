/*
 * Backs the font-style chooser. Each row shows a style name in its own typeface, taken from
 * AppSettings.fontPaths by position, with position 0 using the default typeface, and its checkbox
 * is ticked only when the position equals AppSettings.fontIndex. Tapping a row's click area saves
 * the position under CurrFontStyle, resets AppSettings.layoutStyle, updates fontIndex, refreshes
 * the list so the tick moves, and opens KeyboardTestActivity.
 */
package app.layouts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import settings.AppSettings;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.KeyboardTestActivity;

import java.util.ArrayList;

public class FontStyleAdapter extends BaseAdapter {
	ArrayList items;
	Context context;
	Typeface typeface;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private final LayoutInflater inflater;

	public FontStyleAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;

		prefs = context.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return (String) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FontStyleHolder holder;

		if (convertView == null) {
			holder = new FontStyleHolder();

			convertView = inflater.inflate(R.layout.font_style_row, null);

			holder.label = convertView.findViewById(R.id.txtFontName);
			holder.container = convertView.findViewById(R.id.layFontStyle);
			holder.checkBox = convertView.findViewById(R.id.fontStyleCheck);
			holder.clickArea = convertView.findViewById(R.id.img_view_layout);

			convertView.setTag(holder);
		} else {
			holder = (FontStyleHolder) convertView.getTag();
		}

		if (position == 0)
            holder.label.setTypeface(Typeface.DEFAULT);
        else {
            typeface = Typeface.createFromAsset(context.getAssets(),
					AppSettings.fontPaths[position]);
			holder.label.setTypeface(typeface);
        }
		
		// Items must be CharSequences, because this cast fails on any other type.
		holder.label.setText((CharSequence) items.get(position));

		// Set on every bind, so a recycled row never keeps the previous row's tick.
		holder.checkBox.setChecked(AppSettings.fontIndex == position);
		
		// The listener captures this bind's final position and is replaced each time the row is
		// rebound.
		holder.clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AppSettings.layoutStyle = 0;
				
				prefsEditor.putInt("CurrFontStyle", position);
					
				// useApply chooses between the background write of apply and the synchronous write
				// of commit.
				if (AppSettings.useApply)
					prefsEditor.apply();
				else
					prefsEditor.commit();

				// fontIndex changes before notifyDataSetChanged, so the rebound rows tick the new
				// choice.
				AppSettings.fontIndex = position;
				notifyDataSetChanged();
				
				Intent intent = new Intent(context, KeyboardTestActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class FontStyleHolder {
		protected TextView label;
		RelativeLayout container;
		protected CheckBox checkBox;
		RelativeLayout clickArea;
	}
}
