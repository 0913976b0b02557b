/*
 * Collects the app's style resource ids from R.style as static final ints in one final class, in
 * the same way StringIds does for text. A style id is applied through APIs that accept a style
 * resource, such as a dialog theme argument or setTextAppearance.
 */
package zalletor.goldenhourapp;

/**Constants holding the style resource IDs, taken from R.style.
 *
 */
public final class StyleIds {

    public static final int AppTheme = R.style.AppTheme;
    public static final int DialogTheme = R.style.DialogTheme;
    public static final int FullScreenDialog = R.style.FullScreenDialog;
    public static final int AdsDialogAnimation = R.style.AdsDialogAnimation;
    public static final int ButtonBarButton = R.style.ButtonBarButton;
    public static final int ButtonBar = R.style.ButtonBar;
    public static final int ItemConditionFont = R.style.ItemConditionFont;
    public static final int AddressAndTimeFont = R.style.AddressAndTimeFont;
    public static final int ClusterIcon_TextAppearance = R.style.ClusterIcon_TextAppearance;
    public static final int Bubble_TextAppearance_Light = R.style.Bubble_TextAppearance_Light;
    public static final int Bubble_TextAppearance_Dark = R.style.Bubble_TextAppearance_Dark;
}
