/*
 * Filters place suggestions for an autocomplete field. performFiltering fetches places through the
 * adapter's dialog, and publishResults replaces the adapter's items with the result.
 */
package app.condition.editor;

import android.widget.Filter;

import java.util.List;

class SearchFilter extends Filter {
    final PlaceSuggestionAdapter owner;

    SearchFilter(PlaceSuggestionAdapter adapter) {
        owner = adapter;
    }

    protected Filter.FilterResults performFiltering(CharSequence charseq) {
        Filter.FilterResults filterresults = new Filter.FilterResults();
        // Queries of 0 or 1 characters, and a query equal to the last one stored in nameText,
        // return zero results, which makes publishResults clear the list; typing "ab" fetches, and
        // "ab" again yields an empty list.
        if (charseq != null && charseq.toString().length() > 1 && !owner.dialog.nameText.equals(charseq.toString())) {
            owner.dialog.nameText = charseq.toString();
            List list = owner.dialog.fetchPlaces(charseq.toString());
            filterresults.values = list;
            if (list != null) {
                filterresults.count = list.size();
            } else {
                filterresults.count = 0;
            }
        } else {
            filterresults.values = null;
            filterresults.count = 0;
        }
        return filterresults;
    }

    protected void publishResults(CharSequence charseq, Filter.FilterResults filterresults) {
        if (filterresults != null && filterresults.count > 0) {
            owner.clear();
            owner.addAll((List) filterresults.values);
        } else {
            owner.clear();
        }
    }
}
