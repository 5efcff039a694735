/*
 * Builds the feedback and rating dialogs. The rate prompt branches two ways: yes leads to a second
 * dialog that opens the store page, and no leads to a feedback form. The form's send button stays
 * disabled until text is entered, and sending hands that text to FeedbackIntents to build an email
 * intent. The form's text watcher reaches the send button through the edit text's tag, and the
 * dismiss listener detaches the watcher again.
 */
package com.brireza.searcheverything.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import search.fastsearch.everything.searcheverything.R;

public class FeedbackDialogs {

    public static void showFeedbackDialog(final Activity activity) {
        View feedbackForm = View.inflate(activity, R.layout.feedback_layout, null);
        final EditText editText = feedbackForm.findViewById(R.id.edit_text);
        // The watcher is built before the dialog exists, so it can't capture the send button
        // directly. It reads the button from the edit text's tag, which is set at the end of the
        // method.
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even a single space, enables the button, and clearing the
                // field disables it again.
                Object tag = editText.getTag();
                if (tag instanceof Button) {
                    ((Button) tag).setEnabled(!TextUtils.isEmpty(s));
                }
            }
        };
        // getButton is called on the shown dialog because AlertDialog creates its buttons only
        // when shown; before show() it returns null.
        final Button sendButton = new AlertDialog.Builder(activity)
                .setView(feedbackForm)
                .setTitle(R.string.feedback)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Editable editable = editText.getText();
                        if (!TextUtils.isEmpty(editable)) {
                            // The dialog closes before the mail app starts, and the dismiss
                            // listener then unhooks the watcher.
                            dialog.dismiss();
                            try {
                                activity.startActivity(FeedbackIntents
                                        .createFeedbackEmailIntent(activity, editable.toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // startActivity throws, for example ActivityNotFoundException,
                                // when no app handles mailto, and that case ends in this toast.
                                Toast.makeText(activity, "No email found!", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (editText != null) {
                            editText.removeTextChangedListener(watcher);
                        }
                    }
                })
                .show().getButton(DialogInterface.BUTTON_POSITIVE);

        // The button starts disabled because the field starts empty, and the watcher enables it on
        // the first character.
        sendButton.setEnabled(false);
        editText.addTextChangedListener(watcher);
        editText.setTag(sendButton);
    }

    /**
     * Yes leads to the store dialog and no leads to the feedback form. Dismissing the prompt any
     * other way opens neither.
     */
    public static void showRatePrompt(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.rate_pre_title,
                        activity.getString(R.string.app_name)))
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FeedbackDialogs.showFeedbackDialog(activity);
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FeedbackDialogs.showRateMarketDialog(activity);
                    }
                })
                .show();
    }

    private static void showRateMarketDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.rate_prompt_des))
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // If no store app can open the page, the error is only printed and the
                            // user sees no message, unlike on the email path.
                            activity.startActivity(FeedbackIntents.createRateIntent(activity));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }
}
