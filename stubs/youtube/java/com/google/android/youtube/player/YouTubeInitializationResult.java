/*
 * Stand-in for the YouTube Android Player API, which no package registry serves: the outcome of
 * initializing a player. The stand-in player always reports SUCCESS.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS(false),
    SERVICE_MISSING(true),
    SERVICE_VERSION_UPDATE_REQUIRED(true),
    SERVICE_DISABLED(true),
    NETWORK_ERROR(false),
    INTERNAL_ERROR(false);

    private final boolean _userRecoverable;

    YouTubeInitializationResult(boolean pUserRecoverable) {
        _userRecoverable = pUserRecoverable;
    }

    public boolean isUserRecoverableError() {
        return _userRecoverable;
    }

    /**
     * A dialog telling what to fix.
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        // Unlike the real API, whose dialog can start an activity to resolve the error, this
        // ignores requestCode and shows only the constant's name.
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
