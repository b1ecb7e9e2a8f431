package app.layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import settings.AppSettings;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.keyboard.views.SimpleGreenIME;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the stored suggestions that begin with the text being composed; tapping one commits it
 * through the input service.
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {
    public SuggestionFilter filter;
    public ArrayList<String> filtered = new ArrayList<>();
    Context context;
    ArrayList<String> items = new ArrayList<>();
    private final LayoutInflater inflater;

      public class SuggestionFilter extends Filter {
     private SuggestionFilter() {
                }


          // Keeps the items that start with the typed prefix (leading space ignored)
          @Override
          public FilterResults performFiltering(CharSequence charSequence) {
            // Lower-casing in Locale.US avoids locale-specific case rules when comparing with the
            // items, which get the same treatment.
            String lowerCase = charSequence.toString().toLowerCase(Locale.US);
        // Only one leading space is removed.
        if (lowerCase.startsWith(" ")) {
            lowerCase = lowerCase.substring(1);
        }

           // Saves the normalized prefix as the current composed text as a side effect of
           // filtering.
           AppSettings.typedWord = lowerCase;
           FilterResults filterResults = new FilterResults();
            ArrayList source = SuggestionAdapter.this.items;
            int size = source.size();
         ArrayList matches = new ArrayList(size);

            // Keeps the source order and any duplicates; an empty prefix matches every item.
            for (int i = 0; i < size; i++) {
              String str = (String) source.get(i);
              if (str.toLowerCase(Locale.US).startsWith(lowerCase)) {
                    matches.add(str);
               }
                    }
               filterResults.values = matches;
                filterResults.count = matches.size();
         return filterResults;
               }

          @Override
          public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            ArrayList<String> resultList = (ArrayList) filterResults.values;

               SuggestionAdapter.this.filtered = resultList;

        // When nothing matches, the input service is told to show its suggestion list.
        if(((ArrayList) filterResults.values).size()==0)
    {
        ((SimpleGreenIME) SimpleGreenIME.inputService).showNoResultPanel();

        }

               SuggestionAdapter.this.notifyDataSetChanged();

                }
          }

        static class SuggestionHolder {
             TextView label;

            LinearLayout container;
             SuggestionHolder() {
              }
       }

      /**
       * filtered starts as the same list object as items, so every suggestion is shown until the
       * first filter result arrives.
       */
      public SuggestionAdapter(Context ctx, ArrayList<String> suggestions) {
               this.context = ctx;
               this.items = suggestions;
        this.filtered = suggestions;
            this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               this.filter = new SuggestionFilter();
               }

      @Override
      public String getItem(int i) {
         return this.filtered.get(i);
           }

         @Override
         public int getCount() {
        return this.filtered.size();
           }

          @Override
          public Filter getFilter() {
       return this.filter;
           }

         @Override
         public long getItemId(int i) {
               return (long) i;
         }

         @Override
         public View getView(final int i, View view, ViewGroup viewGroup) {
              SuggestionHolder suggestionHolder;
             if (view == null) {
                  suggestionHolder = new SuggestionHolder();
                  View row = this.inflater.inflate(R.layout.suggestion_row, null);
                  suggestionHolder.label = (TextView) row.findViewById(R.id.candidate_suggestion_text);
                  suggestionHolder.container = row.findViewById(R.id.container);
                  view = row;
                  row.setTag(suggestionHolder);
              } else {
                  suggestionHolder = (SuggestionHolder) view.getTag();
              }
              suggestionHolder.label.setText( this.filtered.get(i));
              suggestionHolder.container.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
               // Reads the item at click time, so it commits what filtered holds at that position
               // then.
               SimpleGreenIME.commitSuggestion(SuggestionAdapter.this.getItem(i));
              }
                });

         return view;
           }
       }
