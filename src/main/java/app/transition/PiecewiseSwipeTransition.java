/*
 * Slides the current and next page views and their contents along x, and in two of its five
 * progress segments also moves the views along y. applyTransition applies one shared x shift from
 * the supplied interpolator over the window 0.135 to 0.612. updateFrame re-enters itself at the
 * start of each later segment, so earlier segments' writes precede the current one, and every
 * segment returns straight after its own writes. The final segment blends with trackLength / 2
 * into nextContent left-to-right and the negated blend into currentContent right-to-left.
 */
package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;
import easing.Easing;

public final class PiecewiseSwipeTransition extends SlideTransition {
   /**
    * q = (p - 0.135) / 0.477 runs from 0 to 1 across 0.135 to 0.612; the same shift goes to all
    * four targets.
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
         // trackLength 100, offset 10 and a clamped 60 give 100 + 10 - 60 = 50.
         shift = trackLength + offset - shift;
      } else if (dir.equals(Direction.LEFT)) {
         shift = 0.0F;
      } else {
         if (!dir.equals(Direction.RIGHT)) {
            // Directions outside the four tested write nothing.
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
    * Each segment recurses to its own start, so earlier segments are replayed before it adds its
    * own moves. Starts fall in the prior segment's closed range, so nesting ends within four calls.
    */
   @Override
   public final void updateFrame(PageView currentView, PageContent currentContent, PageView nextView, PageContent nextContent, float trackLength, float offset, float apparentCurrentPosition, float apparentNextPosition, float apparentProgress, Direction dir) {
      // Each segment first applies the state reached at its start, then eases within the segment.
      if (dir.equals(Direction.LEFT_TO_RIGHT)) {
         float temp;
         float segmentStart;
         float travel;
         float duration;
         float q;
         float trans;
         float elapsed;
         float end;
         // With trackLength 100 and p = 0.0675 the x moves are 50, currentView y is -12.5 and
         // nextView y +12.5.
         if (0.0F <= apparentProgress && apparentProgress <= 0.135F) {
            elapsed = apparentProgress - 0.0F;
            q = (apparentProgress - 0.0F) * trackLength / 0.135F;
            currentView.translateX(q);
            currentContent.translateX(q);
            nextView.translateX(q);
            trans = -trackLength / 4.0F;
            end = trans * elapsed / 0.135F;
            currentView.translateY(end);
            trans = trackLength / 4.0F;
            end = trans * elapsed;
            temp = end / 0.135F;
            nextView.translateY(temp);
            return;
         }

         if (0.135F < apparentProgress && apparentProgress <= 0.339F) {
            // 0.135 lies in the first segment's closed range, so this inner call applies the first
            // segment's end and stops.
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.135F, dir);
            segmentStart = 0.135F;
            travel = trackLength * 1.0F;
            duration = 0.20399998F;
            // Easing.ease gets the progress, the segment start, trackLength / 4 and the segment
            // width 0.204.
            q = Easing.ease(apparentProgress, segmentStart, travel / 4.0F, duration);
            nextContent.translateX(q);
            return;
         }

         if (0.339F < apparentProgress && apparentProgress <= 0.543F) {
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.339F, dir);
            segmentStart = 0.339F;
            travel = trackLength * 1.0F;
            duration = 0.204F;
            q = Easing.ease(apparentProgress, segmentStart, travel / 4.0F, duration);
            nextContent.translateX(q);
            return;
         }

         if (0.543F < apparentProgress && apparentProgress <= 0.612F) {
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.543F, dir);
            // Fraction of the 0.069-long segment. At p = 0.5775, nextContent gains trackLength / 4
            // and the views move back by trackLength / 8, half of what the first segment moved
            // them.
            elapsed = apparentProgress - 0.543F;
            // Linear rather than eased: nextContent gains trackLength / 2 over the segment.
            q = trackLength * 2.0F / 4.0F * elapsed / 0.069000006F;
            nextContent.translateX(q);
            // currentView y runs positive and nextView y negative here, opposite to the first
            // segment.
            q = trackLength / 4.0F * elapsed / 0.069000006F;
            currentView.translateY(q);
            trans = -trackLength / 4.0F;
            end = trans * elapsed / 0.069000006F;
            nextView.translateY(end);
            return;
         }

         // Progress outside 0 to 1 matches no segment and writes nothing.
         if (!(0.612F < apparentProgress && apparentProgress <= 1.0F)) {
            return;
         }

         this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.612F, dir);
         // The fraction is 0 at p = 0.612 and 1 at p = 1.0, so p = 0.806 passes 0.5 along with
         // trackLength / 2 and 0.
         q = Easing.wave((apparentProgress - 0.612F) / 0.388F, trackLength / 2.0F, 0.0F);
         nextContent.translateX(q);
         return;
      }

      if (dir.equals(Direction.RIGHT_TO_LEFT)) {
         float elapsed;
         float segmentStart;
         float mirrored;
         float travel;
         float duration;
         float q;
         float trans;
         float end;
         float currentContentX;
         // mirrored = 1 - p, so progress 0.95 takes the first-segment branch with mirrored 0.05.
         mirrored = 1.0F - apparentProgress;
         if (0.0F <= mirrored && mirrored <= 0.135F) {
            // The x move ramps from 0 to -trackLength and goes to nextContent, while the
            // translations keep their left-to-right signs.
            trans = -trackLength;
            elapsed = mirrored - 0.0F;
            end = trans * elapsed / 0.135F;
            currentView.translateX(end);
            nextContent.translateX(end);
            nextView.translateX(end);
            // trans is -trackLength, so currentView y gets -trackLength / 4 times the fraction,
            // the same sign as left-to-right.
            end = trans / 4.0F * elapsed / 0.135F;
            currentView.translateY(end);
            end = trackLength / 4.0F * elapsed / 0.135F;
            nextView.translateY(end);
            return;
         }

         if (0.135F < mirrored && mirrored <= 0.339F) {
            // 0.865 = 1 - 0.135, giving the inner call mirrored = 0.135; 0.661, 0.457 and 0.388
            // below give 0.339, 0.543 and 0.612.
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.865F, dir);
            segmentStart = 0.135F;
            travel = -trackLength * 1.0F;
            duration = 0.20399998F;
            // Mirrored middle segments write negated eased amounts to currentContent rather than
            // nextContent.
            q = Easing.ease(mirrored, segmentStart, travel / 4.0F, duration);
            currentContent.translateX(q);
            return;
         }

         if (0.339F < mirrored && mirrored <= 0.543F) {
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.661F, dir);
            segmentStart = 0.339F;
            travel = -trackLength * 1.0F;
            duration = 0.204F;
            q = Easing.ease(mirrored, segmentStart, travel / 4.0F, duration);
            currentContent.translateX(q);
            return;
         }

         if (0.543F < mirrored && mirrored <= 0.612F) {
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.45700002F, dir);
            trans = -trackLength;
            elapsed = mirrored - 0.543F;
            // currentContent runs from 0 to -trackLength / 2 across this segment.
            currentContentX = trans * 2.0F / 4.0F * elapsed / 0.069000006F;
            currentContent.translateX(currentContentX);
            // y signs match the left-to-right fourth segment: currentView positive, nextView
            // negative.
            end = trackLength / 4.0F * elapsed / 0.069000006F;
            currentView.translateY(end);
            end = trans / 4.0F * elapsed / 0.069000006F;
            nextView.translateY(end);
            return;
         }

         // mirrored outside 0 to 1 writes nothing.
         if (!(0.612F < mirrored && mirrored <= 1.0F)) {
            return;
         }

         try {
            this.updateFrame(currentView, currentContent, nextView, nextContent, trackLength, offset, apparentCurrentPosition, apparentNextPosition, 0.388F, dir);
         } catch (Throwable e) {
            throw e;
         }

         q = Easing.wave((mirrored - 0.612F) / 0.388F, trackLength / 2.0F, 0.0F);
         // The blend is negated and goes to currentContent, mirroring the left-to-right
         // nextContent write.
         q = -q;
         currentContent.translateX(q);
         return;
      }

      // Only RIGHT continues, pinning every target at x = trackLength; LEFT writes nothing here,
      // unlike in applyTransition.
      if (dir.equals(Direction.LEFT) || !dir.equals(Direction.RIGHT)) {
         return;
      }

      float q = trackLength;

      currentView.translateX(q);
      currentContent.translateX(q);
      nextView.translateX(q);
      nextContent.translateX(q);
   }

   /**
    * Identity mapping; applyTransition uses its interpolator parameter instead.
    */
   @Override
   public final float interpolate(float progress) {
      return progress;
   }
}
