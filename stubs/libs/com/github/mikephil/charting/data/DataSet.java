// Stand-in for MPAndroidChart (com.github.mikephil.charting): a small stand-in, not the library.
// A labelled list of entries with the colour(s) they are drawn in.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps entries, label and colours; no min/max values are tracked, unlike MPAndroidChart.
 */
public abstract class DataSet<T extends Entry> {
    private final List<T> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getValues() {
        return values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        if (colors != null) {
            this.colors.addAll(colors);
        }
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    public List<Integer> getColors() {
        return colors;
    }

    /** Colour for entry {@code index} (the colours repeat). */
    public int getColor(int index) {
        // An empty colour list gives grey here; MPAndroidChart takes index % 0 and throws.
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    public int getColor() {
        return getColor(0);
    }
}
