/*
 * Holds the search state for one scenario: a cached Span, whether it is active, the timestamp it
 * was stored for, and the ready and error flags. The constructor links the state and its Scenario
 * both ways. Deactivating clears the cached interval, so a later resolveInterval searches again.
 */
package app.condition;

import app.criteria.solver.Span;

public class ItemState {
	private Scenario scenario = null;
	private Span interval = null;
	private boolean active = false;
	private long timestamp = 0;
	private boolean ready = false;
	private boolean failed = false;

	public ItemState(Scenario scenario) {
		super();

		this.scenario = scenario;
		// Registers this object on the scenario, so scenario must be non-null; setState takes the
		// scenario's lock.
		this.scenario.setState(this);
	}

	public synchronized Scenario getScenario() {
		return scenario;
	}

	public synchronized Span getInterval() {
		return interval;
	}

	public synchronized void setInterval(Span interval) {
		this.interval = interval;
	}

	public synchronized boolean isActive() {
		return active;
	}

	public synchronized void setActive(boolean active) {		
		this.active = active;
		if (!this.active) {
			// Deactivation drops the cached span and marks the timestamp as -1, which differs from
			// the initial 0.
			interval = null;
			timestamp = -1; 
		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * True when the last search ended in a solver error.
	 */
	public boolean hasError() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

}
