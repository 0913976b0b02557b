package app.melvilin.data;

import android.support.v4.app.Fragment;

/**
 * Visibility tracking fragment. Calls onVisible and onHidden when the user
 * visibility changes while resumed, and when resumed or paused while visible.
 */
public class VisibilityFragment extends Fragment {
    private boolean resumed = false;
    private boolean userVisible = false;

    /**
     * onHidden fires only if the fragment was user-visible, and it runs before resumed is cleared.
     */
    @Override
    public void onPause() {
        if (userVisible) {
            onHidden();
        }
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        if (userVisible) {
            onVisible();
        }
        resumed = true;
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Calls with an unchanged value do nothing. While not resumed, a change is only recorded,
        // and onResume fires onVisible later.
        if (userVisible != visible) {
            if (resumed) {
                if (visible) {
                    onVisible();
                } else {
                    onHidden();
                }
            }
            userVisible = visible;
        }
        super.setUserVisibleHint(visible);
    }

    public void onVisible() {
    }

    public void onHidden() {
    }
}
