/*
 * Declares one back-press hook that returns a boolean to whatever dispatches back presses.
 */
package com.brireza.searcheverything.callback;

public interface BackPressListener {

    boolean handleBackPress();

}
