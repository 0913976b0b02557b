/*
 * A LinearLayout whose measured height can be forced to a fixed value through setCalcHeight. It
 * also holds a ZalletorGridView reference for callers.
 */
package zalletor.goldenhourapp.p;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GridViewItemLayout extends LinearLayout {

    private int calcHeight = 0;

    private ZalletorGridView gridView;

    public GridViewItemLayout(Context context) {
        super(context);
    }

    public GridViewItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCalcHeight() {
        return this.calcHeight;
    }

    public void setCalcHeight(int calcHeight) {
        this.calcHeight = calcHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A calcHeight of 0 or less keeps the normal measured height. A forced height is applied
        // only when the measured width is greater than 0.
        if (this.calcHeight > 0) {
            int width = this.getMeasuredWidth();

            if (width > 0) {
                this.setMeasuredDimension(width, this.calcHeight);
            }
        }
    }

    public ZalletorGridView getGridView() {
        return this.gridView;
    }

    public void setGridView(ZalletorGridView gridView) {
        this.gridView = gridView;
    }
}
