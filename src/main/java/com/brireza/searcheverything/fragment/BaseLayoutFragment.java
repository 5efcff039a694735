/*
 * Base fragment that inflates the layout a subclass names, passes the root view to initViews for
 * wiring, and sets the support action bar title from getTitle when the fragment is created.
 * isActive lets subclasses check that the fragment and its activity can still take UI work.
 */
package com.brireza.searcheverything.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseLayoutFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initViews(View layout);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The title is set only when the host is an AppCompatActivity with a support action bar;
        // otherwise nothing changes.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            ActionBar bar = appCompatActivity.getSupportActionBar();
            if (bar != null) {
                bar.setTitle(getTitle());
            }
        }
    }

    public boolean isActive(){
        // True only while the fragment is added, not detached or being removed, and its activity
        // exists and is neither finishing nor destroyed.
        return isAdded() && !isDetached() && !isRemoving() && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    protected String getTitle() {
        return "";
    }
}
