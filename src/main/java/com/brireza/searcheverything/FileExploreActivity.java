package com.brireza.searcheverything;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brireza.searcheverything.callback.BackPressListener;
import com.brireza.searcheverything.callback.BackPressRegistry;
import com.brireza.searcheverything.fragment.FileExploreFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import search.fastsearch.everything.searcheverything.R;

/**
 * Browses the folder given in the "path" extra. Subfolders replace the fragment in the container
 * and go on the back stack.
 */
public class FileExploreActivity extends AppCompatActivity implements BackPressRegistry {

    private final List<BackPressListener> backPressListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        if (savedInstanceState == null) {
            FileExploreFragment fragment = new FileExploreFragment();
            fragment.setCurrentDir(new File(getIntent().getStringExtra("path")));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void registerOnBackPressListener(BackPressListener listener) {
        backPressListeners.add(listener);
    }

    @Override
    public void unRegisterOnBackPressListener(BackPressListener listener) {
        backPressListeners.remove(listener);
    }

    /**
     * The registered listeners go first; only when none handles it does Back pop the back stack
     * or finish.
     */
    @Override
    public void onBackPressed() {
        for (BackPressListener listener : new ArrayList<>(backPressListeners)) {
            if (listener.handleBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Results of screens that the shown fragment started through this activity go to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
