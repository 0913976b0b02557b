/*
 * Keeps the list of scenarios and a parallel list of per-scenario cache entries, shares five
 * lazily built solver sources among them, and starts a background task for each scenario whose
 * cached result is inactive. setSettings compares the new date, time and place with the stored
 * filter. On a change it cancels tasks, drops the sources and deactivates stale entries, and
 * fetchConditions then recomputes every inactive, enabled, summary-shown entry. mainLock guards
 * the entry list and is handed to each Scenario built by createCondition; each source has its own
 * lock, and stateLock guards the filter. When nested, locks are taken in the order mainLock,
 * source lock, stateLock, and the whole state round-trips through JSON in shared preferences.
 */
package app.condition;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.joda.time.DateTimeZone;

import app.astro.DateTimeRecord;
import app.melvilin.data.LocationModel;
import app.weather.Forecast;
import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.MainActivity;

public class ConditionCache implements ScenarioListener, FilterProvider {

    private static final java.lang.String PREF_CONDITIONS_STATE = "conditions";

    /**
     * Public so callers can hold it across several calls. It is reentrant, so methods here that
     * call each other under it do not deadlock, such as loadFromJson into loadFromArray or
     * invalidateStale into invalidateIfStale.
     */
    public final ReentrantLock mainLock = new ReentrantLock();
    private final ReentrantLock stateLock = new ReentrantLock();
    private final ReentrantLock sunLock = new ReentrantLock();
    private final ReentrantLock moonLock = new ReentrantLock();
    private final ReentrantLock dateLock = new ReentrantLock();
    private final ReentrantLock timeLock = new ReentrantLock();
    private final ReentrantLock weatherLock = new ReentrantLock();
    /**
     * Scenarios in insertion order; positions in this list are what toJson stores as
     * condition_index.
     */
    private final List conditions = new ArrayList();

    private MainActivity context;

    private app.criteria.solver.ForecastSeries sunSource;
    private app.criteria.solver.EventSolver moonSource;
    private app.criteria.solver.OperatorSolver dateSource;
    private app.criteria.solver.TruncatedSeries timeSource;
    private app.criteria.solver.ConditionSeries weatherSource;

    private Set listeners = new HashSet();
    /**
     * Guarded by stateLock and replaced as a whole by setSettings; getFilter hands out copies of
     * it.
     */
    private DateTimeRecord settings = new DateTimeRecord();

    /**
     * One ItemState per scenario, reordered by sortEntries; getActiveCondition counts positions in
     * this order, not in conditions.
     */
    private List cacheEntries = new ArrayList();

    public ConditionCache(MainActivity context) {
        setContext(context);
    }

    public ReentrantLock getLock() {
        return mainLock;
    }

    /**
     * Unlocked positional read; throws IndexOutOfBoundsException for i outside 0 to size minus
     * one.
     */
    public Scenario getCondition(int i) {
        return (Scenario)conditions.get(i);
    }

    @Override
    public app.astro.DateTimeRecord getFilter() {
        DateTimeRecord value;
        stateLock.lock();
        try {
            value = new DateTimeRecord(settings);
        } finally {
            stateLock.unlock();
        }
        return value;
    }

    /**
     * A change in any of the nine fields triggers a refresh, and equal values do nothing, not even
     * a cancel. When only date or time moved, the stamp passed on is the millisecond value of the
     * new record, so entries whose interval has not started by then survive. Example: moving the
     * clock forward an hour keeps an entry computed before the new time whose interval starts
     * after it, while moving the location passes 0 and drops them all.
     */
    public void setSettings(app.astro.DateTimeRecord value) {
        boolean changed = false;
        long stamp = 0;
        stateLock.lock();
        try {
            if(
                   settings.getDay() != value.getDay()
                || settings.getHour() != value.getHour()
                || settings.getMinute() != value.getMinute()
                || settings.getMonth() != value.getMonth()
                || settings.getSecond() != value.getSecond()
                || settings.getYear() != value.getYear()
                || settings.getLatitude() != value.getLatitude()
                || settings.getLongitude() != value.getLongitude()
                || settings.getOffset() != value.getOffset()) {
                changed = true;
                stamp = value.toState().getMillis();
                // a changed latitude, longitude or offset drops every cached result
                if(settings.getLatitude() != value.getLatitude()
                || settings.getLongitude() != value.getLongitude()
                || settings.getOffset() != value.getOffset())
                    stamp = 0;
                // Keeps the caller's object itself; copies are made only on the way out in
                // getFilter.
                settings = value;
            }
        } finally {
            stateLock.unlock();
        }
        // Tasks and sources are dropped after stateLock is released, because fetchConditions
        // takes it while holding mainLock and a source lock.
        if(changed) {
            cancelTasks();
            refresh(stamp);
        }
    }

    /**
     * Tasks are cancelled first so no running task keeps using a source while it is reset. Each
     * source is reset and nulled under its own lock, and the next get*Source call builds a fresh
     * one from the current filter.
     */
    public void clearSources() {
        cancelTasks();
        sunLock.lock();
        try {
            if(sunSource != null) {
                sunSource.reset();
                sunSource = null;
            }
        } finally {
            sunLock.unlock();
        }
        moonLock.lock();
        try {
            if(moonSource != null) {
                moonSource.reset();
                moonSource = null;
            }
        } finally {
            moonLock.unlock();
        }
        dateLock.lock();
        try {
            if(dateSource != null) {
                dateSource.reset();
                dateSource = null;
            }
        } finally {
            dateLock.unlock();
        }
        timeLock.lock();
        try {
            if(timeSource != null) {
                timeSource.reset();
                timeSource = null;
            }
        } finally {
            timeLock.unlock();
        }
        weatherLock.lock();
        try {
            if(weatherSource != null) {
                weatherSource.reset();
                weatherSource = null;
            }
        } finally {
            weatherLock.unlock();
        }
        // Only a hint to the runtime to collect the dropped sources; nothing here depends on it.
        java.lang.System.gc();
    }

    /**
     * Counts entries that are both enabled and shown in the summary, the same test
     * getActiveCondition uses, so a valid n there runs from 0 to this count minus one.
     */
    public int countEnabled() {
        mainLock.lock();
        try {
            int count = 0;
            Iterator i = cacheEntries.iterator();
            while(i.hasNext()) {
                ItemState state = (ItemState)i.next();
                if(state.getScenario().isEnabled() && state.getScenario().isShowSummary())
                    count++;
            }
            return count;
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * Each row from start to finish inclusive holds the key of the scenario's JSON object inside
     * value, the display name, a colour string for Color.parseColor and the description.
     * createCondition adds the scenario before it is filled, so a JSONException stops the loop and
     * is reported but leaves that scenario and the earlier ones in the list. A bad colour string
     * throws IllegalArgumentException, which is not caught here.
     */
    public void parseConditions(java.lang.String[][] data, java.lang.String value, int start, int finish) {
        try {
            JSONObject json = new JSONObject(value);
            for(int i=start;i<=finish;i++) {
                java.lang.String[] item = data[i];
                Scenario scenario = createCondition();
                scenario.fromJson(json.getJSONObject(item[0]));
                scenario.setName(item[1]);
                scenario.setColor(Color.parseColor(item[2]));
                scenario.setDescription(item[3]);
            }
        } catch(JSONException ex) {
            AnalyticsApplication.reportException("Error ACLC000000SJ", ex);
        }
    }

    /**
     * Each row becomes one scenario, added through createCondition and filled by
     * Scenario.loadFromStrings.
     */
    @Deprecated
    public void loadLegacyConditions(java.lang.String[][] data) {
        for(int i=0;i<data.length;i++) {
            java.lang.String[] item = data[i];
            Scenario scenario = createCondition();
            scenario.loadFromStrings(item);
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass cacheEntries.
     */
    public List getConditions() {
        return conditions;
    }

    /**
     * Removes the scenario and its entry together under mainLock; a task already running for the
     * scenario is not cancelled here.
     */
    public void removeCondition(Scenario scenario) {
        mainLock.lock();
        try {
            cacheEntries.remove(scenario.getState());
            conditions.remove(scenario);
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * Returns the n-th entry, counting from 0 in cacheEntries order, whose scenario is enabled and
     * shown in the summary; other entries are skipped without counting. Example: entries A
     * (shown), B (disabled) and C (shown) give A for n = 0, C for n = 1 and null for n = 2.
     */
    public Scenario getActiveCondition(int n) {
        mainLock.lock();
        try {
            if(cacheEntries == null)
                return null;
            int k = 0;
            Iterator i = cacheEntries.iterator();
            while(i.hasNext()) {
                ItemState state = (ItemState)i.next();
                if(state.getScenario().isEnabled() && state.getScenario().isShowSummary() && k == n)
                    return state.getScenario();
                if(state.getScenario().isEnabled() && state.getScenario().isShowSummary())
                    k++;
            }
            return null;
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * Checks every entry against timestamp; invalidateIfStale holds the rule.
     */
    public void invalidateStale(long timestamp) {
        mainLock.lock();
        try {
            for(int i=0;i<cacheEntries.size();i++)
                invalidateIfStale(i, timestamp);
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * Deactivates only enabled scenarios whose moon settings exist and whose moon or weather
     * settings are enabled, so just those are recomputed; a task still running for one of them is
     * cancelled, so its result from the old forecast is not stored. Null entries and null
     * scenarios are skipped.
     */
    public void invalidateUnavailable() {
        mainLock.lock();
        try {
            for(int i=0;i<cacheEntries.size();i++) {
                ItemState state = (ItemState)cacheEntries.get(i);
                if(state == null)
                    continue;
                Scenario scenario = state.getScenario();
                if(scenario == null)
                    continue;
                if(!scenario.isEnabled())
                    continue;
                if(scenario.getMoonSettings() == null)
                    continue;
                if(!scenario.getMoonSettings().isEnabled() && !scenario.getWeatherSettings().isEnabled())
                    continue;
                cancelTask(scenario);
                state.setActive(false);
            }
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * An active entry stays valid only if timestamp is non-zero, the entry has an interval, and
     * timestamp lies between the entry's own timestamp and its interval start. Example: for an
     * entry computed at 1000 with interval start 5000, a timestamp of 3000 keeps it, while 500,
     * 6000 or 0 deactivates it. Inactive entries are left as they are.
     */
    private void invalidateIfStale(int n, long timestamp) {
        mainLock.lock();
        try {
            ItemState state = (ItemState)cacheEntries.get(n);
            if(!state.isActive())
                return;
            if(timestamp == 0 || state.getInterval() == null || timestamp < state.getTimestamp() || timestamp > state.getInterval().getStart())
                state.setActive(false);
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * Order matters: tasks stop before their sources are reset, and entries are deactivated last,
     * so the next fetchConditions recomputes them with new sources.
     */
    public void refresh(long timestamp) {
        cancelTasks();
        clearSources();
        invalidateStale(timestamp);
    }

    /**
     * Appends a default entry for scenario at the end; callers set its flags.
     */
    private ItemState addCacheEntry(Scenario scenario) {
        mainLock.lock();
        try {
            ItemState state = new ItemState(scenario);
            cacheEntries.add(state);
            return state;
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * Orders entries so the earliest interval start comes first, then notifies listeners while
     * still holding mainLock, so listener code runs under that lock.
     */
    public void sortEntries() {
        mainLock.lock();
        try {
            boolean ready = true;
            for(int i=0;i<cacheEntries.size();i++) {
                if(((ItemState)cacheEntries.get(i)).getScenario().isEnabled() && ((ItemState)cacheEntries.get(i)).getScenario().isShowSummary())
                    ready = ((ItemState)cacheEntries.get(i)).isActive();
                if(!ready)
                    break;
            }
            if(!ready || ready) {
                // bubble sort by interval start; entries without an interval move to the end
                for(int i=cacheEntries.size() - 1;i>=0;i--)
                    for(int j=0;j<i;j++) {
                        try {
                            // The left entry moves right whenever it has no interval, or when both
                            // have intervals and its start is later. Example: [none, 5, 3] becomes
                            // [5, none, 3], then [5, 3, none], then [3, 5, none].
                            if(((ItemState)cacheEntries.get(j)).getInterval() == null || cacheEntries.get(j + 1) != null && ((ItemState)cacheEntries.get(j + 1)).getInterval() != null && ((ItemState)cacheEntries.get(j)).getInterval().getStart() > ((ItemState)cacheEntries.get(j + 1)).getInterval().getStart()) {
                                ItemState temp = (ItemState)cacheEntries.get(j + 1);
                                cacheEntries.set(j + 1, (ItemState)cacheEntries.get(j));
                                cacheEntries.set(j, temp);
                            }
                        } catch(Exception ex) {
                            // A failing comparison is logged with both loop indices, and the sort
                            // goes on with the next pair.
                            Log.e("Corvane", String.format("Error 2307678209; i = %d; j = %d;", i, j));
                        }
                    }
            }
            notifyListeners();
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * Unlocked size of conditions; it includes disabled and hidden scenarios.
     */
    public int getConditionCount() {
        return conditions.size();
    }

    /**
     * Built at most once until clearSources drops it, and frame is applied only at creation, so a
     * later call with another zone gets the existing source. stateLock is held during construction
     * so setSettings cannot replace the filter meanwhile.
     */
    public app.criteria.solver.ForecastSeries getSunSource(DateTimeZone frame) {
        sunLock.lock();
        try {
            if(sunSource == null) {
                stateLock.lock();
                try {
                    sunSource = new app.criteria.solver.ForecastSeries(this);
                    sunSource.setZone(frame);
                } finally {
                    stateLock.unlock();
                }
            }
            return sunSource;
        } finally {
            sunLock.unlock();
        }
    }

    /**
     * Same once-per-refresh creation as getSunSource, with the same lock order.
     */
    public app.criteria.solver.EventSolver getMoonSource(DateTimeZone frame) {
        moonLock.lock();
        try {
            if(moonSource == null) {
                stateLock.lock();
                try {
                    moonSource = new app.criteria.solver.EventSolver(this);
                    moonSource.setZone(frame);
                } finally {
                    stateLock.unlock();
                }
            }
            return moonSource;
        } finally {
            moonLock.unlock();
        }
    }

    /**
     * Same once-per-refresh creation as getSunSource.
     */
    public app.criteria.solver.OperatorSolver getDateSource(DateTimeZone frame) {
        dateLock.lock();
        try {
            if(dateSource == null) {
                stateLock.lock();
                try {
                    dateSource = new app.criteria.solver.OperatorSolver(this);
                    dateSource.setZone(frame);
                } finally {
                    stateLock.unlock();
                }
            }
            return dateSource;
        } finally {
            dateLock.unlock();
        }
    }

    /**
     * Same once-per-refresh creation as getSunSource.
     */
    public app.criteria.solver.TruncatedSeries getTimeSource(DateTimeZone frame) {
        timeLock.lock();
        try {
            if(timeSource == null) {
                stateLock.lock();
                try {
                    timeSource = new app.criteria.solver.TruncatedSeries(this);
                    timeSource.setZone(frame);
                } finally {
                    stateLock.unlock();
                }
            }
            return timeSource;
        } finally {
            timeLock.unlock();
        }
    }

    /**
     * The weather source also takes the forecast provider current at creation, which is null when no
     * activity is set.
     */
    public app.criteria.solver.ConditionSeries getWeatherSource(DateTimeZone frame) {
        weatherLock.lock();
        try {
            if(weatherSource == null) {
                stateLock.lock();
                try {
                    // The provider is read once here; fetchConditions sets the current forecast on
                    // this solver again before each task.
                    weatherSource = new app.criteria.solver.ConditionSeries(this, getProvider());
                    weatherSource.setZone(frame);
                } finally {
                    stateLock.unlock();
                }
            }
            return weatherSource;
        } finally {
            weatherLock.unlock();
        }
    }

    /**
     * The set keeps a listener once, however often it is added.
     */
    public synchronized void addListener(ConditionListener l) {
        listeners.add(l);
    }

    public synchronized void removeListener(ConditionListener l) {
        listeners.remove(l);
    }

    /**
     * Sends one EventObject with this cache as source to every listener, in set order. A listener
     * that adds or removes listeners from inside onEvent changes the set during iteration, which
     * HashSet answers with ConcurrentModificationException.
     */
    public synchronized void notifyListeners() {
        EventObject event = new EventObject(this);
        Iterator i = listeners.iterator();
        while(i.hasNext())
            ((ConditionListener)i.next()).onEvent(event);
    }

    /**
     * Null throws NullPointerException; adding the same scenario twice gives it two list slots and
     * two cache entries.
     */
    public Scenario addCondition(Scenario scenario) {
        if(scenario == null)
            throw new NullPointerException();
        conditions.add(scenario);
        addCacheEntry(scenario);
        return scenario;
    }

    public Scenario createCondition() {
        // New scenarios receive this cache's mainLock, so their locking and the cache's exclude
        // each other.
        return addCondition(new Scenario(mainLock));
    }

    /**
     * Replaces all scenarios and entries, with one scenario and a fresh entry per JSON object. A
     * JSONException midway leaves only the scenarios read so far.
     */
    public void loadFromArray(JSONArray json) throws JSONException {
        mainLock.lock();
        try {
            conditions.clear();
            cacheEntries.clear();
            for(int i=0;i<json.length();i++)
                createCondition().fromJson(json.getJSONObject(i));
        } finally {
            mainLock.unlock();
        }
    }

    public JSONArray toJsonArray() throws JSONException {
        mainLock.lock();
        try {
            JSONArray array = new JSONArray();
            Iterator i = conditions.iterator();
            while(i.hasNext())
                array.put(((Scenario)i.next()).toJson());
            return array;
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * Writes "conditions" plus one "cache" object per entry, in current entry order.
     * condition_index is the scenario's position in conditions, or -1 if it is not there, and the
     * interval keys appear only when an interval exists.
     */
    public JSONObject toJson() throws JSONException {
        mainLock.lock();
        try {
            JSONObject json = new JSONObject();
            json.put("conditions", toJsonArray());
            JSONArray array = new JSONArray();
            Iterator i = cacheEntries.iterator();
            while(i.hasNext()) {
                ItemState cacheItem = (ItemState)i.next();
                JSONObject entryJson = new JSONObject();
                entryJson.put("condition_index", conditions.indexOf(cacheItem.getScenario()));
                entryJson.put("cached", cacheItem.isActive());
                entryJson.put("cache_time", cacheItem.getTimestamp());
                if(cacheItem.getInterval() != null) {
                    entryJson.put("stamp_begin", cacheItem.getInterval().getStart());
                    entryJson.put("stamp_end", cacheItem.getInterval().getEnd());
                }
                array.put(entryJson);
            }
            json.put("cache", array);
            return json;
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * loadFromArray makes one default entry per scenario; those entries are cleared and rebuilt
     * from "cache", so the saved order and flags apply, and an entry cached with its result is
     * ready. An out-of-range condition_index throws IndexOutOfBoundsException. A missing "cache"
     * key throws after the scenarios were already replaced.
     */
    public void loadFromJson(JSONObject json) throws JSONException {
        mainLock.lock();
        try {
            loadFromArray(json.getJSONArray("conditions"));
            cacheEntries.clear();
            JSONArray array = json.getJSONArray("cache");
            for(int i=0;i<array.length();i++) {
                JSONObject entryJson = array.getJSONObject(i);
                int index = entryJson.getInt("condition_index");
                ItemState cacheEntry = addCacheEntry((Scenario)conditions.get(index));
                cacheEntry.setTimestamp(entryJson.getLong("cache_time"));
                cacheEntry.setActive(entryJson.getBoolean("cached"));
                cacheEntry.setReady(entryJson.getBoolean("cached"));
                if(entryJson.has("stamp_begin")) {
                    app.criteria.solver.Span span = new app.criteria.solver.Span();
                    span.setStart(entryJson.getLong("stamp_begin"));
                    span.setEnd(entryJson.getLong("stamp_end"));
                    cacheEntry.setInterval(span);
                }
            }
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * A JSONException is swallowed and commit still runs, so the stored string keeps its old
     * value; commit writes synchronously on the calling thread.
     */
    public void saveToPrefs(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        try {
            edit.putString(PREF_CONDITIONS_STATE, toJson().toString());
        } catch(JSONException ex) {
        }
        edit.commit();
    }

    /**
     * Without a saved string nothing changes. A JSON error is reported and may leave scenarios
     * already replaced by loadFromJson.
     */
    public void loadFromPrefs(Context context) {
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            java.lang.String conditions = settings.getString(PREF_CONDITIONS_STATE, null);
            if(conditions != null)
                loadFromJson(new JSONObject(conditions));
        } catch(JSONException ex) {
            AnalyticsApplication.reportException("Error ACLC00076LFP", ex);
        }
    }

    /**
     * Counts enabled scenarios shown in the diagram, walking conditions without taking mainLock.
     */
    public int countUsable() {
        int count = 0;
        Iterator iter = conditions.listIterator();
        while(iter.hasNext()) {
            Scenario scenario = (Scenario)iter.next();
            if(!scenario.isEnabled())
                continue;
            if(!scenario.isShowDiagram())
                continue;
            count++;
        }
        return count;
    }

    @Override
    public void onSummaryChanged(Scenario sender, boolean value) {
    }

    @Override
    public void onDiagramChanged(Scenario sender, boolean value) {
    }

    /**
     * Cancels each scenario's task with interruption and clears its observer, for every entry
     * whether active or not.
     */
    public void cancelTasks() {
        mainLock.lock();
        try {
            for(int i=0;i<cacheEntries.size();i++) {
                ItemState cacheItem = (ItemState)cacheEntries.get(i);
                cancelTask(cacheItem.getScenario());
            }
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * cancel(true) allows the running task to be interrupted. The observer is cleared even when
     * there was none, and an empty observer is what lets fetchConditions start a new task for the
     * scenario.
     */
    private static void cancelTask(Scenario scenario) {
        ConditionTask task = scenario.getObserver();
        if(task != null)
            task.cancel(true);
        scenario.setObserver(null);
    }

    /**
     * Starts one task per entry that is inactive and whose scenario is enabled, shown in the
     * summary and has no task running, so repeated calls start no duplicates. Each such scenario
     * gets the five shared sources for the location's zone and the current forecast, and it is
     * marked not ready before its task starts. Tasks run on the shared thread pool, so several
     * scenarios compute in parallel.
     */
    public void fetchConditions(LocationModel location) {
        mainLock.lock();
        try {
            for(int i=0;i<cacheEntries.size();i++) {
                ItemState state = (ItemState)cacheEntries.get(i);
                if(state.isActive())
                    continue;
                Scenario scenario = state.getScenario();
                if(scenario.isEnabled() && scenario.isShowSummary() && scenario.getObserver() == null) {
                    scenario.setSunSolver(getSunSource(location.getZone()));
                    scenario.setMoonSolver(getMoonSource(location.getZone()));
                    scenario.setTimeSolver(getTimeSource(location.getZone()));
                    scenario.setDateSolver(getDateSource(location.getZone()));
                    scenario.setWeatherSolver(getWeatherSource(location.getZone()));
                    if(scenario.getWeatherSolver() != null)
                        scenario.getWeatherSolver().setForecast(getProvider());
                    ConditionTask task = new ConditionTask(this, this, location.getDateTimeMillis(), scenario);
                    // The observer is set before execution, so a cancel arriving while the task
                    // starts still finds it.
                    scenario.setObserver(task);
                    scenario.getState().setReady(false);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } finally {
            mainLock.unlock();
        }
    }

    public void setContext(MainActivity value) {
        context = value;
    }

    /**
     * Null until setContext supplies an activity; otherwise the activity's weather field as it is
     * at call time.
     */
    public Forecast getProvider() {
        return (context != null ? context.weather : null);
    }
}
