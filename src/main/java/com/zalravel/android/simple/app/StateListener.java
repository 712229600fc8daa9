/*
 * Callbacks for an object that can redraw its content and be switched active or inactive.
 */
package com.zalravel.android.simple.app;

public interface StateListener {
    void refresh();

    void setActive(boolean active);
}
