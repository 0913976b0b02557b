/*
 * Runnable that scrolls the given ScrollView to its top when run; SummaryFragment posts it so the
 * scroll happens later.
 */
package app.ui.summary;

import android.widget.ScrollView;

class ScrollToTop implements Runnable {
    private final ScrollView scrollView;
    final SummaryFragment owner;

    ScrollToTop(SummaryFragment owner, ScrollView scrollView) {
        this.owner = owner;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
