/*
 * Generic readiness callback that delivers a list of any item type.
 */
package com.brireza.searcheverything.callback;

import java.util.ArrayList;

public interface ListCallback<T> {
    void onItemsReady(ArrayList<T> items);
}
