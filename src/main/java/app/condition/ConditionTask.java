package app.condition;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.locks.Lock;

import app.astro.DateTimeRecord;
import app.criteria.solver.Span;
import app.criteria.solver.SolverException;
import app.melvilin.data.TimeFormats;
import zalletor.goldenhourapp.AnalyticsApplication;

/**
 * Finds the matching interval off the main thread and stores the result in the scenario state.
 */
public class ConditionTask extends AsyncTask<Void, Void, Span>
{
	final ConditionCache	listener;
	private boolean			started	= false;
	private boolean			failed	= false;
	private Exception		error	= null;
	private long			time;
	private Scenario		engine;
	private ConditionCache	condition;
	
	public ConditionTask(ConditionCache listener, ConditionCache condition, long startTime, Scenario engine)
	{
		super();
		this.listener = listener;
		this.time = startTime;
		this.engine = engine;
		this.condition = condition;
	}
	@Override
	protected Span doInBackground(Void... params)
	{
		// The view lock is held for the whole search. The state lock is held only while checking
		// the cached interval, and is released before searching.
		final Lock viewLock = this.engine.getViewLock();
		viewLock.lock();
		try {
			// Stays false when a cached interval is returned, so entries are not re-sorted.
			this.started = false;
			this.engine.getLock().lock();
			try {
				if (this.engine.getState().isActive()) {
					return this.engine.getState().getInterval();
				}
			} finally {
				this.engine.getLock().unlock();
			}
			try {
				this.started = true;
				return this.engine.searchInterval(this.time);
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
	/**
	 * A cancelled run stores nothing and only drops its references.
	 */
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
		// Only detaches itself, so a newer task registered as observer stays attached.
		if (this.engine != null && this.engine.getObserver() == this) {
			this.engine.setObserver((ConditionTask) null);
		}
		this.engine = null;
		this.condition = null;
		this.error = null;
	}
	/**
	 * A failure marks the state failed and invalid and stores no interval.
	 */
	protected void finish(Span interval)
	{
		if (!isCancelled()) {
			if (this.failed) {
				final DateTimeRecord filter = this.condition.getFilter();
				final String message = "Error calculating condition: " + this.engine.describe() + "; "
										+ TimeFormats.formatObservation(filter)
										+ "; " + this.error.getMessage();
				Log.e("Lumen", message);
				this.engine.getState().setFailed(true);
				this.engine.getState().setActive(false);
				AnalyticsApplication.logError(message);
			} else {
				this.engine.getState().setFailed(false);
				this.engine.storeInterval(interval, this.time);
			}
			this.engine.getState().setReady(true);
			if (this.started) {
				this.condition.sortEntries();
			}
		}
		reset();
	}
}
