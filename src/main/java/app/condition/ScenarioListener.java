/*
 * Holds the callbacks that Scenario fires when its summary or diagram flag actually changes.
 */
package app.condition;

public interface ScenarioListener {
	void onSummaryChanged(Scenario scenario, boolean isVisible);
	void onDiagramChanged(Scenario scenario, boolean isChecked);
}
