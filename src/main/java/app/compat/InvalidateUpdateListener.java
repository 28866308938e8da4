/*
 * Forces a redraw on every frame of a ValueAnimator by invalidating the parent of the view reached
 * through the holder's outer container.
 */
package app.compat;

import android.animation.ValueAnimator;
import android.view.View;

import app.view.ContainerHost;

public final class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {

   public final AnimationHolder holder;

   public InvalidateUpdateListener(AnimationHolder holder, View view) {
      super();
      this.holder = holder;
   }

   /**
    * The holder must be a ContainerHost.Impl and the view's parent a View, or a cast throws
    * ClassCastException on the first frame.
    */
   @Override
   public final void onAnimationUpdate(ValueAnimator animation) {
      ((View) ((ContainerHost.Impl) this.holder).outer.view.getParent()).invalidate();
   }
}
