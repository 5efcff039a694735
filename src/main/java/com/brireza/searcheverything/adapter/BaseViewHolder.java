/*
 * Holds one list row and caches its child views by resource id, so each id is searched in the row
 * once and later lookups read the cache.
 */
package com.brireza.searcheverything.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    private View itemView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * On a cache miss it searches the row and caches only a non-null result, so an id the row
     * lacks returns null and is searched again on each call. The cast is unchecked, so asking for
     * the wrong view type fails where the result is used.
     */
    public <T extends View> T findView(int resId) {
        View view = views.get(resId);
        if(view == null && itemView != null) {
            view = itemView.findViewById(resId);
            if(view != null) {
                views.put(resId, view);
            }
        }
        return (T) view;
    }

    /**
     * 获得TextView控件
     */
    public TextView getTextView(int resId) {
        return this.findView(resId);
    }

    /**
     * 获得ImageView控件
     */
    public ImageView getImageView(int resId) {
        return this.findView(resId);
    }
}
