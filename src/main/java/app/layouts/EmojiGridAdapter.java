/*
 * Items hold drawable resource names and the emojis array holds the matching text emoji by
 * position, so both must cover the same positions. The mode given to the constructor picks which
 * commit method of the input service receives a tapped position. Rows are recycled through
 * RowHolder, but the emoji views are looked up again on each bind.
 */
package app.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import settings.AppSettings;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.emoji.EmojiTextView;
import com.norroro.emojio.key.keyboard.views.SimpleGreenIME;

import java.util.ArrayList;

/**
 * Emoji grid that shows either text emoji or drawable images, chosen by AppSettings.emojiSupport;
 * a tap commits through the running input service.
 */
public class EmojiGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList items;
	Context context;
	/**
	 * Holds the most recently bound row's views only, because every getView overwrites it along
	 * with imageView.
	 */
	EmojiTextView emojiText;
	int mode;
	ImageView imageView;
	String[] emojis;

	public EmojiGridAdapter(Context context, ArrayList items, String[] emojiText, int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
		this.emojis = emojiText;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Looks up a drawable resource id by name in this app's package; an unknown name gives 0.
	 */
	public int getDrawableId(String name, Class type){
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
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
		RowHolder holder;

		if (convertView == null) {
			holder = new RowHolder();

			convertView = inflater.inflate(R.layout.emoji_row, null);

			convertView.setTag(holder);
		} else {
			holder = (RowHolder)convertView.getTag();
		}
		// Only the layout is kept in the holder, so these two views are found again on every bind.
		emojiText = convertView.findViewById(R.id.emojiText);
		imageView = convertView.findViewById(R.id.emojiImage);
		holder.layout = convertView.findViewById(R.id.img_layout_pip);
		// Cleared on every bind, so the row background is transparent whatever state a recycled
		// view had.
		holder.layout.setBackgroundColor(Color.TRANSPARENT);

		if (AppSettings.emojiSupport) {
			emojiText.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		} else {
			emojiText.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}

		if (AppSettings.emojiSupport) {
			emojiText.setText(emojis[position]);
		} else {
			imageView.setBackgroundResource(getDrawableId(getItem(position), Drawable.class));
		}
		
		// Returning true consumes every event, ACTION_DOWN included, so the rest of the gesture
		// reaches this listener and ACTION_UP commits the position.
		convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_UP:
                        // Modes 0 to 4 map to the symbol, emoticon, primary, secondary and
                        // tertiary commit methods; with any other mode a tap commits nothing.
                        if (mode == 0) {
							((SimpleGreenIME) SimpleGreenIME.inputService).commitSymbol(position);
						} else if (mode == 1) {
							((SimpleGreenIME) SimpleGreenIME.inputService).commitEmoticon(position);
						} else if (mode == 2) {
							((SimpleGreenIME) SimpleGreenIME.inputService).commitPrimarySymbol(position);
						} else if (mode == 3) {
                            ((SimpleGreenIME) SimpleGreenIME.inputService).commitSecondarySymbol(position);
                        } else if (mode == 4) {
                            ((SimpleGreenIME) SimpleGreenIME.inputService).commitTertiarySymbol(position);
                        }
                        break;
                }

                return true;
            }
        });

		return convertView;
	}

    class RowHolder {
		RelativeLayout layout;
	}
}
