/*
 * Runs when the write-settings screen returns. It logs whether writing is now allowed, then posts
 * message 0 to the app-wide activity handler.
 */
package app.settings;

import android.os.Handler;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.solverio.ilink.server.ServerApp;
import com.solverio.ilink.server.activity.ServerActivity;

import app.network.AppConstants;
import log.Logger;

/**
 * Back from the write-settings screen: when the accessibility service is now on, the start
 * decision (activity message 0) runs again and starts the services.
 */
public final class SettingsResultCallback implements ActivityResultCallback<ActivityResult> {
    public final ServerActivity activity;

    public SettingsResultCallback(ServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // canWrite is only logged. The restart depends on the accessibility check below.
        boolean canWrite = AppConstants.canWriteSettings(activity);
        Logger.info("Write settings screen closed, can write settings: %s", canWrite);
        Handler handler = ServerApp.instance.activityHandler;
        // With no activity handler registered, nothing is sent, even when the service is on.
        if (handler != null && AppConstants.isAccessibilityServiceOn(activity)) {
            handler.sendEmptyMessage(0);
        }
    }
}
