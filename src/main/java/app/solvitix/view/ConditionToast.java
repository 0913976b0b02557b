/*
 * Subclass of ToastHelper that keeps the condition_toast layout id in a private constant.
 */
package app.solvitix.view;

import app.melvilin.data.ToastHelper;
import zalletor.goldenhourapp.Layout;

public class ConditionToast extends ToastHelper
{
    private final static int toastResId = Layout.condition_toast;
}
