/*
 * Slides the current and next page views and their contents by x moves while also moving the two
 * views along y. applyTransition sets one shared x shift from the supplied interpolator over the
 * window 0.135 to 0.612. updateFrame walks five progress segments; each later segment first calls
 * updateFrame at its own start, so earlier writes are issued before its own. The first and fourth
 * segments move the views along y in opposite directions, and right-to-left runs mirror progress
 * as 1 - p and swap which content gets the x moves.
 */
package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;
import easing.Easing;

/**
 * Piecewise transition that pairs x moves with view translations over segments bounded by 0.135,
 * 0.339, 0.543 and 0.612. Progress outside 0 to 1 leaves views untouched.
 */
public final class PiecewisePanTransition extends SlideTransition {
   /**
    * q = (p - 0.135) / 0.477, so p = 0.3735 gives 0.5; all four targets get the same x shift and
    * no y move.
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
         // Counts back from trackLength + offset: trackLength 100, offset 10 and a clamped 25 give
         // 85.
         shift = trackLength + offset - shift;
      } else if (dir.equals(Direction.LEFT)) {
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
    * Replays earlier segments by recursing to the current segment's start, then adds this
    * segment's moves to them. Each start falls in the previous segment's closed range, so
    * nesting ends within four calls.
    */
   @Override
   public final void updateFrame(PageView currentView, PageContent currentContent, PageView nextView, PageContent nextContent, float trackLength, float offset, float apparentCurrentPosition, float apparentNextPosition, float apparentProgress, Direction dir) {
      float alpha;
      float stop0;
      float travel;
      float duration;
      float temp;
      float end;
      // Each segment first applies the state reached at its start, then eases within the segment.
      if (dir.equals(Direction.LEFT_TO_RIGHT)) {
         // First segment, fraction p / 0.135. With trackLength 100 and p = 0.0675, x moves are 50,
         // currentView y is -12.5 and nextView y is +12.5.
         if (0.0F <= apparentProgress && apparentProgress <= 0.135F) {
            duration = apparentProgress - 0.0F;
            float q = (apparentProgress - 0.0F) * trackLength / 0.135F;
            currentView.translateX(q);
            currentContent.translateX(q);
            nextView.translateX(q);
            float trans = -trackLength / 4.0F;
            end = trans * duration / 0.135F;
            currentView.translateY(end);
            trans = trackLength / 4.0F;
            end = trans * duration;
            temp = end / 0.135F;
            nextView.translateY(temp);
            return;
         }

         // This segment stores its eased value in stop0 and falls through to the nextContent write
         // after the if-else.
         if (0.135F < apparentProgress && apparentProgress <= 0.339F) {
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.135F, dir);
            stop0 = 0.135F;
            travel = trackLength * 1.0F;
            duration = 0.20399998F;
            // stop0 is reused for the eased value written to nextContent at the end.
            stop0 = Easing.ease(apparentProgress, stop0, travel / 4.0F, duration);
         } else {
            // The third segment eases like the second but writes nextContent and returns on its
            // own.
            if (0.339F < apparentProgress && apparentProgress <= 0.543F) {
               this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.339F, dir);
               stop0 = 0.339F;
               travel = trackLength * 1.0F;
               duration = 0.204F;
               duration = Easing.ease(apparentProgress, stop0, travel / 4.0F, duration);
               nextContent.translateX(duration);
               return;
            }

            if (0.543F < apparentProgress && apparentProgress <= 0.612F) {
               this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.543F, dir);
               // Fraction of the 0.069-long segment. At p = 0.5775, nextContent gains
               // trackLength / 4 and the views move back by trackLength / 8, half of what the
               // first segment moved them.
               duration = apparentProgress - 0.543F;
               travel = trackLength * 2.0F;
               // This segment is linear, not eased: nextContent gains trackLength / 2 over its
               // width.
               float nextContentX = travel / 4.0F * duration / 0.069000006F;
               nextContent.translateX(nextContentX);
               // currentView y now runs positive and nextView y negative, the reverse of the first
               // segment's signs.
               end = trackLength / 4.0F * duration / 0.069000006F;
               currentView.translateY(end);
               end = -trackLength / 4.0F * duration / 0.069000006F;
               nextView.translateY(end);
               return;
            }

            // Progress outside 0 to 1 writes nothing.
            if (!(0.612F < apparentProgress && apparentProgress <= 1.0F)) {
               return;
            }

            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.612F, dir);
            // The last segment writes currentContent, blending trackLength / 3 and 0 by
            // (p - 0.612) / 0.388.
            stop0 = Easing.wave((apparentProgress - 0.612F) / 0.388F, trackLength / 3.0F, 0.0F);
            currentContent.translateX(stop0);
            return;
         }

         // Reached only from the second segment.
         nextContent.translateX(stop0);
         return;
      }

      if (dir.equals(Direction.RIGHT_TO_LEFT)) {
         // alpha = 1 - p; right-to-left progress 0.9 takes the first-segment branch with alpha
         // 0.1.
         alpha = 1.0F - apparentProgress;
         if (0.0F <= alpha && alpha <= 0.135F) {
            // The x move ramps from 0 to -trackLength and goes to nextContent, not currentContent.
            // The translations keep the left-to-right signs.
            duration = -trackLength;
            stop0 = alpha - 0.0F;
            temp = duration * stop0 / 0.135F;
            currentView.translateX(temp);
            nextContent.translateX(temp);
            nextView.translateX(temp);
            // duration holds -trackLength here, so currentView y is -trackLength / 4 times the
            // fraction; alpha = 0.0675 and trackLength 100 give -12.5.
            end = duration / 4.0F * stop0 / 0.135F;
            currentView.translateY(end);
            end = trackLength / 4.0F * stop0 / 0.135F;
            nextView.translateY(end);
            return;
         }

         if (0.135F < alpha && alpha <= 0.339F) {
            // 0.865 = 1 - 0.135, so the inner call sees alpha at the first segment's end; 0.661,
            // 0.457 and 0.388 below map to 0.339, 0.543 and 0.612.
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.865F, dir);
            stop0 = 0.135F;
            travel = -trackLength * 1.0F;
            duration = 0.20399998F;
            travel /= 4.0F;
            temp = Easing.ease(alpha, stop0, travel, duration);
            // Mirrored segments write currentContent with negated travel, then this branch falls
            // through to the return after the if-else.
            currentContent.translateX(temp);
         } else {
            if (0.339F < alpha && alpha <= 0.543F) {
               this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.661F, dir);
               stop0 = 0.339F;
               travel = -trackLength * 1.0F;
               duration = 0.204F;
               travel /= 4.0F;
               temp = Easing.ease(alpha, stop0, travel, duration);
               currentContent.translateX(temp);
               return;
            }

            if (0.543F < alpha && alpha <= 0.612F) {
               this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.45700002F, dir);
               duration = -trackLength;
               temp = alpha - 0.543F;
               // currentContent runs from 0 to -trackLength / 2 across this segment.
               end = duration * 2.0F / 4.0F * temp / 0.069000006F;
               currentContent.translateX(end);
               // y signs match the left-to-right fourth segment: currentView positive, nextView
               // negative, each a quarter of trackLength at the segment's end.
               end = trackLength / 4.0F * temp / 0.069000006F;
               currentView.translateY(end);
               end = duration / 4.0F * temp / 0.069000006F;
               nextView.translateY(end);
               return;
            }

            // alpha outside 0 to 1, that is progress outside 0 to 1, writes nothing.
            if (!(0.612F < alpha && alpha <= 1.0F)) {
               return;
            }

            try {
               this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.388F, dir);
            } catch (Throwable e) {
               throw e;
            }

            // The last mirrored segment writes the negated blend to nextContent.
            float q = Easing.wave((alpha - 0.612F) / 0.388F, trackLength / 3.0F, 0.0F);
            stop0 = -q;
            nextContent.translateX(stop0);
         }

         return;
      }

      // Only RIGHT continues; it pins every target at x = trackLength with no y move, while LEFT
      // writes nothing.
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
    * Identity mapping; applyTransition reads its interpolator parameter instead.
    */
   @Override
   public final float interpolate(float progress) {
      return progress;
   }
}
