/*
 * Declares how BackPressListener instances are added to and removed from a back-press dispatcher.
 */
package com.brireza.searcheverything.callback;

public interface BackPressRegistry {

    void registerOnBackPressListener(BackPressListener listener);

    void unRegisterOnBackPressListener(BackPressListener listener);

}
