/*
 * Shows each word as one cell in the suggestion strip. Colour and text size come from AppSettings
 * only when a cell is first inflated. Width, height, padding and text are set again on every bind,
 * so recycled cells always get those current values.
 */
package app.layouts;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import settings.AppSettings;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.emoji.EmojiTextView;

import java.util.ArrayList;

/**
 * The suggestion strip: shows each word as one cell; styling comes from AppSettings when the view
 * is first created.
 */
public class SuggestionStripAdapter extends BaseAdapter {

    Context context;
    int itemWidth;
    int columns;
    ArrayList<String> items;
    private LayoutInflater inflater;

    public SuggestionStripAdapter(Context context, ArrayList<String> items, int itemWidth, int listWidth) {
        this.context=context;
        this.items=items;
        this.itemWidth=itemWidth;
        // Integer division, e.g. a listWidth of 900 gives 300.
        this.columns=listWidth/3;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiHolder holder;

        // Later changes to the AppSettings colour or size do not reach cells that are recycled.
        if (convertView == null) {
            holder = new EmojiHolder();
            convertView = inflater.inflate(R.layout.emoji_row, null);
            holder.label = convertView.findViewById(R.id.emojiInnerText);
            holder.label.setTextColor(AppSettings.textColorCode);
            holder.label.setTextSize(AppSettings.suggestionTextSize);
            convertView.setTag(holder);
        } else {
            holder = (EmojiHolder) convertView.getTag();
        }

        // Wrap width lets each cell fit its word; setPadding takes pixels, so 18 is not scaled for
        // screen density.
        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        holder.label.setLayoutParams(params);
        holder.label.setPadding(18,0,18,0);

        String text = items.get(position);
        holder.label.setText(text);

        convertView.setBackgroundColor(Color.TRANSPARENT);

        return convertView;
    }

    static class EmojiHolder {

        protected EmojiTextView label;
    }
}
