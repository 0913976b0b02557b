package app.condition.editor;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.StringIds;

public class AboutDialog extends BaseDialogFragment {

    @Override
    protected int getLayoutId() {
        return Layout.about_box;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }


    @Override
    protected String getLogTag() {
        // Passed to AnalyticsApplication.trackScreen by the base class's onCreate.
        return "Buntik";
    }

    @Override
    protected int getTitleResId() {
        return StringIds.item_about;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base call inflates Layout.about_box, sets the title and hides the button panel, so
        // the lookups below must come after it.
        View result = super.onCreateView(inflater, container, savedInstanceState);

        // Only the positive caption is nonzero, so only button1 is shown. This call also sets
        // buttonPositive, which the listener line at the end depends on.
        setButtons(StringIds.label_close, 0, 0);

        TextView companyView = (TextView)result.findViewById(Id.aboutCompanyView);
        TextView nameView  = (TextView)result.findViewById(Id.aboutAppNameView);
        TextView copyView  = (TextView)result.findViewById(Id.aboutCopyView);
        TextView verView  = (TextView)result.findViewById(Id.aboutAppVersion);

        companyView.setText("Norvale");

        String version = "";
        PackageManager manager = getActivity().getPackageManager();
        try {
            // If the package lookup fails, version stays "" and the version line is formatted with
            // an empty value.
            version = manager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            // Do nothing, version left blank
        }

        nameView.setText("Golden Hour");
        verView.setText(String.format(getResources().getString(StringIds.app_version), version));
        copyView.setText("\u00a9 2016 Norvale Software. All rights reserved");

        // This must follow setButtons. With all captions 0, buttonPositive would be null here.
        buttonPositive.setOnClickListener(new DialogClickListener(this));
        return result;
    }
}
