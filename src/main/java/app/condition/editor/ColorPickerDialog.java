/*
 * Presents a full-screen color chooser with an old-color panel, a new-color panel, a free picker
 * view and a table of preset swatches. onCreate reads the start color from the arguments written
 * by newInstance. onCreateView runs after it and shows that color in the old panel, and also in
 * the new panel and picker unless saved state overrides them. Swatch taps set both the new panel
 * and the picker, while picker drags set only the new panel. OK hands the new panel's color to the
 * editor; Cancel just dismisses.
 */
package app.condition.editor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.p.ExsColorPanel;

import java.lang.reflect.Array;

import net.margaritov.preference.colorpicker.ColorPickerView;

public class ColorPickerDialog extends BaseDialogFragment {
    private TableLayout colorTable;
    ColorPickerView colorPicker;
    ExsColorPanel newColorPanel;
    private ExsColorPanel oldColorPanel;
    /**
     * Start color; stays BLACK unless the arguments carry a COLOR value.
     */
    private int defaultColor = Color.BLACK;
    /**
     * Preset swatches, 8 rows of 5 hex RGB strings without the leading '#', which addColorRow adds
     * before parsing.
     */
    private String[][] palette = new String[][] {
        { "822111", "AC2B16", "CC3A21", "E66550", "EFA093" },
        { "A46A21", "CF8933", "EAA041", "FFBC6B", "FFD6A2" },
        { "AA8831", "D5AE49", "F2C960", "FCDA83", "FCE8B3" },
        { "076239", "0B804B", "149E60", "44B984", "89D3B2" },
        { "1A764D", "2A9C68", "3DC789", "68DFA9", "A0EAC9" },
        { "1C4587", "285BAC", "3C78D8", "6D9EEB", "A4C2F4" },
        { "41236D", "653E9B", "8E63CE", "B694E8", "D0BCF1" },
        { "83334C", "B65775", "E07798", "F7A7C0", "FBC8D9" },
    };
    private int rowHeight;
    private View rootView;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Must be set before fillColorTable builds the rows, since every swatch takes rowHeight as
    	// its height.
    	rowHeight = getRowHeight();
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        oldColorPanel = (ExsColorPanel)rootView.findViewById(Id.oldColorPanel);
        newColorPanel = (ExsColorPanel)rootView.findViewById(Id.newColorPanel);
        colorPicker = (ColorPickerView)rootView.findViewById(Id.colorPickerView);
        oldColorPanel.setColor(defaultColor);
        int newColor = defaultColor;
        // A saved value of 0 is treated as missing, so the new panel falls back to defaultColor; a
        // saved fully transparent black, which is also 0, therefore shows defaultColor too.
        if (savedInstanceState != null) {
            newColor = savedInstanceState.getInt("NEW_COLOR");
            if (newColor == 0) {
                newColor = defaultColor;
            }
        }
        newColorPanel.setColor(newColor);
        int colorPickerColor = defaultColor;
        if (savedInstanceState != null) {
            colorPickerColor = savedInstanceState.getInt("COLOR_PICKER");
            if (colorPickerColor == 0) {
                colorPickerColor = defaultColor;
            }
        }
        colorPicker.setColor(colorPickerColor);
        colorPicker.setOnColorChangedListener(new ColorChangedListener(this));
        colorTable = (TableLayout)rootView.findViewById(Id.colorPickerColorTable);
        // Fills colorTable with the palette swatches.
        fillColorTable();
        setButtons(android.R.string.ok, android.R.string.cancel, 0);
        buttonPositive.setOnClickListener(new ApplyClickListener(this));
        buttonNegative.setOnClickListener(new DismissClickListener(this));
        return rootView;
    }

    private void fillColorTable() {
    	// Stretching and shrinking all columns lets the table size each swatch from the row width
    	// rather than from the 0 width each swatch is given.
    	colorTable.setStretchAllColumns(true);
        colorTable.setShrinkAllColumns(true);

        // The table's tag is set by the layout and must be non-null, since equals is called on it.
        String[][] paletteLocal = palette;
        // the portrait table shows the palette transposed
        if (colorTable.getTag().equals("portrait")) {
            // The copy has 5 rows of 8. For example palette[1][0], A46A21, lands at
            // paletteLocal[0][1], so each portrait row holds one column of the original palette.
            paletteLocal = (String[][])Array.newInstance(String.class, new int[]{ palette[0].length, palette.length });
            for (int i=0; i<palette.length; i++) {
                for (int j=0; j<palette[i].length; j++) {
                    paletteLocal[j][i] = palette[i][j];
                }
            }
        }

        for (int i=0; i<paletteLocal.length; i++) {
            addColorRow(paletteLocal[i]);
        }
    }
    
    private void addColorRow(String[] colors) {
    	MainActivity ma = getMainActivity();
        TableRow row = new TableRow(ma);
        for (int i=0; i<colors.length;i++) {
            ExsColorPanel colorPanel = new ExsColorPanel(ma);
            // Each entry is parsed as #RRGGBB, so it must be six hex digits; Color.parseColor
            // throws IllegalArgumentException otherwise.
            colorPanel.setColor(Color.parseColor("#" + colors[i]));
            // Width 0 with a fixed height of rowHeight pixels; the 5-pixel bottom and right
            // margins leave gaps between swatches.
            TableRow.LayoutParams params = new TableRow.LayoutParams(0, rowHeight);
            params.bottomMargin = 5;
            params.rightMargin = 5;
            colorPanel.setLayoutParams(params);
            colorPanel.setOnClickListener(new PanelClickListener(this));
            row.addView(colorPanel);
        }
        colorTable.addView(row);
    }

    /**
     * Returns a row height in pixels. getIdentifier returns 0 when the dimen is
     * absent, which leaves 25 px.
     */
    private int getRowHeight() {
    	MainActivity ma = getMainActivity();
        int height = 25;
        int dimenId = getResources().getIdentifier(
            "color_picker_example_table_height", "dimen", ma.getPackageName());
        if (dimenId > 0) {
            height = getResources().getDimensionPixelSize(dimenId);
        }
        return height;
    }

    /**
     * The color goes under COLOR in the arguments, which survive recreation, and onCreate reads it
     * back into defaultColor.
     */
    public static ColorPickerDialog newInstance(int color) {
    	ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("COLOR", color);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if(b != null)
        defaultColor = b.getInt("COLOR", defaultColor);
    }

    /**
     * Saves the new panel and picker colors so onCreateView can restore a choice in progress after
     * recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("OLD_COLOR", oldColorPanel.getColor());
        outState.putInt("NEW_COLOR", newColorPanel.getColor());
        outState.putInt("COLOR_PICKER", colorPicker.getColor());
        super.onSaveInstanceState(outState);
    }


    @Override
	protected int getLayoutId() {
		return Layout.color_dialog;
	}

	@Override
	protected int getTitleResId() {
		return 0;
	}

	@Override
	protected boolean isFullScreen() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return "Kopnura";
	}
}
