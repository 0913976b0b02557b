/*
 * Shows a full-screen dialog, titled with the app name, that lists paid-version options below a
 * fixed header. Each row's label and description come from the same index of usepro_labels and
 * usepro_descs. Taps go to UseProItemClickListener, which opens the URL at the matching index of
 * useProActions.
 */
package app.condition.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.StringResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UseProFragment extends BaseDialogFragment
{

    protected int getLayoutId()
    {
        return Layout.usepro;
    }

    protected int getTitleResId()
    {
        return StringIds.app_name;
    }

    protected boolean isFullScreen()
    {
        return true;
    }

    protected String getLogTag()
    {
        return "Esu Pro Gika";
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = super.onCreateView(layoutinflater, viewgroup, bundle);
        ListView listview = (ListView)view.findViewById(Id.useProOptionsList);
        // The header is added unselectable but still takes list position 0, which the click
        // listener subtracts before indexing the actions.
        listview.addHeaderView(layoutinflater.inflate(Layout.usepro_header, null), null, false);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String as[] = getResources().getStringArray(StringResources.usepro_labels);
        // usepro_descs must have at least as many entries as usepro_labels, since both are read
        // with the same index.
        String as1[] = getResources().getStringArray(StringResources.usepro_descs);
        for(int i = 0; i < as.length; i++)
        {
            Map<String, String> map = new HashMap<String, String>(2);
            map.put("LABEL", as[i]);
            map.put("DESC", as1[i]);
            list.add(map);
        }

        listview.setAdapter(new SimpleAdapter(getActivity(), list, 0x1090004, new String[] {
            "LABEL", "DESC"
        }, new int[] {
            0x1020014, 0x1020015
        }));
        listview.setOnItemClickListener(new UseProItemClickListener(this, listview));
        return view;
    }


}
