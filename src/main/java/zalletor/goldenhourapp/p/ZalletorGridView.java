package zalletor.goldenhourapp.p;

import app.melvilin.data.AppUtils;
import app.melvilin.data.ConditionAdapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/** A GridView that measures itself to fit its content. */
public class ZalletorGridView extends GridView {

    private boolean expanded = true;

    public ZalletorGridView(Context context) {
        super(context);
    }

    public ZalletorGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZalletorGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gets a value indicating whether this GridView gets expanded
     * to the height computed by its adapter.
     * This value is <code>true</code> by default.
     * @return <code>true</code> if the GridView gets expanded, otherwise <code>false</code>
     */
    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Sets a value indicating whether this GridView gets expanded
     * to the height computed by its adapter.
     * @param expanded <code>true</code> to expand the GridView, otherwise <code>false</code>
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.isExpanded() || this.getAdapter() == null) {
            // The default implementation
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The superclass measure runs first so getMeasuredWidth has a value for the adapter total.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Whenever expansion is on and an adapter is set, it must be a ConditionAdapter, or this
        // cast throws.
        ConditionAdapter adapter = (ConditionAdapter) this.getAdapter();
        adapter.measureItems();

        int totalHeight = adapter.getTotalHeight();

        // Width comes from GridView and height from the adapter total. A zero total triggers the
        // second pass below.
        if (totalHeight > 0) {
            this.setMeasuredDimension(this.getMeasuredWidth(), totalHeight);
        } else {
            // Perform a second round of adjustments when the first round gives no height.

            // Let GridView measure with an unbounded height so the adapter can recalculate
            // its items with the new parameters.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(16777215, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightSpec);

            // Force a new height using the newly calculated parameters
            this.getLayoutParams().height = this.getMeasuredHeight();
            // Items are measured again after the layout params height was set. If the total is
            // still 0, the height from the unbounded measure stays.
            adapter.measureItems();

            totalHeight = adapter.getTotalHeight();

            if (totalHeight > 0) {
                this.setMeasuredDimension(this.getMeasuredWidth(), totalHeight);
            }
        }
    }

    /**
     * Before API 16 the spacing getter does not exist, so a fixed 10 dp is returned whatever the
     * XML sets.
     */
    public int getVerticalSpacingCompat() {
        if (Build.VERSION.SDK_INT >= 16) {
            return this.getVerticalSpacingCompat16();
        } else {
            return (int) AppUtils.dpToPixels(this.getContext(), 10f);
        }
    }

    @TargetApi(16)
    private int getVerticalSpacingCompat16() {
        return this.getVerticalSpacing();
    }

    /**
     * Calcula el ancho de las columnas del grid, restando el espaciado entre columnas
     * y el paddingLeft y paddingRight a la anchura medida.
     * @return El ancho de las columnas del grid.
     */
    public int computeColumnWidth() {
        int columnCount = this.getNumColumnsCompat();
        // Auto-fit (-1) counts as one column.
        int columns = Math.max(columnCount, 1);
        int columnSpacing = 0;

        if (columns > 1) {
            // n columns have n - 1 gaps. For example, width 1000, 3 columns, spacing 20 and
            // padding 10 per side give (1000 - 40 - 20) / 3 = 313 with integer division.
            columnSpacing = (columns - 1) * this.getHorizontalSpacingCompat();
        }

        return (this.getMeasuredWidth() - columnSpacing - this.getPaddingLeft() - this.getPaddingRight()) / columns;
    }

    public int getHorizontalSpacingCompat() {
        if (Build.VERSION.SDK_INT >= 16) {
            return this.getHorizontalSpacingCompat16();
        } else {
            return (int) AppUtils.dpToPixels(this.getContext(), 10f);
        }
    }

    @TargetApi(16)
    private int getHorizontalSpacingCompat16() {
        return this.getHorizontalSpacing();
    }

    /**
     * Before API 11 the estimate is one column per full 250 dp of current width. Less than one
     * gives -1, the value of GridView.AUTO_FIT.
     */
    public int getNumColumnsCompat() {
        int columns;

        if (Build.VERSION.SDK_INT >= 11) {
            columns = this.getNumColumnsCompat11();
        } else {
            int width = this.getWidth();
            columns = (int) (width / AppUtils.dpToPixels(this.getContext(), 250f));
            if (columns <= 0) {
                columns = -1;
            }
        }

        return columns;
    }

    @TargetApi(11)
    private int getNumColumnsCompat11() {
        return this.getNumColumns();
    }
}
