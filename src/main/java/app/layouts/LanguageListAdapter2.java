package app.layouts;

import android.content.Context;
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
 * Lists language names; a tap stores the chosen name and switches either the speech language or
 * the keyboard language, depending on AppSettings.afterSpace.
 */
public class LanguageListAdapter2 extends BaseAdapter {
   Context context;
   int columns;
   ArrayList<String> items;
    private LayoutInflater inflater;

  public LanguageListAdapter2(Context ctx, ArrayList<String> arrayList, int i) {
      this.context=ctx;
      this.items=arrayList;

      // Integer division, so for example 10 gives 3 columns and any value below 3 gives 0.
      int columnCount=i/3;
      this.columns=columnCount;
      this.inflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
    }

    @Override
    public String getItem(int i) {
        return this.items.get(i);
    }

    // Strips a trailing "(code)" or extension part before storing the selection
    public void setSelectedText(String str) {
        // "(" is checked before ".", so "English(en).x" becomes "English"; a string with neither
        // is stored unchanged.
        if (str.contains("(")) {
            str = str.substring(0, str.indexOf("(", 0));
        } else if (str.indexOf(".", 0) >= 0) {
            str = str.substring(0, str.indexOf(".", 0));
        }
        // afterSpace chooses which setting gets the selection, and the same flag chooses the
        // service call in the click handler.
        if (AppSettings.afterSpace) {
            AppSettings.selectedSpeakLangName = str;
        } else {
            AppSettings.languageName = str;
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final int position = i;
        if (view == null) {
            ItemHolder holder = new ItemHolder();
            view = this.inflater.inflate(R.layout.languagerows, null);
            TextView textView = view.findViewById(R.id.emojiInnerText);
            holder.label = textView;
            // -1 is the int value of opaque white.
            textView.setTextColor(-1);
            holder.label.setTextSize((float) AppSettings.suggestionTextSize);
            view.setTag(holder);
        }
        ItemHolder rowHolder = (ItemHolder) view.getTag();
        String item = AppSettings.afterSpace ? this.items.get(i) : this.items.get(i);

        // Names missing from languageCodes are shown with the code "en".
        String str = AppSettings.languageCodes.get(item);
        if (str == null) {
            str = "en";
        }
        // The label is shown as name(code), so setSelectedText removes the suffix again.
        rowHolder.label.setText(item + "(" + str + ")");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler uses the captured position, so it matches the row even after the
                // view is reused.
                LanguageListAdapter2.this.setSelectedText(LanguageListAdapter2.this.items.get(position).toString());
                if (AppSettings.afterSpace) {
                    ((SimpleGreenIME) SimpleGreenIME.inputService).applySpeechLanguage(position);
                } else {
                    ((SimpleGreenIME) SimpleGreenIME.inputService).selectLanguage(position);
                }
            }
        });
        view.setBackgroundColor(0);
        return view;
    }

    static class ItemHolder {
        protected TextView label;

        ItemHolder() {
        }
    }
}
