/*
 * Base for dialog fragments that supply a layout, a title resource, a full-screen flag and an
 * analytics tag. onCreate records the screen under the tag and picks the style and theme.
 * onCreateView sets the title, inflates the layout and hides the button panel. Subclasses call
 * super.onCreateView first, then setButtons to show captioned buttons, and only then use the
 * button fields. The fields are shared with subclasses and stay null until setButtons finds the
 * panel's buttons.
 */
package app.condition.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.StyleIds;

public  abstract class BaseDialogFragment  extends android.support.v4.app.DialogFragment {
    /**
     * Found by Id.buttonPanel in onCreateView. The three Button fields are null until setButtons
     * is called with at least one nonzero caption.
     */
    protected View buttonPanel;
    protected Button buttonPositive;
    protected Button buttonNegative;
    protected Button buttonNeutral;

    protected abstract int getLayoutId();

    protected abstract int getTitleResId();

    protected abstract boolean isFullScreen();

    protected abstract String getLogTag();

    /**
     * Casts the host activity, so any other host type throws ClassCastException.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsApplication.trackScreen(getLogTag());
        // A title resource of 0 gives STYLE_NO_TITLE, otherwise STYLE_NORMAL. The theme follows
        // isFullScreen.
        setStyle(getStyle(), getThemeResId());
    }

    private int getStyle() {
        return (getTitleResId() == 0) ? STYLE_NO_TITLE:STYLE_NORMAL;
    }

    private int getThemeResId() {

        return isFullScreen() ?
                StyleIds.FullScreenDialog:StyleIds.DialogTheme;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set title if provided
        int titleId = getTitleResId();
        // A title id of 0 means no title, which matches STYLE_NO_TITLE in getStyle.
        if(titleId != 0) {
            getDialog().setTitle(getTitleResId());
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View result = inflater.inflate(getLayoutId(), container, false);

        buttonPanel = result.findViewById(Id.buttonPanel);
        // The panel starts hidden. Subclasses call setButtons after super.onCreateView to show
        // captions.
        setButtons(0, 0, 0);
        return result;
    }

    /**
     * Captions are string resource ids, and 0 hides that button. Example: setButtons(label_close,
     * 0, 0) shows the panel, sets button1's text and hides button2 and button3.
     */
    protected void setButtons(int positiveCaption, int negativeCaption, int neutralCaption) {

        // Called before onCreateView, or with a layout that has no panel, this does nothing and
        // the button fields keep their old values.
        if(buttonPanel == null) {
            return;
        }

        if(positiveCaption == 0 && negativeCaption == 0 && neutralCaption == 0) {
            buttonPanel.setVisibility(View.GONE);
            // Callers must expect null buttons after an all-zero call.
            buttonNegative = buttonPositive = buttonNeutral = null;
        }
        else {
            buttonPanel.setVisibility(View.VISIBLE);
            // Looks up buttons by the platform ids button1 to button3 inside the panel, so the
            // layout must define views with those ids.
            buttonPositive = (Button) buttonPanel.findViewById(android.R.id.button1);
            buttonNegative = (Button) buttonPanel.findViewById(android.R.id.button2);
            buttonNeutral = (Button) buttonPanel.findViewById(android.R.id.button3);

            if(positiveCaption != 0) {
                buttonPositive.setVisibility(View.VISIBLE);
                buttonPositive.setText(positiveCaption);
            }
            else {
                buttonPositive.setVisibility(View.GONE);
            }

            if(negativeCaption != 0) {
                buttonNegative.setVisibility(View.VISIBLE);
                buttonNegative.setText(negativeCaption);
            }
            else {
                buttonNegative.setVisibility(View.GONE);
            }

            if(neutralCaption != 0) {
                buttonNeutral.setVisibility(View.VISIBLE);
                buttonNeutral.setText(neutralCaption);
            }
            else {
                buttonNeutral.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
