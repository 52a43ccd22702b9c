package com.dalderel.endlessknight.platformInterface;

import com.badlogic.gdx.utils.p0;

/**
 * Threads stay in the map after they finish; only cancel removes them.
 */
public class BackgroundTaskRunner implements TaskRunner {

    private com.badlogic.gdx.utils.b_2<Long, Thread> threads = new com.badlogic.gdx.utils.b_2<Long, Thread>(128);

    @Override
    public long create(Runnable runnable) {
        long id = p0.b();
        threads.l(id, new Thread(runnable));
        return id;
    }

    @Override
    public void start2(long id) {
        // Unknown or cancelled ids are ignored. A second start2 on the same id makes Thread.start
        // throw IllegalThreadStateException.
        if (threads.f(id) != null) threads.f(id).start();
    }

    @Override
    public void cancel(long id) {
        if (threads.c(id)) {
            threads.f(id).interrupt();
            threads.n(id);
        }
    }

}
