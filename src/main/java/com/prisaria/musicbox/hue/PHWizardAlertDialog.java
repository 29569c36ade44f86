/*
 * Keeps at most one progress dialog open through a single eagerly created instance. A separate
 * static helper shows a one-button error alert that has no link to the progress dialog.
 */
package com.prisaria.musicbox.hue;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The one progress dialog of the Hue setup steps (bridge search, connection) and its error dialog.
 */
public class PHWizardAlertDialog {
    private static final PHWizardAlertDialog instance = new PHWizardAlertDialog();
    private ProgressDialog progressDialog;

    private PHWizardAlertDialog() { }

    public static PHWizardAlertDialog getInstance() {
        return instance;
    }

    public void showProgressDialog(int resId, Context ctx) {
        // Any dialog still open is dismissed first, so a second call replaces it rather than
        // stacking another.
        closeProgressDialog();
        // Indeterminate and cancelable, so the user can dismiss it with back.
        progressDialog = ProgressDialog.show(ctx, null, ctx.getString(resId), true, true);
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that repeated close calls do nothing.
            progressDialog = null;
        }
    }

    public static void showErrorDialog(Context ctx, String message, int btnNameResId) {
        // The button has no listener, so pressing it only dismisses the alert.
        new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton(btnNameResId, null).show();
    }
}
