/*
 * Builds one row per language name, labelled with its code from AppSettings.languageCodes. A tap
 * stores the trimmed name in AppSettings through setSelectedText, then passes the row position,
 * not the name, to the shared input service. The AppSettings fields are static, so the stored
 * selection is shared with the rest of the keyboard.
 */
package app.layouts;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import settings.AppSettings;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.keyboard.views.SimpleGreenIME;

import java.util.ArrayList;

/**
 * The keyboard's language panel: lists language names; a tap stores the chosen name and switches
 * either the speech language or the keyboard language, depending on AppSettings.afterSpace.
 */
public class LanguagePanelAdapter extends BaseAdapter {
   Context context;
   int columns;
   ArrayList<String> items;
    private LayoutInflater inflater;

  public LanguagePanelAdapter(Context context, ArrayList<String> items, int listWidth) {
      this.context=context;
      this.items=items;

      // Integer division, so a listWidth of 300 gives 100 and 301 also gives 100.
      this.columns=listWidth/3;
      this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getItem(int position) {
        return this.items.get(position);
    }

    // Strips a trailing "(code)" or extension part before storing the selection
    public void setSelectedText(String name) {
        // "(" is checked first, so "French(fr)" becomes "French", and "Hindi.txt" becomes "Hindi"
        // only when there is no "(". Any space before the cut is kept: "French (fr)" becomes
        // "French ".
        if (name.contains("(")) {
            name = name.substring(0, name.indexOf("(", 0));
        } else if (name.indexOf(".", 0) >= 0) {
            name = name.substring(0, name.indexOf(".", 0));
        }
        if (AppSettings.afterSpace) {
            AppSettings.selectedSpeakLangName = name;
        } else {
            AppSettings.languageName = name;
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Colour and text size are set only when a row is first inflated, so a recycled row keeps
        // the size it was created with.
        if (view == null) {
            ItemHolder holder = new ItemHolder();
            view = this.inflater.inflate(R.layout.languagerows, null);
            holder.label = view.findViewById(R.id.emojiInnerText);
            holder.label.setTextColor(Color.WHITE);
            holder.label.setTextSize(AppSettings.suggestionTextSize);
            view.setTag(holder);
        }
        ItemHolder rowHolder = (ItemHolder) view.getTag();
        String item = this.items.get(position);

        // A name with no code entry is shown with "en", e.g. "Klingon(en)", while "French" with
        // code "fr" shows "French(fr)".
        String code = AppSettings.languageCodes.get(item);
        if (code == null) {
            code = "en";
        }
        rowHolder.label.setText(item + "(" + code + ")");
        // The listener is set again on every bind so a recycled row captures its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw item is stored, not the label, so the code suffix added above never
                // reaches setSelectedText.
                LanguagePanelAdapter.this.setSelectedText(LanguagePanelAdapter.this.items.get(position).toString());
                if (AppSettings.afterSpace) {
                    ((SimpleGreenIME) SimpleGreenIME.inputService).applySpeechLanguage(position);
                } else {
                    ((SimpleGreenIME) SimpleGreenIME.inputService).selectLanguage(position);
                }
            }
        });
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    static class ItemHolder {
        protected TextView label;

        ItemHolder() {
        }
    }
}
