/*
 * Static helpers that turn numbers into display text: magnitudes with fixed decimals, seconds as
 * an hh:mm:ss clock, and a count split into millions, thousands and remainder, plus a clamp of
 * long values to the range 20 to 10,000,000.
 */
package com.dalderel.endlessknight.audio;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.StringBuilder;

public class TextFormat {

    /**
     * formatTime resets and refills this one shared buffer on every call and returns a String copy
     * of it.
     */
    private final static StringBuilder builder = new StringBuilder();

    static {
        new Json();
        new JsonReader();
    }

    public TextFormat() {
    }

    public static String formatTwoDecimals(double num) {
        // Drops the sign, so -3.456 gives "3.46". String.format uses the default locale, so the
        // decimal separator may be a comma.
        return String.format("%.2f", Math.abs(num));
    }

    public static String formatWholeNumber(double num) {
        // Rounds half up on the magnitude, so -2.5 gives "3".
        return String.format("%.0f", Math.abs(num));
    }

    public static long clampLong(long value) {
        // For example, 5 becomes 20 and 20,000,000 becomes 10,000,000.
        return Math.max(20, Math.min(10000000, value));
    }

    // formats a number of seconds as hh:mm:ss
    public static CharSequence formatTime(int time) {
        builder.setLength(0);
        // For example, 3725 gives 1 hour; 3725 % 3600 = 125, which gives 2 minutes and 5 seconds,
        // so the result is "01:02:05". Hours above 99 print all their digits.
        int hours = (int) Math.floor(time / 60f / 60f);
        int seconds = time % 3600;
        int minutes = (int) Math.floor(seconds / 60f);
        seconds = seconds % 60;
        if (hours < 10) builder.append('0');
        builder.append(hours);
        builder.append(':');
        if (minutes < 10) builder.append('0');
        builder.append(minutes);
        builder.append(':');
        if (seconds < 10) builder.append('0');
        builder.append(seconds);
        return builder.toString();
    }

    // splits the value into millions, thousands and the remainder
    public static long[] splitMicros(long micros) {
        // For example, 2,345,678 gives {2, 345, 678}: 2 millions are removed, then 345 thousands,
        // leaving 678.
        final long mins = (long) Math.floor(micros / 1e6);
        micros -= 1000_000 * mins;
        final long secs = (long) Math.floor(micros / 1e3);
        micros -= 1000 * secs;
        return new long[]{mins, secs, micros};
    }

}
