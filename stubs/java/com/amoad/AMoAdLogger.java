/*
 * Stand-in for AMoAd's switch of its debug log. The stand-in has no debug log of its own, so the
 * switch changes nothing.
 */
package com.amoad;

public class AMoAdLogger {
    private static final AMoAdLogger sInstance = new AMoAdLogger();

    public static AMoAdLogger getInstance() {
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
    }
}
