/*
 * Shows word suggestions that match the prefix being typed and commits the one that is tapped.
 * SuggestionFilter scans the full items list and puts the prefix matches into filtered, which
 * getCount, getItem and getView read. Until the first filter pass, filtered is the same list
 * object as items, so every suggestion is shown. A pass also records the typed word in
 * AppSettings, and a pass with no matches opens the service's no-result panel.
 */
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

public class SuggestionAdapter extends BaseAdapter implements Filterable {
    public SuggestionFilter filter;
    /**
     * Replaced by a new list on each publish; the constructor points it at items.
     */
    public ArrayList<String> filtered = new ArrayList<>();
    Context context;
    ArrayList<String> items = new ArrayList<>();
    private final LayoutInflater inflater;

      public class SuggestionFilter extends Filter {
     private SuggestionFilter() {
                }


          // Keeps the items that start with the typed prefix (leading space ignored)
          @Override
          public FilterResults performFiltering(CharSequence constraint) {
            // Locale.US gives the same case mapping on every device, e.g. "I" always lowers to
            // "i".
            String prefix = constraint.toString().toLowerCase(Locale.US);
        // Only one leading space is removed: " he" becomes "he", but "  he" becomes " he".
        if (prefix.startsWith(" ")) {
            prefix = prefix.substring(1);
        }

           // Filter runs performFiltering on a worker thread, so this static field is written off
           // the UI thread.
           AppSettings.typedWord = prefix;
           FilterResults filterResults = new FilterResults();
            ArrayList source = SuggestionAdapter.this.items;
            int size = source.size();
         ArrayList matches = new ArrayList(size);

            for (int i = 0; i < size; i++) {
              String item = (String) source.get(i);
              // With prefix "he", items "Hello", "help" and "she" give "Hello" and "help"; an
              // empty prefix keeps every item.
              if (item.toLowerCase(Locale.US).startsWith(prefix)) {
                    matches.add(item);
               }
                    }
               filterResults.values = matches;
                filterResults.count = matches.size();
         return filterResults;
               }

          @Override
          public void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<String> resultList = (ArrayList) results.values;

               SuggestionAdapter.this.filtered = resultList;

        // The empty list is still stored and published, so the list clears while the panel is
        // shown.
        if(resultList.size()==0)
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

      public SuggestionAdapter(Context ctx, ArrayList<String> suggestions) {
               this.context = ctx;
               this.items = suggestions;
        this.filtered = suggestions;
            this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               this.filter = new SuggestionFilter();
               }

      @Override
      public String getItem(int position) {
         return this.filtered.get(position);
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
         public long getItemId(int position) {
               return position;
         }

         @Override
         public View getView(final int position, View view, ViewGroup parent) {
              SuggestionHolder suggestionHolder;
             // The holder is kept in the row's tag so recycled rows skip the findViewById lookups.
             if (view == null) {
                  suggestionHolder = new SuggestionHolder();
                  View row = this.inflater.inflate(R.layout.suggestion_row, null);
                  suggestionHolder.label = row.findViewById(R.id.candidate_suggestion_text);
                  suggestionHolder.container = row.findViewById(R.id.container);
                  view = row;
                  row.setTag(suggestionHolder);
              } else {
                  suggestionHolder = (SuggestionHolder) view.getTag();
              }
              suggestionHolder.label.setText( this.filtered.get(position));
              // getItem reads filtered when tapped, not when bound, so the committed word is
              // whatever filtered holds at that position then.
              suggestionHolder.container.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
               SimpleGreenIME.commitSuggestion(SuggestionAdapter.this.getItem(position));
              }
                });

         return view;
           }
       }
