/*
 * List screen built on BaseLayoutFragment. initViews finds the swipe-refresh and recycler views
 * and plugs in the layout manager, adapter and decoration that subclasses supply, and setItems
 * later pushes new data into the same adapter. While resumed, the fragment registers with a
 * BackPressRegistry activity so that a back press first leaves the adapter's select mode. A
 * ProgressDialog created once the view exists backs showProgress and hideProgress.
 */
package com.brireza.searcheverything.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brireza.searcheverything.adapter.SelectableAdapter;
import com.brireza.searcheverything.callback.BackPressListener;
import com.brireza.searcheverything.callback.BackPressRegistry;

import java.util.ArrayList;
import java.util.List;

import search.fastsearch.everything.searcheverything.R;

public abstract class BaseListFragment<T> extends BaseLayoutFragment  implements BackPressListener {

    protected SwipeRefreshLayout swipeRefresh;
    protected ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private SelectableAdapter<T> adapter;

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only from resume to pause, so back presses reach only the visible
        // fragment.
        if (getActivity() instanceof BackPressRegistry) {
            ((BackPressRegistry) getActivity()).registerOnBackPressListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof BackPressRegistry) {
            ((BackPressRegistry) getActivity()).unRegisterOnBackPressListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the adapter's select-mode listener once the fragment is stopped; nothing in this
        // class sets it again.
        SelectableAdapter<T> adapter = getAdapter();
        if (adapter != null) {
            if (adapter.getSelectModeListener() != null) {
                adapter.setOnSelectModeListener(null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.basel_list_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView and initViews, so progressDialog is null until
        // now; the null checks in showProgress and hideProgress cover earlier calls.
        progressDialog = new ProgressDialog(view.getContext());
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract SelectableAdapter<T> getAdapter();

    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    /**
     * Default does nothing with the selection; subclasses override it to act on the chosen items.
     */
    public void handleSelectedFiles(ArrayList<T> list) {

    }

    /**
     * Does nothing when getAdapter returns null; otherwise it replaces the items and redraws the
     * whole list.
     */
    public void setItems(List<T> list){
        SelectableAdapter<T> adapter = getAdapter();
        if(adapter!=null){
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    protected void showProgress(){
        // Showing only when the fragment isActive avoids opening a dialog over a finishing or
        // destroyed activity.
        if(progressDialog!=null && !progressDialog.isShowing() && isActive()){
            progressDialog.show();
        }
    }

    protected void hideProgress(){
        if(progressDialog!=null && progressDialog.isShowing() && isActive()){
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean handleBackPress() {
        // Returning true consumes the back press while items are being selected; false lets the
        // activity handle it normally.
        if (getAdapter() != null && getAdapter().isSelectMode()) {
            getAdapter().exitSelectMode();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initViews(View layout) {
        setHasOptionsMenu(true);

        swipeRefresh = layout.findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE);
        // The pull gesture is off here, so the colour scheme only matters if a subclass enables
        // it.
        swipeRefresh.setEnabled(false);

        recyclerView = layout.findViewById(R.id.recyclerview);

        // Each subclass factory may return null, in which case that piece is simply not installed.
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        if (layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        SelectableAdapter<T> adapter = getAdapter();
        this.adapter = adapter;
        if (adapter != null) {
            Log.i("BaseListFragment", "onViewLoaded: " + (adapter.getItems() == null ? "null" : "data is not null"));
            recyclerView.setAdapter(adapter);
        }

        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }
}
