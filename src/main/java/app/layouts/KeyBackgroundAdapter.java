/*
 * A RecyclerView adapter for key background tiles, where each KeyBackgroundItem supplies a
 * drawable resource and a selected flag that controls its check mark. A tap shows an ad through
 * AdHelper and stores the tile's resource in two preference files. It then marks only the tapped
 * item as selected and shows a custom toast. Finally it sets ThemePickerFragment.dialogShown,
 * invalidates the keyboard and rebinds the list.
 */
package app.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdHelper;
import app.background.ThemePickerFragment;
import app.models.KeyBackgroundItem;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.keyboard.common.CustomTextView;
import com.norroro.emojio.key.keyboard.views.SimpleGreenIME;

import java.util.List;

public class KeyBackgroundAdapter extends RecyclerView.Adapter {
    private final List items;
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private int selectedIndex = 0;
    /**
     * Static and shared across all instances: true after a tap on position 0, false after a tap on
     * any other position.
     */
    public static boolean isDefaultSelected;
    private AdHelper keyboardHelper;

    public KeyBackgroundAdapter(List items, Context context) {
        this.items = items;
        this.context = context;

        prefs = context.getSharedPreferences("photo_keyboard", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // AdHelper receives the context cast to Activity, so building this adapter with any other
        // Context throws ClassCastException.
        keyboardHelper = new AdHelper((Activity) this.context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder, so the cast to KeyBackgroundHolder holds.
        bindHolder((KeyBackgroundHolder) holder, position);
    }

    public void bindHolder(final KeyBackgroundAdapter.KeyBackgroundHolder holder, final int position) {
        final KeyBackgroundItem item = (KeyBackgroundItem)items.get(position);
        holder.backgroundView.setBackgroundResource(item.getBackgroundRes());

        // Visibility follows the model flag, so a recycled holder shows the check only for the
        // selected item.
        if(item.isSelected())
            holder.checkView.setVisibility(View.VISIBLE);
        else
            holder.checkView.setVisibility(View.GONE);

        holder.itemView.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                keyboardHelper.show();

                // The resource id is also saved in the separate MYPREF file under "item", using
                // apply so the write happens in the background.
                SharedPreferences.Editor editor = context.getSharedPreferences("MYPREF", Context.MODE_PRIVATE).edit();
                editor.putInt("item", item.getBackgroundRes());
                editor.apply();

                if (position == 0) {
                    isDefaultSelected = true;
                } else {
                    isDefaultSelected = false;
                }

                // Only the tapped index keeps selected=true, and the notifyDataSetChanged at the
                // end rebinds every row so each check mark follows these flags.
                for (int x = 0; x < KeyBackgroundAdapter.this.items.size(); x++) {
                    if (x == position) {
                        holder.checkView.setVisibility(View.VISIBLE);
                        ((KeyBackgroundItem) KeyBackgroundAdapter.this.items.get(x)).setSelected(true);
                    } else {
                        ((KeyBackgroundItem) KeyBackgroundAdapter.this.items.get(x)).setSelected(false);
                        holder.checkView.setVisibility(View.GONE);
                    }
                }

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View toastLayout = inflater.inflate(R.layout.custom_toast, (ViewGroup) holder.itemView.findViewById(R.id.custom_toast_container));
                CustomTextView text = toastLayout.findViewById(R.id.tvToast);
                text.setText("Key Apply Successfully");

                Toast toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.setView(toastLayout);
                toast.show();

                // commit writes synchronously, so key_bg is stored before invalidateKeyboard runs.
                prefsEditor.putInt("key_bg", item.getBackgroundRes());
                prefsEditor.commit();
                ThemePickerFragment.dialogShown = true;
                SimpleGreenIME.invalidateKeyboard();
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public KeyBackgroundHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated against parent without attaching, so the RecyclerView's layout params are
        // applied to the tile.
        return new KeyBackgroundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.key_background_item, parent, false));
    }

    public class KeyBackgroundHolder extends RecyclerView.ViewHolder {
        public ImageView backgroundView;
        public ImageView checkView;

        public KeyBackgroundHolder(final View view) {
            super(view);
            this.backgroundView = view.findViewById(R.id.imgBg);
            this.checkView = view.findViewById(R.id.imgCheck);


        }
    }
}
