/*
 * Renders the adapter's replacement text in one of three styles, chosen by mode: mode 1 puts it
 * into a decoration template, mode 2 maps its letters through a letter-style alphabet, and mode 3
 * shows it above an alternate line. The row count comes from texts, but each row's content comes
 * from AppInitializer tables or alternates at the same position, so those tables need at least as
 * many entries as texts. setPattern swaps the text and style for all rows at once and triggers a
 * redraw.
 */
package app.layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.FancyTextActivity;
import com.norroro.emojio.key.keyboard.common.AppInitializer;

public class FancyTextAdapter extends BaseAdapter {
    Context context;
    int mode;
    String replacement;
    /**
     * Only sets the row count and the value getItem returns; no row draws its string.
     */
    private final String[] texts;
   /**
    * Read only in mode 3, indexed by row position.
    */
   private final String[] alternates;
    private final LayoutInflater inflater;


   private static class StyledTextHolder {
         public  TextView label;

       private StyledTextHolder() {
           }
      }

   private static class PlainTextHolder {
        public  TextView label;
        private PlainTextHolder() {
       }
    }

    public FancyTextAdapter(FancyTextActivity activity, String[] texts, String[] alternates, String replacement, int mode) {
       this.context = activity;
        this.texts = texts;
      this.alternates = alternates;
      this.mode = mode;
      this.replacement = replacement;
      this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Replaces each letter a-z with its entry in the given alphabet, other characters are kept
    private String transliterate(char[] chars, String[] alphabet) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            // Only offsets 0 to 25 from 'a' index into the alphabet; uppercase letters, digits
            // and symbols are kept as they are.
            int offset=chars[i] - 'a';
            if ( offset>= 0 && offset <= 25) {
                // Each alphabet entry is a String, so one letter can become several characters and
                // the output can be longer than the input.
                stringBuffer.append(alphabet[offset]);
            } else {
                stringBuffer.append(chars[i]);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * One replacement and one mode apply to every row; notifyDataSetChanged makes the list call
     * getView again with the new values.
     */
    public void setPattern(String replacement, int mode) {
        this.replacement = replacement;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.texts.length;
    }

    @Override
    public Object getItem(int position) {
        return this.texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each branch inflates a fresh row rather than reusing view; with any other mode value the
        // view argument is returned as received.
        if (this.mode == 1) {
            StyledTextHolder templateHolder = new StyledTextHolder();
            view = this.inflater.inflate(R.layout.fancytext_inner, null);
            TextView label = view.findViewById(R.id.fancyFont);
            templateHolder.label = label;
            // Every "abc" in the template is replaced, so a template such as "*abc*" with
            // replacement "hi" shows "*hi*".
            label.setText(AppInitializer.decorationTemplates[position].replace("abc", this.replacement));
        } else if (this.mode == 2) {
            StyledTextHolder alphabetHolder = new StyledTextHolder();
            view = this.inflater.inflate(R.layout.fancytext_inner, null);
            TextView label = view.findViewById(R.id.fancyFont);
            alphabetHolder.label = label;
            // Lowercasing first lets uppercase input be styled too: "Hi!" becomes "hi!", giving
            // alphabet[7] + alphabet[8] + "!".
            label.setText(transliterate(this.replacement.toLowerCase().toCharArray(), AppInitializer.letterStyles[position]));
        } else if (this.mode == 3) {
            PlainTextHolder plainHolder = new PlainTextHolder();
            view = this.inflater.inflate(R.layout.fancytext_inner, null);
            TextView label = view.findViewById(R.id.fancyFont);
            plainHolder.label = label;
            // This is the only branch that stores its holder as the view tag.
            label.setText(this.replacement + "\n" + this.alternates[position]);
            view.setTag(plainHolder);
        }
        return view;
    }
}
