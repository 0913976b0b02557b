package app.condition.editor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import zalletor.goldenhourapp.StringIds;

class AdsItemClickListener implements AdapterView.OnItemClickListener
{
	private final ListView listView;
	final AdsDialogFragment owner;

    AdsItemClickListener(AdsDialogFragment adsdialogfragment, ListView listview)
    {
    	listView = listview;
        owner = adsdialogfragment;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Positions are made relative to the first list entry. Entry 0 opens market_link_pro,
        // entry 1 calls getDialog().dismiss(), and any other entry does nothing. adsdialog_labels
        // order must match.
        i -= listView.getHeaderViewsCount();
        if(i == 0)
        {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(owner.getResources().getString(StringIds.market_link_pro)));
            owner.startActivity(intent);
        } else
        if(i == 1)
            owner.getDialog().dismiss();
    }
}
