/*
 * Bridges Animator lifecycle events to an AnimationCallback. Start and end pass straight through,
 * while cancel also hands over the view given at construction, so one callback type can tell which
 * view's animation was cancelled.
 */
package app.compat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {

   public final AnimationCallback callback;
   public final View view;

   public AnimatorCallbackAdapter(AnimationCallback callback, View view) {
      super();
      this.callback = callback;
      this.view = view;
   }

   @Override
   public final void onAnimationCancel(Animator animation) {
      // The Animator argument is ignored by all three handlers; only cancel adds the stored view.
      this.callback.onCancel(this.view);
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      this.callback.onEnd();
   }

   @Override
   public final void onAnimationStart(Animator animation) {
      this.callback.onStart();
   }
}
