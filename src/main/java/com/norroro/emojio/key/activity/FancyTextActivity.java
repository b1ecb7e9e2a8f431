/*
 * Shows a list of styled renderings of the user's text and lets the user copy, share or send one
 * of them. The typed text and the selected style tab (1–3) live in currentText and styleIndex.
 * Every edit, clear or tab switch passes both to FancyTextAdapter through setPattern, so the list
 * re-renders. While the input is empty, the placeholder "font style" is rendered instead. Tapping
 * a row reads the text it shows and opens a dialog whose buttons pass that string to
 * AppInitializer helpers.
 */
package com.norroro.emojio.key.activity;

import app.layouts.FancyTextAdapter;

import F5.FancyTextHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.keyboard.common.AppInitializer;

import ads.AdSupportedActivity;
import ads.AdManager;

public class FancyTextActivity extends AppCompatActivity implements AdSupportedActivity {
    /**
     * Tab views for the three style modes: the TextViews carry the selected highlight and the
     * LinearLayouts receive the taps.
     */
    TextView styleOneText;
    LinearLayout styleOneLayout;
    TextView styleTwoText;
    LinearLayout styleTwoLayout;
    TextView styleThreeText;
    LinearLayout styleThreeLayout;
    public FancyTextHelper fontHelper;

    EditText inputText;
    ImageView clearButton;
    ListView fontListView;
    FancyTextAdapter fontAdapter;
    /**
     * Placeholder text rendered whenever the input is empty; the clear button and the text watcher
     * both reset to it.
     */
    String currentText = "font style";
    /**
     * Current style tab, one of 1, 2 or 3; it starts at 1, the value the first tab's listener also
     * sets.
     */
    int styleIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fancy_text);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showAd();

        ((TextView) this.findViewById(R.id.text_toolbar_heading)).setText("Fancy Text");
        this.findViewById(R.id.imgBack).setOnClickListener(this::goBack);
        this.findViewById(R.id.img_keyboard_test).setOnClickListener(this::openKeyboardTest);

        this.styleOneText = (TextView) findViewById(R.id.tv_style1_txt);
        this.styleTwoText = (TextView) findViewById(R.id.tv_style2_txt);
        this.styleThreeText = (TextView) findViewById(R.id.tv_style3_txt);
        this.styleOneLayout = (LinearLayout) findViewById(R.id.lay_style1);
        this.styleTwoLayout = (LinearLayout) findViewById(R.id.lay_style2);
        this.styleThreeLayout = (LinearLayout) findViewById(R.id.lay_style3);

        this.inputText = (EditText) findViewById(R.id.et_input_text);
        this.clearButton = (ImageView) findViewById(R.id.img_clear_text);
        this.fontListView = (ListView) findViewById(R.id.lv_font_list);
        fontHelper = new FancyTextHelper(this);
        // The adapter gets the style tables from AppInitializer together with the starting text
        // and style, so the list already shows the placeholder before anything is typed.
        fontAdapter = new FancyTextAdapter(this, AppInitializer.fontStyles, AppInitializer.fontStyleNames, currentText, styleIndex);
        this.fontListView.setAdapter(fontAdapter);
        this.fontListView.setOnItemClickListener(new FontItemClickListener());
        this.inputText.addTextChangedListener(new FontTextWatcher());
        this.clearButton.setOnClickListener(new ClearTextListener());
        // Each tab listener highlights its own TextView, resets the other two to no background
        // (resource 0 clears it) and the plain colour, then re-renders with its style index. The
        // three handlers differ only in which view is highlighted and which index is set.
        this.styleOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleOneText.setBackgroundResource(R.drawable.btn_style_selected_bg);
                styleOneText.setTextColor(getResources().getColor(R.color.colorSurface));
                styleTwoText.setBackgroundResource(0);
                styleTwoText.setTextColor(getResources().getColor(R.color.colorOnBackground));
                styleThreeText.setBackgroundResource(0);
                styleThreeText.setTextColor(getResources().getColor(R.color.colorOnBackground));
                styleIndex = 1;
                fontAdapter.setPattern(currentText, styleIndex);
            }
        });

        this.styleTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleOneText.setBackgroundResource(0);
                styleOneText.setTextColor(getResources().getColor(R.color.colorOnBackground));
                styleTwoText.setBackgroundResource(R.drawable.btn_style_selected_bg);
                styleTwoText.setTextColor(getResources().getColor(R.color.colorSurface));
                styleThreeText.setBackgroundResource(0);
                styleThreeText.setTextColor(getResources().getColor(R.color.colorOnBackground));
                styleIndex = 2;
                fontAdapter.setPattern(currentText, styleIndex);
            }
        });

        this.styleThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleOneText.setBackgroundResource(0);
                styleOneText.setTextColor(getResources().getColor(R.color.colorOnBackground));
                styleTwoText.setBackgroundResource(0);
                styleTwoText.setTextColor(getResources().getColor(R.color.colorOnBackground));
                styleThreeText.setBackgroundResource(R.drawable.btn_style_selected_bg);
                styleThreeText.setTextColor(getResources().getColor(R.color.colorSurface));
                styleIndex = 3;
                fontAdapter.setPattern(currentText, styleIndex);
            }
        });

    }

    private void goBack(View view) {
        super.onBackPressed();
    }

    private void openKeyboardTest(View view) {
        Intent intent=new Intent(this,KeyboardTestActivity.class);
        startActivity(intent);
    }

    private void showAd() {
        AdManager.getInstance().forPlacement(4).show(this, 1000);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        // Menu handling is left entirely to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Keeps currentText in step with the EditText and re-renders on every change; only
     * onTextChanged does any work.
     */
    class FontTextWatcher implements TextWatcher {
        FontTextWatcher() {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When the field is empty, the placeholder replaces the empty string, so the list
            // never renders blank text; setPattern below still runs with the placeholder.
            currentText = s.toString();
            if (inputText.getText().toString().isEmpty()) {
                currentText = "font style";
            } else {
                fontAdapter.setPattern(currentText, styleIndex);
            }
            Log.e("====", "onTextChanged1: " + styleIndex);
            fontAdapter.setPattern(currentText, styleIndex);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    }

    /**
     * Resets to the placeholder and empties the field. Setting the text also fires
     * FontTextWatcher, which lands on the same placeholder; the explicit setPattern and
     * notifyDataSetChanged then make sure the list refreshes.
     */
    class ClearTextListener implements View.OnClickListener {
        ClearTextListener() {}

        @Override
        public void onClick(View view) {
            currentText = "font style";
            inputText.setText(null);
            Log.e("====", "onTextChanged2: " + styleIndex);
            fontAdapter.setPattern(currentText, styleIndex);
            fontAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Opens an action dialog for the tapped row. What is copied, shared or sent is the text the
     * row shows, not its position or id.
     */
    public class FontItemClickListener implements AdapterView.OnItemClickListener {
        FontItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the styled text from the tapped row's TextView. The result of toString() is
            // never null.
            TextView textView = view.findViewById(R.id.fancyFont);
            String text = textView.getText().toString();
            if (text == null) {
                Toast.makeText(FancyTextActivity.this, "Please Select Text ...", Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog can be cancelled, so a back press or an outside tap closes it as well as
            // the cancel icon. Copy and share close it after acting, while send leaves it open.
            final Dialog dialog = new Dialog(FancyTextActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_fancy_keyboard);
            dialog.setCancelable(true);
            // A new set of listeners is built for each dialog, each holding this row's text, so
            // the buttons always act on the string that was tapped.
            dialog.findViewById(R.id.layCoppy).setOnClickListener(new CopyTextListener(text, dialog));
            dialog.findViewById(R.id.layShare).setOnClickListener(new ShareTextListener(text, dialog));
            dialog.findViewById(R.id.laySend).setOnClickListener(new SendTextListener(text));
            dialog.findViewById(R.id.imgDialogCancel).setOnClickListener(new CancelDialogListener(dialog));
            dialog.show();
        }

        /**
         * Holds the row text and its dialog so the share action can close the dialog after passing
         * the text on.
         */
        class ShareTextListener implements View.OnClickListener {

            final String text;
            final Dialog dialog;

            ShareTextListener(String text, Dialog dialog) {
                this.text = text;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                AppInitializer.shareText(FancyTextActivity.this, text);
                dialog.dismiss();
            }
        }

        class CopyTextListener implements View.OnClickListener {
            final String text;

            final Dialog dialog;

            CopyTextListener(String text, Dialog dialog) {
                this.text = text;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                AppInitializer.copyText(FancyTextActivity.this, text);
                // The confirmation toast is shown after AppInitializer.copyText returns, then the
                // dialog closes.
                Toast.makeText(FancyTextActivity.this, "Text Coppied", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }

        class SendTextListener implements View.OnClickListener {
            final String text;

            SendTextListener(String text) {
                this.text = text;
            }

            @Override
            public void onClick(View v) {
                AppInitializer.sendText(FancyTextActivity.this, text);
            }
        }

        /**
         * Only closes the dialog; nothing is copied, shared or sent.
         */
        class CancelDialogListener implements View.OnClickListener {
            final Dialog dialog;

            CancelDialogListener(Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }


    }

}
