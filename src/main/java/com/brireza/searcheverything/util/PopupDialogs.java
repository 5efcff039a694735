package com.brireza.searcheverything.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class PopupDialogs {

    /**
     * Shows the view in a dialog and returns it, so the caller can dismiss it later.
     */
    public static Dialog showPopup(Activity activity, View view) {
        return new AlertDialog.Builder(activity).setView(view).show();
    }
}
