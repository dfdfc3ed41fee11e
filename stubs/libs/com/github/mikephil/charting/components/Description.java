// Stand-in for MPAndroidChart (com.github.mikephil.charting): a small stand-in, not the library.
// The chart's description text, drawn at its bottom right when enabled and not empty.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";
    private boolean enabled = true;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
