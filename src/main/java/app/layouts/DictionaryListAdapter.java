/*
 * Backs the keyboard's language list. Each item is a name followed by a dot and a numeric language
 * code, and the row shows it without that suffix. Tapping a row calls choose, which writes the
 * code, index and trimmed name into AppSettings statics and SharedPreferences, starts an
 * asynchronous DictionaryLoadTask for the matching dictionary file, resets the running input
 * service's keyboard and redraws the list. The row equal to AppSettings.selectedLangIndex gets the
 * selected border.
 */
package app.layouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tasks.DictionaryLoadTask;
import settings.AppSettings;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.keyboard.views.SimpleGreenIME;

import java.io.File;
import java.util.ArrayList;

public class DictionaryListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList items;
	Context context;
	Typeface typeface;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	public DictionaryListAdapter(Context context, ArrayList items) {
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

	/**
	 * Cuts the name at the first '(' or, if there is none, at the first '.', so "English.1"
	 * becomes "English". It stores that as selectedLangName even when no file exists, and it only
	 * starts the thread-pool load of filesDirPath/dictionaries/<name>.txt when that file is
	 * present.
	 */
	public void loadDictionary(String langName) {

		if (langName.contains("("))
			langName = langName.substring(0, langName.indexOf("(", 0));
		else if (langName.indexOf(".", 0) >= 0)
			langName = langName.substring(0, langName.indexOf(".", 0));

		AppSettings.selectedLangName = langName;

		File file = new File(AppSettings.filesDirPath + "/dictionaries/"
				+ langName + ".txt");

		if (!file.exists())
			return;

		DictionaryLoadTask dictionaryLoader = new DictionaryLoadTask(context);
		dictionaryLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DictionaryHolder holder;

		if (convertView == null) {
			holder = new DictionaryHolder();

			convertView = inflater.inflate(R.layout.dictionary_row_keyboard, null);

			holder.label = convertView.findViewById(R.id.txtFontName);

			convertView.setTag(holder);
		} else {
			holder = (DictionaryHolder) convertView.getTag();
		}

		// The label drops everything from the last dot, so "English (US).3" shows as "English
		// (US)"; an item with no dot makes substring throw.
		holder.label.setText(getItem(position).substring(0, getItem(position).lastIndexOf(".")));
		holder.label.setTypeface(typeface);

		if(AppSettings.selectedLangIndex == position)
        {
            convertView.setBackgroundResource(R.drawable.border_selected);
        }
        else
        {
            convertView.setBackgroundResource(R.drawable.border);
        }

		// The listener is set again on every bind so that a recycled row reports its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				choose(position);
			}
		});

		return convertView;
	}

	/** Makes the language at this position the keyboard's: its letters and its dictionary. */
	public void choose(int position) {
		AppSettings.selectedLangIndex = position;

		// The language code is the text after the last dot parsed as an int, e.g. "English.1"
		// gives 1; a non-numeric suffix throws NumberFormatException.
		int langCode = Integer.parseInt(items.get(
				AppSettings.selectedLangIndex).toString().substring(
						items.get(position).toString().lastIndexOf(".") + 1,
						items.get(position).toString().length()));

		AppSettings.keyboardMode = langCode;

		// loadDictionary sets selectedLangName, so the name saved below is this language's.
		DictionaryListAdapter.this.loadDictionary(items.get(position).toString());
		prefsEditor.putInt("CurrLang", AppSettings.keyboardMode);
		prefsEditor.putInt("SelectLang", AppSettings.selectedLangIndex);
		prefsEditor.putString("SelectLangName",
				AppSettings.selectedLangName);
		prefsEditor.commit();

		((SimpleGreenIME) SimpleGreenIME.inputService).resetKeyboardState();
		// Rebinds the rows so the selected border moves to the new selectedLangIndex.
		notifyDataSetChanged();
	}

	static class DictionaryHolder {
		protected TextView label;
	}
}
