/*
 * Bridges two callbacks to a single target object: a screen-capture permission result and a toggle
 * state change. A denied result shows a retry dialog. An accepted result is stored on the
 * ServerActivity and then goes either to the Wi-Fi capture request or, in USB mode, to the bound
 * MediaProjectionService3, whose handler is signalled after a short delay. The toggle path writes
 * the smart-connect preference only once the toggle has settled at one end.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.solverio.ilink.server.activity.ServerActivity;
import com.solverio.ilink.server.services.MediaProjectionService3;
import com.nightonke.jellytogglebutton.JellyToggleButton;

import com.nightonke.jellytogglebutton.State;

import app.dialog.PermissionRetryAction;
import log.Logger;
import app.menu.PreferenceStore;
import app.music.BaseFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapter for two unrelated callbacks. Each method casts target to the type it expects (a
 * ServerActivity for the capture result, a BluetoothFragment for the smart-connect toggle), so
 * the constructor argument must match whichever callback is
 * invoked or a ClassCastException follows.
 */
public final class CallbackAdapter
        implements JellyToggleButton.OnStateChangeListener,
        ActivityResultCallback<ActivityResult> {
    /**
     * Held as Object so one class can serve both callback kinds; it is final, so the type needed
     * is fixed by whoever constructs the adapter.
     */
    public final Object target;

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        ServerActivity act = ((ServerActivity) this.target);

        Intrinsics.checkNotNullParameter(act, "this$0");
        // Any code other than RESULT_OK counts as a denial, including RESULT_CANCELED when the
        // user backs out of the system prompt.
        if (result.getResultCode() != Activity.RESULT_OK) {
            Logger.info("User didn't allow. [%s]", result.getResultCode());

            // The message language follows isPersian(), and the retry action is built around the
            // same activity that shows the dialog.
            act.showAccessDialog(
                act.isPersian()
                ? "\u0628\u0631\u0627\u06cc \u0634\u0631\u0648\u0639 \u0645\u06cc\u0631\u0631\u0648\u0631\u06cc\u0646\u06af \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0627\u06cc\u0646 \u0645\u062c\u0648\u0632 \u0646\u06cc\u0627\u0632 \u0645\u06cc\u0628\u0627\u0634\u062f."
                : "Access to this permission is required to start mirroring.",
                new PermissionRetryAction(act));
            return;
        }

        Logger.info("Starting screen capture Is Usb Mode %s [%s] isConnectedAndroidUsbMode %s",
            act.usbMirroring, result.getResultCode(), act.usbMirroring);

        // The result is saved on the activity before branching, so both the Wi-Fi path and the USB
        // path read the same code and data from there.
        act.resultCode = result.getResultCode();
        act.resultData = result.getData();
        if (!act.usbMirroring) {
            act.requestWifiCapture();
        } else {
            MediaProjectionService3 service = act.mediaProjectionService;
            // In USB mode with no service bound yet, the result stays only on the activity and
            // nothing more happens here.
            if (service == null) {
                return;
            }
            int resultCode = act.resultCode;
            Intent resultData = act.resultData;

            // The data, the code and the handler lookup all happen under the service's monitor, so
            // other code that synchronizes on the service sees the code and data as a pair.
            synchronized (service) {
                service.projectionData = resultData;
                service.resultCode = resultCode;
                Handler projectionHandler = service.serviceHandler;

                if (projectionHandler != null) {
                    // Message 0 is posted 200 ms later rather than at once; with no handler, the
                    // data is left stored on the service without any signal.
                    projectionHandler.sendEmptyMessageDelayed(0, 200L);
                }
            }
        }
    }

    @Override
    public final void onStateChange(float progress, State state, JellyToggleButton jtb) {
        BaseFragment fragment = (BluetoothFragment) this.target;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Only react once the toggle has fully settled on one side
        if (progress == 1f || progress == 0f) {
            // A toggle settled in State.LEFT writes FALSE and any other state writes TRUE, so a
            // progress of 1 on the right side saves smart connect as enabled.
            PreferenceStore.setSmartConnect(fragment.context, state == State.LEFT ? Boolean.FALSE : Boolean.TRUE);
        }
    }
}
