package com.dalderel.endlessknight.platformInterface;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Threads stay in the map after they finish; only cancel removes them.
 */
public class BackgroundTaskRunner implements TaskRunner {

    private ArrayMap<Long, Thread> threads = new ArrayMap<Long, Thread>(128);

    @Override
    public long create(Runnable runnable) {
        long id = TimeUtils.nanoTime();
        threads.put(id, new Thread(runnable));
        return id;
    }

    @Override
    public void start(long id) {
        // Unknown or cancelled ids are ignored. A second start on the same id makes Thread.start
        // throw IllegalThreadStateException.
        if (threads.get(id) != null) threads.get(id).start();
    }

    @Override
    public void cancel(long id) {
        if (threads.containsKey(id)) {
            threads.get(id).interrupt();
            threads.removeKey(id);
        }
    }

}
