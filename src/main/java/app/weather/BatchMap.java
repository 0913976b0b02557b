/*
 * Holds weather records keyed by timestamp and rebuilds itself from another such map by merging
 * runs of time-ordered entries into single records.
 */
package app.weather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BatchMap extends ConcurrentHashMap<Long, WeatherData> {
    private int batchSize = 0;

    public BatchMap(int size) {
        this.batchSize = size;
    }

    void putAllBatched(BatchMap weatherData) {
        clear();
        List<Long> timestamps = new ArrayList(weatherData.keySet());
        Collections.sort(timestamps);
        List batch = new ArrayList();
        int batchCounter = 0;
        for (int i = 0; i < timestamps.size(); i++) {
            batch.add(weatherData.get(timestamps.get(i)));
            batchCounter++;
            // Flushes on a full batch or at the last key: 5 keys with size 2 give batches of 2, 2
            // and 1, and a size of 0 or less flushes every key alone.
            if (batchCounter >= this.batchSize || i >= timestamps.size()- 1) {
                putEntry(WeatherData.merge(batch));
                batch = new ArrayList();
                batchCounter = 0;
            }
        }
    }

    public void putEntry(WeatherData data) {
        put(data.timestamp, data);
    }
}
