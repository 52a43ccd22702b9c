/*
 * Static running totals of encounters, raids and deaths, shared process-wide.
 */
package com.dalderel.endlessknight.audio;

public class Counters {
    public static long totalEncounters;
    public static long totalRaids;
    public static long totalDeaths;
}
