/*
 * Backs the multi-language chooser. A language counts as enabled when
 * AppSettings.selectedLanguages holds its name joined to its position by a dot, e.g. "French.2".
 * Tapping a row toggles that entry but refuses to remove the last one, then makes the last entry
 * in the list the current language: its numeric suffix becomes keyboardMode, its index becomes
 * selectedLangIndex and its trimmed name becomes selectedLangName. These values and the list, as a
 * JSON array, are then written to SharedPreferences.
 */
package app.layouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import settings.AppSettings;

import com.norroro.emojio.key.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class LanguageListAdapter extends BaseAdapter {
	ArrayList items;
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private final LayoutInflater inflater;

	public LanguageListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;

		prefs = context.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public String getItem(int position) {
		return (String) items.get(position);
	}

	/**
	 * Cuts the name at the first '(' if there is one, otherwise at the first '.', so "French.2"
	 * gives "French"; a name with neither throws because indexOf returns -1.
	 */
	public void setCurrentLanguageName(String langName) {
		if (langName.contains("("))
			langName = langName.substring(0, langName.indexOf("("));
		else
			langName = langName.substring(0, langName.indexOf("."));

		AppSettings.selectedLangName = langName;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LanguageHolder holder;

		if (convertView == null) {
			holder = new LanguageHolder();

			convertView = inflater.inflate(R.layout.language_row_keyboard, null);

			holder.label = convertView.findViewById(R.id.txtFontName);
			holder.container = convertView.findViewById(R.id.viewLang);
			holder.clickArea = convertView.findViewById(R.id.img_view_layout);
			holder.checkBox = convertView.findViewById(R.id.fontStyleCheck);

			convertView.setTag(holder);
		} else {
			holder = (LanguageHolder) convertView.getTag();
		}

		holder.label.setText((CharSequence) items.get(position));

		ArrayList<String> selectedLanguageNames = AppSettings.selectedLanguages;

		// The key includes the position, so reordering items changes which languages show as
		// checked.
		holder.checkBox.setChecked(selectedLanguageNames.contains(items.get(position) + "." + position));

		holder.clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AppSettings.layoutStyle = 0;

				// Adding appends to the end of selectedLanguages, so a newly enabled language also
				// becomes the current language chosen below.
				if (!holder.checkBox.isChecked()) {
					AppSettings.selectedLanguages.add(items.get(position) + "." + position);
					holder.checkBox.setChecked(true);
				}else if (holder.checkBox.isChecked()) {
					holder.checkBox.setChecked(false);
					// the last remaining language cannot be deselected
					if (AppSettings.selectedLanguages.size() > 1)
						AppSettings.selectedLanguages.remove(items.get(position) + "." + position);
					else
						holder.checkBox.setChecked(true);
				}
				
				
				AppSettings.updateLanguages(context);

				if (AppSettings.selectedLanguages.size() == 1) {
					AppSettings.layoutStyle = 0;
					prefsEditor.putInt("flg_lang_change", 0);
				}

				// The current language is the last list entry, not the tapped row; with
				// ["English.0", "French.2"] the code is 2 and selectedLangIndex is 1.
				String langCodeText = AppSettings.selectedLanguages.get(AppSettings.selectedLanguages
						.size() - 1);
				langCodeText = langCodeText.substring(langCodeText.lastIndexOf(".") + 1);

				int langCode = Integer.parseInt(langCodeText);

				AppSettings.keyboardMode = langCode;
				AppSettings.selectedLangIndex = (AppSettings.selectedLanguages
						.size() - 1);
				setCurrentLanguageName(AppSettings.selectedLanguages
						.get(AppSettings.selectedLanguages.size() - 1));

				AppSettings.layoutStyle = 0;

				prefsEditor.putString("SelectedLanguages", new JSONArray(
						AppSettings.selectedLanguages).toString());
				prefsEditor.putInt("CurrLang", Integer.parseInt(langCodeText));
				prefsEditor.putInt("SelectLang", AppSettings.selectedLangIndex);
				prefsEditor.putString("SelectLangName",
						AppSettings.selectedLangName);
				prefsEditor.putInt("flg_lang_change", AppSettings.layoutStyle);

				// useApply picks between the background write of apply and the synchronous write
				// of commit for every value above.
				if (AppSettings.useApply)
					prefsEditor.apply();
				else
					prefsEditor.commit();
			}
		});

		return convertView;
	}

	static class LanguageHolder {
		protected TextView label;
		protected CheckBox checkBox;
		RelativeLayout container;
		RelativeLayout clickArea;
	}
}
