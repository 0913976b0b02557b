package zalletor.goldenhourapp.p;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swipe paging can be switched off. */
public class EghViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public EghViewPager(Context context) {
        super(context);
    }

    public EghViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While paging is disabled neither superclass handler runs. Touches are neither consumed
        // nor intercepted and reach the child views.
        return this.isPagingEnabled() && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.isPagingEnabled() && super.onInterceptTouchEvent(event);
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
