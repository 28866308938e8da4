package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;

/**
 * Transition with no piecewise stage: updateFrame writes nothing and interpolate always
 * returns 0.
 */
public final class SilentTransition extends SlideTransition {
   /**
    * Interpolates the whole progress range rather than a window. Right-to-left mirrors the result
    * as trackLength + offset - value.
    */
   @Override
   public final void applyTransition(PageView currentView, PageContent sc, PageView nextView, PageContent nc, float trackLength, float offset, float apparentProgress, Direction dir, Interpolator aInterp) {
      float alpha;
      if (dir.equals(Direction.LEFT_TO_RIGHT)) {
         alpha = aInterp.interpolate(apparentProgress);
         alpha *= trackLength;
         currentView.translateX(alpha);
         sc.translateX(alpha);
         nextView.translateX(alpha);
         nc.translateX(alpha);
      } else {
         if (dir.equals(Direction.RIGHT_TO_LEFT)) {
            alpha = 1.0F - apparentProgress;
            alpha = aInterp.interpolate(alpha);
            alpha *= trackLength;
            alpha = trackLength + offset - alpha;
         } else if (dir.equals(Direction.LEFT)) {
            alpha = 0.0F;
         } else {
            if (!dir.equals(Direction.RIGHT)) {
               return;
            }

            alpha = trackLength;
         }

         currentView.translateX(alpha);
         sc.translateX(alpha);
         nextView.translateX(alpha);
         nc.translateX(alpha);
      }
   }

   @Override
   public final void updateFrame(PageView currentView, PageContent sc, PageView nextView, PageContent nc, float trackLength, float offset, float apparentCurrentPosition, float apparentNextPosition, float apparentProgress, Direction dir) {
   }

   @Override
   public final float interpolate(float progress) {
      return 0.0F;
   }
}
