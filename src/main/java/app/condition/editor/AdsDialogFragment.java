/*
 * Shows a full-screen dialog that offers the paid version, with a fixed header, an optional custom
 * message and a two-line option list built from paired label and description arrays. newInstance
 * stores the message's string resource id in the arguments, and show() replaces any copy already
 * shown under the same tag. onCreateView reads that id, preferring saved state, and sets it into
 * the header. Row clicks go to AdsItemClickListener, which depends on the row order of
 * adsdialog_labels.
 */
package app.condition.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.StringResources;
import zalletor.goldenhourapp.StyleIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsDialogFragment extends BaseDialogFragment
{
	/**
	 * String resource id for the header's second text; 0 keeps the layout's own text. It is saved
	 * in onSaveInstanceState so a recreated dialog shows the same message.
	 */
	private int stringId;

    public AdsDialogFragment()
    {
        stringId = 0;
    }

    public static AdsDialogFragment newInstance(int i)
    {
        AdsDialogFragment adsdialogfragment = new AdsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("STRING_ID", i);
        adsdialogfragment.setArguments(bundle);
        return adsdialogfragment;
    }

    /**
     * Unlike the other dialogs opened in this package, this transaction is not added to the back
     * stack.
     */
    public static void show(int i, FragmentManager fragmentmanager)
    {
        FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
        Fragment fragment = fragmentmanager.findFragmentByTag("ksakahsdhhaslKJASDHgfhjjka");
        if(fragment != null)
            fragmenttransaction.remove(fragment);
        newInstance(i).show(fragmenttransaction, "ksakahsdhhaslKJASDHgfhjjka");
    }

    protected int getLayoutId()
    {
        return Layout.usepro;
    }

    protected int getTitleResId()
    {
        return 0;
    }

    protected boolean isFullScreen()
    {
        return true;
    }

    protected String getLogTag()
    {
        return "Advara";
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = super.onCreateView(layoutinflater, viewgroup, bundle);
        ListView listview = (ListView)view.findViewById(Id.useProOptionsList);
        View view1 = layoutinflater.inflate(Layout.ads_header, null);
        // Passing false makes the header unselectable, but it still occupies list position 0,
        // which AdsItemClickListener subtracts.
        listview.addHeaderView(view1, null, false);
        // The bundle parameter takes priority. Only when it is null does getArguments() supply the
        // bundle instead.
        if(bundle == null)
            bundle = getArguments();
        if(bundle != null)
        {
            stringId = bundle.getInt("STRING_ID");
            if(stringId != 0)
            {
                ((TextView)view1.findViewById(Id.adsTextTwo)).setText(stringId);
            }
        }
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Both arrays are read with the same index, so adsdialog_descs must have at least as many
        // entries as adsdialog_labels or the loop throws.
        String as[] = getResources().getStringArray(StringResources.adsdialog_labels);
        String as1[] = getResources().getStringArray(StringResources.adsdialog_descs);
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
        listview.setOnItemClickListener(new AdsItemClickListener(this, listview));
        return view;
    }

    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Writes stringId under the key onCreateView reads, so a message set through newInstance
        // survives recreation.
        if(bundle != null)
            bundle.putInt("STRING_ID", stringId);
    }

    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // Sets the window animation to AdsDialogAnimation each time onActivityCreated runs, after
        // super.onActivityCreated.
        getDialog().getWindow().getAttributes().windowAnimations = StyleIds.AdsDialogAnimation;
    }


}
