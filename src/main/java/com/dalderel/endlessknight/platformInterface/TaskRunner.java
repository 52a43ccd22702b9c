package com.dalderel.endlessknight.platformInterface;

/**
 * Ids returned by create are the handles start and cancel accept.
 */
public interface TaskRunner {
    long create(Runnable runnable);
    void start(long id);
    void cancel(long id);
}
