/*
 * Backs the keyboard toolbar. Each row is a button whose icon is fixed by its position, 0 through
 * 4, and a tap calls switchPanel on the running input service with that position. The item strings
 * only decide the row count, since their text is not displayed.
 */
package app.layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.keyboard.views.SimpleGreenIME;

import java.util.ArrayList;

public class ToolbarButtonAdapter extends BaseAdapter {
	ArrayList items;
	Context context;
	private LayoutInflater inflater;

	public ToolbarButtonAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;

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
		ButtonHolder holder;

		if (convertView == null) {
			holder = new ButtonHolder();

			// Inflated with a null root, so the layout params on the row's XML root are not
			// applied.
			convertView = inflater.inflate(R.layout.toolbar_button_row, null);

			holder.button = convertView.findViewById(R.id.toolbarButton);

			convertView.setTag(holder);
		} else {
			holder = (ButtonHolder) convertView.getTag();
		}

		// A position above 4 gets no icon here, so a recycled button at such a position keeps the
		// icon it had before.
		if (position == 0)
            holder.button.setBackgroundResource(R.drawable.ic_action_settings);
        else if (position == 1)
            holder.button.setBackgroundResource(R.drawable.ic_toolbar_1);
		else if (position == 2)
			holder.button.setBackgroundResource(R.drawable.ic_toolbar_2);

        else if (position == 3)
            holder.button.setBackgroundResource(R.drawable.ic_action_keyboard);
        else if (position == 4)
            holder.button.setBackgroundResource(R.drawable.ic_toolbar_4);
		
		// The listener is replaced on every bind so that a recycled button passes its new
		// position.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SimpleGreenIME) SimpleGreenIME.inputService).switchPanel(position);
			}
		});

		return convertView;
	}

	

	static class ButtonHolder {
		protected Button button;
	}
}
