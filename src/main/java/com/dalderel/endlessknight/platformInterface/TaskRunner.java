package com.dalderel.endlessknight.platformInterface;

/**
 * Ids returned by create are the handles start2 and cancel accept.
 */
public interface TaskRunner {
    long create(Runnable runnable);
    void start2(long id);
    void cancel(long id);
}
