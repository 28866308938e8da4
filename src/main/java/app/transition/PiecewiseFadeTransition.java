/*
 * Positions the current and next page views and their contents along x for a slide, driven by a
 * progress value and a direction. applyTransition gives all four targets one shared shift from the
 * supplied interpolator over the progress window 0.135 to 0.612. updateFrame splits progress into
 * five segments; any segment after the first calls updateFrame again with its own start value, so
 * the earlier segments' writes are issued before its own. Right-to-left mirrors progress as 1 - p
 * and negates the travel, and nextContent and currentContent swap roles between the two running
 * directions.
 */
package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;
import easing.Easing;

/**
 * Piecewise transition whose per-segment values go to nextContent when running left-to-right and to
 * currentContent when running right-to-left. The last segment blends with trackLength / 2.
 */
public final class PiecewiseFadeTransition extends SlideTransition {
   /**
    * q = (p - 0.135) / 0.477 maps the window 0.135 to 0.612 onto 0 to 1, so p = 0.3735 gives q =
    * 0.5; the interpolator passed in shapes q, not this class's interpolate.
    */
   @Override
   public final void applyTransition(PageView currentView, PageContent currentContent, PageView nextView, PageContent nextContent, float trackLength, float offset, float apparentProgress, Direction dir, Interpolator interpolator) {
      float shift;
      float q;
      float qt;
      if (dir.equals(Direction.LEFT_TO_RIGHT)) {
         q = (apparentProgress - 0.135F) / 0.477F;
         qt = interpolator.interpolate(q);
         shift = Easing.clamp(qt * trackLength, trackLength);
      } else if (dir.equals(Direction.RIGHT_TO_LEFT)) {
         // Mirrored progress: p = 0.6265 gives the same q = 0.5 as p = 0.3735 does left-to-right.
         q = (1.0F - apparentProgress - 0.135F) / 0.477F;
         qt = interpolator.interpolate(q);
         shift = Easing.clamp(qt * trackLength, trackLength);
         // Measured back from trackLength + offset: trackLength 100, offset 10 and a clamped shift
         // of 40 give 70.
         shift = trackLength + offset - shift;
      } else if (dir.equals(Direction.LEFT)) {
         shift = 0.0F;
      } else {
         // Directions other than the four tested return without writing any target.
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

   /**
    * Recursing to the segment start replays earlier segments before this one adds its own
    * move. Nesting stops within four calls because each start falls in the prior segment's
    * closed range.
    */
   @Override
   public final void updateFrame(PageView currentView, PageContent currentContent, PageView nextView, PageContent nextContent, float trackLength, float offset, float apparentCurrentPosition, float apparentNextPosition, float apparentProgress, Direction dir) {
      float alpha;
      float segmentStart;
      float travel;
      float duration;
      // Each segment first applies the state reached at its start, then eases within the segment.
      if (dir.equals(Direction.LEFT_TO_RIGHT)) {
         float q;
         // The first segment is the only one that does not recurse, which is what ends the
         // nesting.
         if (0.0F <= apparentProgress && apparentProgress <= 0.135F) {
            // progress 0.0675 gives trackLength / 2. nextContent is left as it was.
            q = (apparentProgress - 0.0F) * trackLength / 0.135F;
            currentView.translateX(q);
            currentContent.translateX(q);
            nextView.translateX(q);
            return;
         }

         if (0.135F < apparentProgress && apparentProgress <= 0.339F) {
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.135F, dir);
            segmentStart = 0.135F;
            travel = trackLength * 1.0F;
            duration = 0.20399998F;
            // Easing.ease receives the progress, the segment start, a quarter of the travel and
            // the segment's width, 0.204 for both of the first two eased segments.
            q = Easing.ease(apparentProgress, segmentStart, travel / 4.0F, duration);
         } else if (0.339F < apparentProgress && apparentProgress <= 0.543F) {
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.339F, dir);
            segmentStart = 0.339F;
            travel = trackLength * 1.0F;
            duration = 0.204F;
            q = Easing.ease(apparentProgress, segmentStart, travel / 4.0F, duration);
         } else if (0.543F < apparentProgress && apparentProgress <= 0.612F) {
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.543F, dir);
            segmentStart = 0.543F;
            // Travel is doubled, so the amount handed to Easing.ease is trackLength / 2 over a
            // segment only 0.069 wide.
            travel = trackLength * 2.0F;
            duration = 0.069000006F;
            q = Easing.ease(apparentProgress, segmentStart, travel / 4.0F, duration);
         } else {
            // Progress below 0 or above 1 matches no segment and writes nothing.
            if (!(0.612F < apparentProgress && apparentProgress <= 1.0F)) {
               return;
            }

            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.612F, dir);
            q = Easing.wave((apparentProgress - 0.612F) / 0.388F, trackLength / 2.0F, 0.0F);
         }

         // Segments 2 to 5 write only nextContent, after their recursive call.
         nextContent.translateX(q);
         return;
      }

      if (dir.equals(Direction.RIGHT_TO_LEFT)) {
         // Right-to-left p = 0.9 gives alpha = 0.1 and takes the same segment as left-to-right p =
         // 0.1.
         alpha = 1.0F - apparentProgress;
         if (0.0F <= alpha && alpha <= 0.135F) {
            // Ramps from 0 to -trackLength and writes nextContent where left-to-right writes
            // currentContent.
            duration = (alpha - 0.0F) * -trackLength / 0.135F;
            currentView.translateX(duration);
            nextContent.translateX(duration);
            nextView.translateX(duration);
            return;
         }

         if (0.135F < alpha && alpha <= 0.339F) {
            // 0.865 makes the inner call's alpha 1 - 0.865 = 0.135, this segment's start; 0.661,
            // 0.457 and 0.388 below map to 0.339, 0.543 and 0.612 the same way.
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.865F, dir);
            segmentStart = 0.135F;
            // Negated travel makes each eased amount move opposite to its left-to-right
            // counterpart.
            travel = -trackLength * 1.0F;
            duration = 0.20399998F;
            duration = Easing.ease(alpha, segmentStart, travel / 4.0F, duration);
         } else if (0.339F < alpha && alpha <= 0.543F) {
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.661F, dir);
            segmentStart = 0.339F;
            travel = -trackLength * 1.0F;
            duration = 0.204F;
            duration = Easing.ease(alpha, segmentStart, travel / 4.0F, duration);
         } else if (0.543F < alpha && alpha <= 0.612F) {
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.45700002F, dir);
            segmentStart = 0.543F;
            travel = -trackLength * 2.0F;
            duration = 0.069000006F;
            duration = Easing.ease(alpha, segmentStart, travel / 4.0F, duration);
         } else {
            if (!(0.612F < alpha && alpha <= 1.0F)) {
               return;
            }

            try {
               this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.388F, dir);
            } catch (Throwable e) {
               throw e;
            }

            float q = Easing.wave((alpha - 0.612F) / 0.388F, trackLength / 2.0F, 0.0F);
            // duration now holds the negated blend written to currentContent.
            duration = -q;
         }

         // Mirrored segments 2 to 5 write only currentContent, the role nextContent has when
         // running left-to-right.
         currentContent.translateX(duration);
         return;
      }

      // Unlike applyTransition, LEFT writes nothing here; only RIGHT continues, pinning every
      // target at trackLength.
      if (dir.equals(Direction.LEFT) || !dir.equals(Direction.RIGHT)) {
         return;
      }

      alpha = trackLength;

      currentView.translateX(alpha);
      currentContent.translateX(alpha);
      nextView.translateX(alpha);
      nextContent.translateX(alpha);
   }

   /**
    * Returns progress unchanged; applyTransition ignores it and calls the interpolator it is
    * passed.
    */
   @Override
   public final float interpolate(float progress) {
      return progress;
   }
}
