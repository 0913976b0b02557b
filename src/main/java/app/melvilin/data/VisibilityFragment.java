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
    public void w() {
        if (userVisible) {
            onHidden();
        }
        resumed = false;
        super.w();
    }

    @Override
    public void v() {
        if (userVisible) {
            onVisible();
        }
        resumed = true;
        super.v();
    }

    @Override
    public void g(boolean visible) {
        // Calls with an unchanged value do nothing. While not resumed, a change is only recorded,
        // and v() fires onVisible later.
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
        super.g(visible);
    }

    public void onVisible() {
    }

    public void onHidden() {
    }
}
