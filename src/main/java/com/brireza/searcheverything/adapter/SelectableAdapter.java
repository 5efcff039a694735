/*
 * Base adapter that holds a list of items plus selection state, the selectedItems list and the
 * selectMode flag. Subclasses read rows through getItem and getItemCount. setItems keeps the
 * caller's list itself and does not notify the RecyclerView.
 */
package com.brireza.searcheverything.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private List<T> items;

    protected ArrayList<T> selectedItems = new ArrayList<>();

    private boolean selectMode = false;

    /**
     * Returns null only when no list is set; with a list, an out-of-range position still throws
     * from the list.
     */
    public T getItem(int position){
        return items == null ? null : items.get(position);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public int getItemCount() {
       return items == null ? 0 : items.size();
    }

    public SelectModeListener getSelectModeListener() {
        return selectModeListener;
    }

    protected SelectModeListener selectModeListener;

    /**
     * Empties the selection and leaves select mode, then hands the listener the live, now empty
     * selectedItems list, and finally redraws every row.
     */
    public void exitSelectMode(){
        selectedItems.clear();
        selectMode = false;

        if(selectModeListener != null){
            selectModeListener.onSelectModeChanged(this, selectedItems);
        }

        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void setOnSelectModeListener(SelectModeListener selectModeListener){
        this.selectModeListener = selectModeListener;
    }

    public interface SelectModeListener<T> {
        void onSelectModeChanged(SelectableAdapter<T> adapter, List<T> selectedItems);
    }
}
