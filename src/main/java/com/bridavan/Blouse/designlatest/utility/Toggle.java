package com.bridavan.Blouse.designlatest.utility;

/**
 * An on/off flag shared between a screen and its adapter, e.g. while a page is loading.
 */
public class Toggle {

    /**
     * Starts false until setEnabled(true).
     */
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
