/*
 * Declares the prepare, start and interrupt steps for running a Runnable under a long id.
 */
package com.dalderel.endlessknight.platformInterface;

public interface ThreadProviderInterface
{
    public long prepare(Runnable r);
    public void interrupt(long id);
    public void start(long id);
}
