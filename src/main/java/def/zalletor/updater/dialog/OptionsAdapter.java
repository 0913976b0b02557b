/*
 * Presents the update dialog's choices as one flat list: every download from the metadata first,
 * then the extra action strings. Each row uses the two-line system list layout, filled from a
 * download's caption and description or from the string. Each row is tagged with its position.
 */
package def.zalletor.updater.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import def.zalletor.updater.loader.UpdateMetadata.Download;

import java.util.List;

class OptionsAdapter extends BaseAdapter {
    final UpdateDialog owner;
    private List downloads;
    private List extras;

    public OptionsAdapter(UpdateDialog updateDialog, List downloads, List extras) {
        owner = updateDialog;
        this.downloads = downloads;
        this.extras = extras;
    }

    @Override
    public int getCount() {
        return downloads.size() + extras.size();
    }

    @Override
    public Object getItem(int position) {
        // With 2 downloads and 2 extras, positions 0 and 1 return downloads, 2 and 3 return extras
        // 0 and 1, and anything else, such as -1 or 4, returns null.
        if (position >= 0 && position < downloads.size()) {
            return downloads.get(position);
        } else if (position >= downloads.size() && position < getCount()) {
            return extras.get(position - downloads.size());
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it only identifies a row within the current two lists.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The inflater comes from the owning dialog's activity, so rows can only be built while
        // that fragment is attached.
        LayoutInflater inflater = (LayoutInflater) owner.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Object item = getItem(position);
        if (item instanceof String) {
            // Extra actions are plain strings, shown on the first line with the second line
            // hidden.
            view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            ((TextView) view.findViewById(android.R.id.text2)).setVisibility(View.GONE);
            ((TextView) view.findViewById(android.R.id.text1)).setText((String) item);
        } else if (item instanceof Download && (((Download) item).description == null || ((Download) item).description
                .trim().length() == 0)) {
            // A download whose description is null or blank shows only its caption, so no empty
            // second line appears.
            view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            ((TextView) view.findViewById(android.R.id.text2)).setVisibility(View.GONE);
            ((TextView) view.findViewById(android.R.id.text1)).setText(((Download) item).caption);
        } else if (item instanceof Download) {
            // Otherwise the caption fills the first line and the description the second.
            view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            ((TextView) view.findViewById(android.R.id.text1)).setText(((Download) item).caption);
            ((TextView) view.findViewById(android.R.id.text2)).setText(((Download) item).description);
        } else {
            view = null;
        }

        if (view != null) {
            // The tag stores the row's position as an Integer.
            view.setTag(Integer.valueOf(position));
        }

        return view;
    }
}
