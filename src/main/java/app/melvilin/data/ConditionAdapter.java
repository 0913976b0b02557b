/*
 * Supplies grid tiles for the activity's enabled scenarios, plus one trailing tile for adding a
 * new one. getView inflates each tile and caches its child views in a holder, applies any row
 * height precomputed by measureItems, and then has bindItem fill the tile from the scenario's
 * calculation state and the activity's weather data. measureItems needs setGridView first; it
 * measures every tile at the grid's column width so that tiles in one row share the tallest
 * height, and it sums the rows into getTotalHeight. The cached count, row heights and total height
 * all reset in notifyDataSetChanged.
 */
package app.melvilin.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Set;

import org.joda.time.DateTimeZone;

import app.condition.Scenario;
import app.criteria.solver.Span;
import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.p.ExsColorPanel;
import zalletor.goldenhourapp.p.ZalletorGridView;
import zalletor.goldenhourapp.p.GridViewItemLayout;

public class ConditionAdapter extends BaseAdapter {

	private MainActivity activity;
	private ZalletorGridView gridView;

	/**
	 * -1 means not yet computed; getCount fills it lazily from the activity's conditions.
	 */
	private int count = -1;

	/**
	 * Pixel height of the whole grid as summed by measureItems; 0 until then.
	 */
	private int totalHeight = 0;

	/**
	 * One height per position, filled by measureItems; while null, getView leaves tile heights
	 * alone.
	 */
	private int[] rowHeights = null;
	
	private int itemLayoutId = Layout.condition_indicator;
	
	public ConditionAdapter(MainActivity activity){
		super();
		this.activity = activity;
	}
	
	/**
	 * Enabled scenarios plus one for the add tile, cached until the next notifyDataSetChanged.
	 * With 3 enabled scenarios this gives 4, and position 3 is the add tile.
	 */
	@Override
	public int getCount() {
		if (count == -1) 
			count = activity.conditions.countEnabled() + 1;
		
		return count;
	}

	/**
	 * The last position is the add tile, so it has no scenario and yields null.
	 */
	@Override
	public Object getItem(int i) {
		return  i < getCount() - 1 ? activity.conditions.getActiveCondition(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}	
	
	/**
	 * Clearing the caches before notifying makes the next getCount re-read the conditions, and
	 * keeps heights measured for the old list from being applied to the new one.
	 */
	@Override
	public void notifyDataSetChanged() {
		this.count = -1;
		this.totalHeight = 0;
		this.rowHeights = null;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, 
			ViewGroup parent) {

		View v = convertView;

		boolean isAddItem = position == (getCount() - 1);

		ConditionViewHolder viewHolder;

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The add tile gets no holder or tag; getItemViewType keeps it from being recycled as
			// a scenario tile.
			if (isAddItem) {
				v = inflater.inflate(Layout.condition_indicator_add, parent, false);
			} else {
				v = inflater.inflate(itemLayoutId, parent, false);

				viewHolder = new ConditionViewHolder();

				viewHolder.progressBar = (LinearLayout) v
						.findViewById(Id.conditionIndicatorProgressBar);
				viewHolder.itemLayout = v
						.findViewById(Id.conditionIndicatorItemLayoit);
				viewHolder.colorPanel = (ExsColorPanel) v
						.findViewById(Id.conditionIndicatorColorPanel);
				viewHolder.warningImage = (ImageView)v.findViewById(Id.warningImageView);
				viewHolder.headerText = (TextView) v
						.findViewById(Id.conditionIndicatorHeaderTextView);
				viewHolder.captionText = (TextView) v
						.findViewById(Id.conditionIndicatorCaption);
				viewHolder.dayOfWeekText = (TextView) v
						.findViewById(Id.conditionIndicatorDayOfWeek);
				viewHolder.descText = (TextView) v
						.findViewById(Id.conditionIndicatorDesc);
				viewHolder.beforeText = (TextView) v
						.findViewById(Id.conditionIndicatorBefore);
				viewHolder.dateText = (TextView) v
						.findViewById(Id.conditionIndicatorDate);
				viewHolder.lastingText = (TextView) v
						.findViewById(Id.conditionIndicatorLasting);
				viewHolder.rowPosition = position;

				v.setTag(viewHolder);
			}
		} 

		// Both tile layouts must have a GridViewItemLayout root, or these casts fail.
		if (rowHeights != null)
			((GridViewItemLayout)v).setCalcHeight(rowHeights[position]);
		((GridViewItemLayout)v).setGridView(gridView);

		if (!isAddItem) {
			viewHolder = (ConditionViewHolder) v.getTag();
			// The current time and zone come from the activity's location helper and drive the
			// relative texts built in bindItem.
			long now = activity.locationHelper.getDateTimeMillis();
			DateTimeZone zone = activity.locationHelper.getZone();
			Scenario condition = (Scenario) this.getItem(position);
			bindItem(viewHolder, now, zone, condition);
		}

		return v;
	}

	
	
	/**
	 * Fills a tile in one of three states: still calculating (progress bar only), calculation
	 * error (error labels), or ready (texts built from the scenario's interval and any weather
	 * data). Weather flags and the source name are read before the null checks on holder and
	 * scenario.
	 */
	public void bindItem(ConditionViewHolder holder, long now, DateTimeZone zone, Scenario scenario){
		boolean weatherEnabled = scenario.getWeatherSettings().isEnabled();
		boolean hasWeather = (activity.weather != null && activity.weather.hasData());
		Set filtered = null;
		String sourceName = "";

		if (activity != null && hasWeather) {
			sourceName = activity.weather.getSourceName(activity);

			// Per-scenario warnings are fetched only when its weather settings are enabled and a
			// forecast exists. Otherwise filtered stays null.
			if (weatherEnabled && activity.weather.getCapabilities() != null) {
				filtered = activity.weather.getCapabilities().conditionsFor(scenario.getWeatherSettings());
			}
		}

		if (holder != null && scenario != null) {
			holder.headerText.setText(scenario.getName());
			holder.colorPanel.setColor(scenario.getColor());

			// A null state, or one that is neither ready nor in error, falls through to the
			// calculating branch.
			if (scenario.getState() != null && (scenario.getState().isReady() || scenario.getState().hasError())) {
				if (scenario.getState().hasError()) {										
					holder.dayOfWeekText.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.itemLayout.setVisibility(View.VISIBLE);
					holder.captionText.setText(Labels.labelErrorCalculation);
					holder.descText.setText(Labels.labelErrorCalculationDesc);
					holder.descText.setVisibility(View.VISIBLE);
					holder.dayOfWeekText.setVisibility(View.GONE);
					holder.lastingText.setVisibility(View.GONE);
					holder.beforeText.setVisibility(View.GONE);
					holder.dateText.setVisibility(View.GONE);		

					holder.warningImage.setVisibility(View.GONE);
				} else {
					holder.dayOfWeekText.setVisibility(View.VISIBLE);

					holder.progressBar.setVisibility(View.GONE);
					holder.itemLayout.setVisibility(View.VISIBLE);
					holder.dayOfWeekText.setVisibility(View.VISIBLE);
					holder.lastingText.setVisibility(View.VISIBLE);
					holder.beforeText.setVisibility(View.VISIBLE);
					holder.dateText.setVisibility(View.VISIBLE);
					Span span = scenario.getState().getInterval();
					// A single WeatherText, built from the interval and the current time and zone,
					// produces every text shown in the ready state.
					WeatherText weatherText = new WeatherText(span, now, zone);
					holder.captionText.setText(weatherText.getStatusText());
					holder.beforeText.setText(weatherText.getBeforeText(activity, weatherEnabled, filtered, sourceName, hasWeather));
					holder.dateText.setText(weatherText.getDateText(activity, weatherEnabled, filtered, hasWeather));
					holder.lastingText.setText(weatherText.getLastingText(activity, weatherEnabled, filtered, hasWeather));
					holder.dayOfWeekText.setText(weatherText.getStartWeekday());
					// filtered is non-null only when weatherEnabled is set, so this matches the warning
					// icon test below. The 10dp indent appears exactly when the icon does.
					if (!weatherEnabled || (filtered == null && hasWeather)){
						holder.dateText.setPadding(0, 0, 0, 0);
					} else {
						int padding = (int) AppUtils.dpToPixels(activity, 10f);
						holder.dateText.setPadding(padding, 0, 0, 0);
					}
					holder.descText.setText(scenario.getDescription());
					// The description row is shown only when the description has something other
					// than whitespace.
					if (scenario.getDescription() != null && (scenario.getDescription().trim().length() > 0)) {
						holder.descText.setVisibility(View.VISIBLE);
					} else {
						holder.descText.setVisibility(View.GONE);
					}

					// The warning icon appears when the weather capabilities reported conditions
					// for this scenario, or when weather is wanted but no forecast data exists.
					if (filtered != null || (weatherEnabled && !hasWeather)) {
						holder.warningImage.setVisibility(View.VISIBLE);					
					} else {
						holder.warningImage.setVisibility(View.GONE);		
					}
				}
			} else {
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.itemLayout.setVisibility(View.GONE);
				holder.dayOfWeekText.setVisibility(View.GONE);
				holder.captionText.setText(StringIds.label_calculating);
			}
		}
	}
	
	
	 @Override
	 public int getItemViewType(int position) {
		 return (position == getCount() - 1? 1: 0);
	 }

	 @Override
	 public int getViewTypeCount() {
		 // return the total number of view types. In our case 2
		 return 2;
	 }


	 /**
	  * Requires setGridView to be called first. If the column count or width is not known yet,
	  * every height stays 0.
	  */
	 public void measureItems() {
			totalHeight = 0;
			// The array is created before the early returns, so every position already has a
			// height (0) if the grid is not ready.
			rowHeights = new int[this.getCount()];
			int numColumns = this.gridView.getNumColumnsCompat();
			if(numColumns < 1)
				return;
			int columnWidth = this.gridView.getColumnWidth();
			if(columnWidth <= 0)
				return;
			// Exact column width with unbounded height makes each tile report its natural height
			// for that width.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

			View v = null;
			for(int i = 0; i < this.getCount(); i++){
				// The previous view is passed back as convertView, so one view is measured for
				// each position in turn; the add tile, of the other view type, gets its own.
				v = this.getView(i, getItemViewType(i) == 0 ? v : null, null);
				// Forces the reused view to remeasure after being rebound, instead of keeping its
				// previous result.
				v.requestLayout();
				v.measure(widthMeasureSpec, heightMeasureSpec);
				rowHeights[i] = v.getMeasuredHeight();
				// every item in a row takes the height of the row's tallest item
				if(numColumns > 1){
					// Start of the current row; with 3 columns, i=4 gives rowStart 3. Because
					// earlier tiles in the row already share the row's maximum, each comparison
					// either raises them to tile i or raises tile i to them; for heights 100 then
					// 140 both end at 140.
					int rowStart = (i / numColumns) * numColumns;
					for(int j = rowStart; j < i; j++){
						if(rowHeights[j] < rowHeights[i]){
							rowHeights[j] = rowHeights[i];
						} else {
							rowHeights[i] = rowHeights[j];
						}
					}
				}
			}
			// Since every tile in a row holds that row's height, summing the first tile of each
			// row gives the content height.
			for(int i = 0 ; i < this.getCount(); i+=numColumns){
				totalHeight += rowHeights[i];
			}

			// Rows are rounded up: 7 tiles in 3 columns gives 3 rows and therefore 2 vertical
			// gaps.
			int numRows = (int) Math.ceil((double)this.getCount() / ((double)numColumns));
			totalHeight += this.gridView.getPaddingTop() + this.gridView.getPaddingBottom();
			totalHeight += numRows > 1 ? (numRows -1) * this.gridView.getVerticalSpacingCompat() : 0;
			// Two further fixed 10-pixel margins are added on top of the padding and spacing.
			totalHeight += 10;
			totalHeight += 10;
	 }

	 /**
	  * Must be set before measureItems or getView, which read the column layout and hand the grid
	  * to every tile.
	  */
	 public void setGridView(ZalletorGridView gridView) {
		 this.gridView = gridView;
	}


	 /**
	  * 0 until measureItems runs, and again after notifyDataSetChanged.
	  */
	 public int getTotalHeight() {
		 return totalHeight;
	 }

}
