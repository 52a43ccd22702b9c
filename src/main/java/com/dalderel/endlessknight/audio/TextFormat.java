package com.dalderel.endlessknight.audio;

import com.badlogic.gdx.utils.m0;
import com.badlogic.gdx.utils.o;
import com.badlogic.gdx.utils.p;

public class TextFormat {

    private final static m0 builder = new m0();

    static {
        new o();
        new p();
    }

    public TextFormat() {
    }

    public static String formatTwoDecimals(double num) {
        return String.format("%.2f", Math.abs(num));
    }

    public static String formatWholeNumber(double num) {
        return String.format("%.0f", Math.abs(num));
    }

    public static long clampLong(long value) {
        return Math.max(20, Math.min(10000000, value));
    }

    // formats a number of seconds as hh:mm:ss
    public static CharSequence formatTime(int time) {
        builder.G(0);
        int hours = (int) Math.floor(time / 60f / 60f);
        int seconds = time % 3600;
        int minutes = (int) Math.floor(seconds / 60f);
        seconds = seconds % 60;
        if (hours < 10) builder.a('0');
        builder.d(hours);
        builder.a(':');
        if (minutes < 10) builder.a('0');
        builder.d(minutes);
        builder.a(':');
        if (seconds < 10) builder.a('0');
        builder.d(seconds);
        return builder.toString();
    }

    // splits the value into millions, thousands and the remainder
    public static long[] splitMicros(long micros) {
        final long mins = (long) Math.floor(micros / 1e6);
        micros -= 1000_000 * mins;
        final long secs = (long) Math.floor(micros / 1e3);
        micros -= 1000 * secs;
        return new long[]{mins, secs, micros};
    }

}
