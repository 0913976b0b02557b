/*
 * Runs a scenario's interval search off the main thread, reusing the stored interval when the
 * scenario is already active, and on completion records either the found interval or the failure
 * in the scenario's state. Completion and cancellation both detach the task from the scenario and
 * drop its references.
 */
package app.condition;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.locks.Lock;

import app.astro.DateTimeRecord;
import app.criteria.solver.Span;
import app.criteria.solver.SolverException;
import app.melvilin.data.TimeFormats;
import zalletor.goldenhourapp.AnalyticsApplication;

public class ConditionTask extends AsyncTask<Void, Void, Span>
{
	final ConditionCache	owner;
	private boolean			started	= false;
	private boolean			failed	= false;
	private Exception		error	= null;
	private long			startTime;
	private Scenario		scenario;
	private ConditionCache	cache;
	
	public ConditionTask(ConditionCache owner, ConditionCache cache, long startTime, Scenario scenario)
	{
		super();
		this.owner = owner;
		this.startTime = startTime;
		this.scenario = scenario;
		this.cache = cache;
	}
	@Override
	protected Span doInBackground(Void... params)
	{
		final Lock viewLock = this.scenario.getViewLock();
		viewLock.lock();
		try {
			// started stays false when the stored interval is returned, so finish skips re-sorting
			// the cache.
			this.started = false;
			this.scenario.getLock().lock();
			try {
				if (this.scenario.getState().isActive()) {
					return this.scenario.getState().getInterval();
				}
			} finally {
				// The scenario lock is released before the search, which runs holding only the
				// view lock.
				this.scenario.getLock().unlock();
			}
			try {
				this.started = true;
				return this.scenario.searchInterval(this.startTime);
			}
			catch (final SolverException ex) {
				this.error = ex;
				this.started = true;
				this.failed = true;
				return null;
			}
		} finally {
			viewLock.unlock();
		}
	}
	@Override
	protected void onCancelled(Span result)
	{
		reset();
	}
	@Override
	protected void onPostExecute(Span result)
	{
		finish(result);
	}
	private void reset()
	{
		// Clears the scenario's observer only when it still points to this task, so another
		// observer set meanwhile is left in place.
		if (this.scenario != null && this.scenario.getObserver() == this) {
			this.scenario.setObserver(null);
		}
		this.scenario = null;
		this.cache = null;
		this.error = null;
	}
	protected void finish(Span interval)
	{
		// A cancelled task leaves the scenario state untouched and only detaches.
		if (!isCancelled()) {
			if (this.failed) {
				final DateTimeRecord filter = this.cache.getFilter();
				final String message = "Error calculating condition: " + this.scenario.describe() + "; "
										+ TimeFormats.formatObservation(filter)
										+ "; " + this.error.getMessage();
				Log.e("Lumen", message);
				this.scenario.getState().setFailed(true);
				this.scenario.getState().setActive(false);
				AnalyticsApplication.logError(message);
			} else {
				this.scenario.getState().setFailed(false);
				this.scenario.storeInterval(interval, this.startTime);
			}
			this.scenario.getState().setReady(true);
			// Entries are re-sorted only after a fresh search, whether it succeeded or failed.
			if (this.started) {
				this.cache.sortEntries();
			}
		}
		reset();
	}
}
