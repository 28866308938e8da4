/*
 * Moves both page views and their contents by one shared x shift, taken from the supplied
 * interpolator applied to the whole progress range rather than a window.
 */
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
   @Override
   public final void applyTransition(PageView currentView, PageContent currentContent, PageView nextView, PageContent nextContent, float trackLength, float offset, float apparentProgress, Direction dir, Interpolator interpolator) {
      float shift;
      if (dir.equals(Direction.LEFT_TO_RIGHT)) {
         // Left-to-right ignores offset: an interpolated 0.3 with trackLength 100 gives 30.
         shift = interpolator.interpolate(apparentProgress);
         shift *= trackLength;
         currentView.translateX(shift);
         currentContent.translateX(shift);
         nextView.translateX(shift);
         nextContent.translateX(shift);
      } else {
         if (dir.equals(Direction.RIGHT_TO_LEFT)) {
            shift = 1.0F - apparentProgress;
            shift = interpolator.interpolate(shift);
            shift *= trackLength;
            // Counts back from trackLength + offset: trackLength 100, offset 10 and an
            // interpolated 0.25 give 85.
            shift = trackLength + offset - shift;
         } else if (dir.equals(Direction.LEFT)) {
            // LEFT pins every target at 0 and RIGHT at trackLength; any other direction returns
            // without writing.
            shift = 0.0F;
         } else {
            if (!dir.equals(Direction.RIGHT)) {
               return;
            }

            shift = trackLength;
         }

         currentView.translateX(shift);
         currentContent.translateX(shift);
         nextView.translateX(shift);
         nextContent.translateX(shift);
      }
   }

   @Override
   public final void updateFrame(PageView currentView, PageContent currentContent, PageView nextView, PageContent nextContent, float trackLength, float offset, float apparentCurrentPosition, float apparentNextPosition, float apparentProgress, Direction dir) {
   }

   /**
    * applyTransition does not call this; it uses its interpolator parameter.
    */
   @Override
   public final float interpolate(float progress) {
      return 0.0F;
   }
}
