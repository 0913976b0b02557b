/*
 * Presents an available update: a header with the new version, a caption and a bulleted news list,
 * followed by the download choices and two postponement actions. The dialog is built from fields
 * filled by newInstance or, after recreation, from the saved bundle. Taps flow through
 * ItemClickListener into selectItem. selectItem opens a download URL or reschedules the next check
 * through UpdateController, reports the choice to the optional UpdateCallback, and dismisses. The
 * instance is retained across configuration changes, and back presses and outside taps cannot
 * cancel it.
 */
package def.zalletor.updater.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import def.zalletor.updater.loader.UpdateMetadata;
import def.zalletor.updater.loader.UpdateMetadata.Download;

import zalletor.update.UpdateCallback;
import zalletor.update.UpdateController;
import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;

import java.util.ArrayList;
import java.util.List;

public class UpdateDialog extends android.support.v4.app.DialogFragment {

    private String title;
    private String prefix;
    private String newVersion;
    /**
     * Labels for the two rows placed after the downloads; selectItem schedules the next check with
     * a delay argument of 0 for the first and 24 * 60 for the second.
     */
    private String nextAction, tomorrowAction;
    private ListView optionsList;
    private String whatIsNew;
    private UpdateCallback listener;
    /**
     * Supplies the news lines, the download rows and the next-check URL; onCreateDialog and
     * selectItem dereference it, so it must be set before the dialog is shown.
     */
    private UpdateMetadata metadata;
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_NEWVER = "KEY_NEWVER";
    private static final String KEY_METADATA = "KEY_METADATA";
    private static final String KEY_WATISNEW = "KEY_WATISNEW";
    private static final String KEY_NEXTACTION = "KEY_NEXTACTION";
    private static final String KEY_TOMORROWACTION = "KEY_TOMORROWACTION";
    private static final String KEY_PREFIX = "KEY_PREFIX";

    /**
     * Values are held only in fields here. After recreation they come back from the bundle written
     * in onSaveInstanceState, except the listener, which is not saved and stays null.
     */
    public static UpdateDialog newInstance(String title, String newVer, String whatIsNew, UpdateMetadata metadata, String prefix, String nextAction, String tomorrowAction, UpdateCallback listener) {
        UpdateDialog dlg = new UpdateDialog();
        dlg.title = title;
        dlg.newVersion = newVer;
        dlg.whatIsNew = whatIsNew;
        dlg.metadata = metadata;
        dlg.prefix = prefix;
        dlg.nextAction = nextAction;
        dlg.tomorrowAction = tomorrowAction;
        dlg.listener = listener;
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs before any field is read, so values from a saved bundle replace the fields when one
        // exists.
        restoreState(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog becomes its host through setView.
        View view = inflater.inflate(Layout.update_dialog, null);
        builder.setTitle(title);

        optionsList = (ListView) view.findViewById(Id.optionsList);
        View header = inflater.inflate(Layout.update_header, null);
        TextView txtNewVer = (TextView) header.findViewById(Id.newVersionText);
        txtNewVer.setText(newVersion);

        TextView txtWhatIsNew = (TextView) header.findViewById(Id.whatIsNewText);
        txtWhatIsNew.setText(whatIsNew);

        TextView txtWhatIsNewList = (TextView) header.findViewById(Id.whatIsNewList);
        String newsText = "";
        // Each news item becomes a bullet line, so news ["Faster sync", "Fixes"] gives "• Faster
        // sync\n• Fixes\n"; empty news leaves the text empty.
        for (String newsItem : metadata.news) {
            newsText += "• " + newsItem + "\n";
        }
        txtWhatIsNewList.setText(newsText);

        // Passing false makes the header unselectable, so taps on it do not reach
        // ItemClickListener; it is added before setAdapter, which older ListView versions require.
        optionsList.addHeaderView(header, null, false);

        // Order matters: the first extra sits at adapter index downloads.size() and the second
        // right after it, matching the branches in selectItem.
        List<String> extras = new ArrayList<String>();
        extras.add(nextAction);
        extras.add(tomorrowAction);

        OptionsAdapter adapter = new OptionsAdapter(this, metadata.downloads, extras);
        optionsList.setAdapter(adapter);

        optionsList.setOnItemClickListener(new ItemClickListener(this));

        builder.setView(view);
        return builder.create();
    }

    /**
     * Receives an adapter index. With 2 downloads, index 0 or 1 opens that download's URL in a
     * viewing activity, 2 reschedules with delay 0, 3 with 24 * 60 (1440), and anything larger
     * only dismisses. The callback, if present, gets the download index and caption, or 0 or 1 for
     * the kind of postponement.
     */
    void selectItem(int position) {
        if (position < metadata.downloads.size()) {
            Download d = metadata.downloads.get(position);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(d.url));
            startActivity(viewIntent);
            if (listener != null)
                listener.onDownloadChosen(position, d.caption);
        } else if (position == metadata.downloads.size()) {
            UpdateController.scheduleNextCheck(getActivity(), prefix, metadata.nextCheckUrl, 0);
            if (listener != null)
                listener.onCheckPostponed(0);
        } else if (position == metadata.downloads.size() + 1) {
            UpdateController.scheduleNextCheck(getActivity(), prefix, metadata.nextCheckUrl, 24 * 60);
            if (listener != null)
                listener.onCheckPostponed(1);
        }
        // Reached on every branch, so the dialog closes after any tap on a row.
        getDialog().dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before super.onActivityCreated so the fragment instance is kept across configuration
        // changes, and its fields, the listener included, survive rotation.
        setRetainInstance(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message is tried first. If that throws, the dismiss listener is
        // cleared instead, and a second failure is ignored so super.onDestroyView() still runs.
        if (getDialog() != null && getRetainInstance()) {
            try {
                getDialog().setDismissMessage(null);
            } catch (Exception e) {
                try {
                    getDialog().setOnDismissListener(null);
                } catch (Exception ee) {
                    //doNothing
                }
            }

        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops references when the fragment is finally destroyed; a retained instance does not
        // reach this during configuration changes.
        metadata = null;
        optionsList = null;
        listener = null;
        super.onDestroy();
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            newVersion = savedInstanceState.getString(KEY_NEWVER);
            whatIsNew = savedInstanceState.getString(KEY_WATISNEW);
            nextAction = savedInstanceState.getString(KEY_NEXTACTION);
            tomorrowAction = savedInstanceState.getString(KEY_TOMORROWACTION);
            prefix = savedInstanceState.getString(KEY_PREFIX);
            // The metadata comes back through its Parcelable creator, while the other values are
            // plain strings.
            metadata = savedInstanceState.getParcelable(KEY_METADATA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(KEY_NEWVER, newVersion);
        savedInstanceState.putString(KEY_TITLE, title);
        savedInstanceState.putString(KEY_WATISNEW, whatIsNew);
        savedInstanceState.putString(KEY_PREFIX, prefix);
        savedInstanceState.putString(KEY_NEXTACTION, nextAction);
        savedInstanceState.putString(KEY_TOMORROWACTION, tomorrowAction);
        savedInstanceState.putParcelable(KEY_METADATA, metadata);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dlg = getDialog();
        if (dlg != null) {
            // Set here because the dialog exists only after onCreateDialog; the user cannot cancel
            // with back or an outside tap and must pick a row.
            dlg.setCancelable(false);
        }
    }

}
