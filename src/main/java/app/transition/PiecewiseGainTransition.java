/*
 * Positions the current and next page views and their contents along x for a slide, driven by
 * progress and direction. applyTransition applies one shared shift from the supplied interpolator
 * over the window 0.135 to 0.612. updateFrame splits progress into five segments, each later
 * segment first re-entering updateFrame at its own start so earlier writes come before its own.
 * The final segment blends with trackLength / 3 and writes the content that the middle segments
 * leave alone: currentContent left-to-right, nextContent right-to-left.
 */
package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;
import easing.Easing;

public final class PiecewiseGainTransition extends SlideTransition {
   /**
    * p = 0.135 gives q = 0 and p = 0.612 gives q = 1, because 0.135 + 0.477 = 0.612; the
    * interpolator argument shapes q.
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
         q = (1.0F - apparentProgress - 0.135F) / 0.477F;
         qt = interpolator.interpolate(q);
         shift = Easing.clamp(qt * trackLength, trackLength);
         // With trackLength 100 and offset 10, a clamped shift of 100 gives 10 and a shift of 0
         // gives 110.
         shift = trackLength + offset - shift;
      } else if (dir.equals(Direction.LEFT)) {
         // LEFT and RIGHT ignore progress and pin all targets at 0 or trackLength.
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

   /**
    * Recurses to the start of the current segment first, so earlier segments are replayed before
    * this one adds its own moves. Each start lies in the previous segment's closed upper end, so
    * nesting stops after at most four calls.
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
         if (0.0F <= apparentProgress && apparentProgress <= 0.135F) {
            // Linear ramp: progress 0.0675 gives trackLength / 2, and 0.135 gives trackLength.
            // nextContent is not written here.
            q = (apparentProgress - 0.0F) * trackLength / 0.135F;
            currentView.translateX(q);
            currentContent.translateX(q);
            nextView.translateX(q);
            return;
         }

         // Recursing with exactly 0.135 hits the first segment's closed upper end, so the inner
         // call returns without recursing further.
         if (0.135F < apparentProgress && apparentProgress <= 0.339F) {
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.135F, dir);
            segmentStart = 0.135F;
            travel = trackLength * 1.0F;
            duration = 0.20399998F;
            // Easing.ease gets the progress, the segment start, travel / 4 (trackLength / 4 here)
            // and the segment width 0.204.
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
            // Doubled travel makes the eased amount trackLength / 2 over the 0.069-wide segment
            // ending at 0.612.
            travel = trackLength * 2.0F;
            duration = 0.069000006F;
            q = Easing.ease(apparentProgress, segmentStart, travel / 4.0F, duration);
         } else {
            // Progress outside 0 to 1 falls through every range and writes nothing.
            if (!(0.612F < apparentProgress && apparentProgress <= 1.0F)) {
               return;
            }

            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.612F, dir);
            // The fraction runs from 0 to 1 across the last segment (progress 0.806 gives 0.5).
            // This segment writes currentContent, not nextContent.
            q = Easing.wave((apparentProgress - 0.612F) / 0.388F, trackLength / 3.0F, 0.0F);
            currentContent.translateX(q);
            return;
         }

         // The three middle segments write only nextContent after their recursive call.
         nextContent.translateX(q);
         return;
      }

      if (dir.equals(Direction.RIGHT_TO_LEFT)) {
         // alpha = 1 - p, so progress 0.8 is treated as the left-to-right position 0.2, in the
         // second segment.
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
            // 0.865 is 1 - 0.135, so the inner call sees alpha = 0.135; 0.661, 0.457 and 0.388
            // below are likewise 1 minus 0.339, 0.543 and 0.612.
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.865F, dir);
            segmentStart = 0.135F;
            // The negated travel makes the mirrored moves run opposite to left-to-right.
            travel = -trackLength * 1.0F;
            duration = 0.20399998F;
            // duration is reused to hold the value written to currentContent below.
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

            // Same trackLength / 3 blend as left-to-right, with alpha standing in for progress;
            // alpha = 0.806 gives fraction 0.5.
            float q = Easing.wave((alpha - 0.612F) / 0.388F, trackLength / 3.0F, 0.0F);
            // The blend is negated and goes to nextContent, the reverse of the left-to-right
            // target.
            alpha = -q;
            nextContent.translateX(alpha);
            return;
         }

         // Mirrored middle segments write only currentContent.
         currentContent.translateX(duration);
         return;
      }

      // LEFT and any direction other than RIGHT write nothing here, unlike applyTransition, where
      // LEFT pins targets at 0.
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
    * Identity mapping; applyTransition uses its interpolator parameter instead.
    */
   @Override
   public final float interpolate(float progress) {
      return progress;
   }
}
