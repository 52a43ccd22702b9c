/*
 * Keeps threads that are created but not yet started in a map, keyed by the nanosecond timestamp
 * taken when each was prepared. Callers use that id later to start or interrupt the thread.
 */
package com.dalderel.endlessknight.platformInterface;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.TimeUtils;

public class ThreadProvider implements ThreadProviderInterface
{

    private ArrayMap<Long, Thread> threads = new ArrayMap<Long, Thread>();

    @Override
    public long prepare(Runnable r)
    {
        long id = TimeUtils.nanoTime();
        threads.put(id, new Thread(r));
        return id;
    }

    @Override
    public void interrupt(long id)
    {
        if(threads.containsKey(id))
        {
            threads.get(id).interrupt();
            // Only interrupt removes an entry; a started thread stays in the map.
            threads.removeKey(id);
        }
    }

    @Override
    public void start(long id)
    {
        if(threads.get(id) != null)
            threads.get(id).start();
    }
}
