/*
 * Opens the URL for a tapped option row with an ACTION_VIEW intent.
 */
package app.condition.editor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import zalletor.goldenhourapp.StringResources;

class UseProItemClickListener implements AdapterView.OnItemClickListener
{
	private final ListView listView;
	final UseProFragment owner;

    UseProItemClickListener(UseProFragment useprofragment, ListView listview)
    {
    	listView = listview;
        owner = useprofragment;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        String as[] = owner.getResources().getStringArray(StringResources.useProActions);
        Intent intent = new Intent("android.intent.action.VIEW");
        // Header rows are subtracted first, so with one header a tap at list position 2 opens
        // useProActions[1]; the array must follow the label order.
        intent.setData(Uri.parse(as[i - listView.getHeaderViewsCount()]));
        owner.startActivity(intent);
    }


}
