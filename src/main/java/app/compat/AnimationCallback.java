/*
 * Contract that AnimatorCallbackAdapter forwards animator start, end and cancel events to.
 */
package app.compat;

import android.view.View;

public interface AnimationCallback {
   void onCancel(View view);

   void onEnd();

   void onStart();
}
