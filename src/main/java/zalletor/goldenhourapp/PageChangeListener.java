/*
 * Keeps the action bar tabs and analytics in step with the pager: each selected page selects the
 * tab with the same index, is reported as a screen view, and sets whether swiping is allowed.
 */
package zalletor.goldenhourapp;

import app.melvilin.data.AppUtils;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final MainActivity mainActivity;
    private final ActionBar actionBar;

    PageChangeListener(MainActivity mainActivity, ActionBar actionBar) {
        this.mainActivity = mainActivity;
        this.actionBar = actionBar;
    }

    @Override
    public void onPageSelected(int pageInd) {
        // Pages 1 and 2 lock swiping, so leaving them takes a tab tap; page 0 and any later page
        // unlock it.
        if (pageInd == 1 || pageInd == 2) {
            // Disable swiping on tabs 1 and 2
            this.mainActivity.pager.setPagingEnabled(false);
        } else {
            this.mainActivity.pager.setPagingEnabled(true);
        }

        actionBar.setSelectedNavigationItem(pageInd);
        AnalyticsApplication.trackScreen(AppUtils.getScreenLabel(pageInd));
    }
}
