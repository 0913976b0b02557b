package app.condition;

/**
 * Called only when a flag actually changes, with the new value.
 */
public interface ScenarioListener {
	void onSummaryChanged(Scenario scenario, boolean isVisile);
	void onDiagramChanged(Scenario scenario, boolean isChecked);
}
