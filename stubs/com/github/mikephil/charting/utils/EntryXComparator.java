package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.data.Entry;

import java.util.Comparator;

/**
 * Stand-in for MPAndroidChart (not served by any registry): orders entries by x.
 */
public class EntryXComparator implements Comparator<Entry> {

    @Override
    public int compare(Entry a, Entry b) {
        // Float.compare puts NaN last and -0 before 0, where MPAndroidChart subtracts the x values
        // and calls those equal.
        return Float.compare(a.getX(), b.getX());
    }
}
