/*
 * Drives a five-phase slide between two pages and their contents from a progress value and a
 * Direction, with phase marks at 0.135, 0.339, 0.543, 0.612 and 1.0. applyTransition sets one
 * starting x on all four objects. updateFrame recurses into itself to replay earlier phases, then
 * adds the current phase's moves. RIGHT_TO_LEFT runs the same schedule on 1 minus progress, with x
 * moves negated and the contents swapped. LEFT moves nothing and RIGHT shifts everything by
 * pageOffset. The final phase moves fromContent (toContent when mirrored) through Easing.wave with
 * pageOffset/3 and 0.
 */
package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;
import easing.Easing;

public final class PushTransition extends SlideTransition {

    @Override
    public final float interpolate(float value) {
        return value;
    }

    @Override
    public final void applyTransition(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float initProgress, Direction direction, Interpolator interpolator) {
        float startXValue;
        // A null direction throws NullPointerException at this equals call.
        if (direction.equals(Direction.LEFT_TO_RIGHT)) {
            // Rescales 0.135..0.612 onto 0..1 (0.477 = 0.612 − 0.135), so 0.3735 gives 0.5. A
            // start below 0.135 gives a negative argument and one past 0.612 gives more than 1;
            // both reach the interpolator unchanged.
            startXValue = interpolator.interpolate((initProgress - 0.135f) / 0.477f) * pageOffset;
            startXValue = Easing.clamp(startXValue, pageOffset);
        } else if (direction.equals(Direction.RIGHT_TO_LEFT)) {
            // Mirror case: it uses 1 − initProgress and subtracts the clamped offset from
            // pageOffset + boxWidth.
            startXValue = interpolator.interpolate((1.0f - initProgress - 0.135f) / 0.477f) * pageOffset;
            startXValue = pageOffset + boxWidth - Easing.clamp(startXValue, pageOffset);
        } else if (direction.equals(Direction.LEFT)) {
            startXValue = 0.0f;
        } else if (direction.equals(Direction.RIGHT)) {
            startXValue = pageOffset;
        } else {
            // Other directions leave all four objects untouched.
            return;
        }
        fromView.translateX(startXValue);
        fromContent.translateX(startXValue);
        toView.translateX(startXValue);
        toContent.translateX(startXValue);
    }

    @Override
    public final void updateFrame(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float xStart, float xEnd, float progress, Direction direction) {
        // Each phase first replays the earlier phases up to its start mark, then adds its own movement.
        if (direction.equals(Direction.LEFT_TO_RIGHT)) {
            // Phase 1: fromContent goes 0 to pageOffset while the views separate vertically by up
            // to pageOffset/4 each. At 0.0675 fromContent gets pageOffset/2. Progress outside 0..1
            // matches no branch.
            if (0.0f <= progress && progress <= 0.135f) {
                fromContent.translateX(pageOffset * progress / 0.135f);
                fromView.translateY(-pageOffset / 4.0f * progress / 0.135f);
                toView.translateY(pageOffset / 4.0f * progress / 0.135f);
            } else if (0.135f < progress && progress <= 0.339f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.135f, direction);
                // 0.20399998 is the phase width 0.339 − 0.135, so at 0.237 both views get
                // pageOffset/4.
                float startXValue = (progress - 0.135f) * (pageOffset / 2.0f) / 0.20399998f;
                fromView.translateX(startXValue);
                toView.translateX(startXValue);
            } else if (0.339f < progress && progress <= 0.543f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.339f, direction);
                // Phase 3 adds toContent to the views, 0 to pageOffset/2.
                float startXValue = (progress - 0.339f) * (pageOffset / 2.0f) / 0.204f;
                fromView.translateX(startXValue);
                toView.translateX(startXValue);
                toContent.translateX(startXValue);
            } else if (0.543f < progress && progress <= 0.612f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.543f, direction);
                // Phase width 0.069 is 0.612 − 0.543. The y moves take the opposite signs to phase
                // 1.
                float phaseProgress = progress - 0.543f;
                toContent.translateX(pageOffset / 2.0f * phaseProgress / 0.069000006f);
                fromView.translateY(pageOffset / 4.0f * phaseProgress / 0.069000006f);
                toView.translateY(-pageOffset / 4.0f * phaseProgress / 0.069000006f);
            } else if (0.612f < progress && progress <= 1.0f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.612f, direction);
                // The final phase works on fromContent, with progress rescaled by 0.388 and passed
                // to Easing.wave with pageOffset/3 and 0.
                fromContent.translateX(Easing.wave((progress - 0.612f) / 0.388f, pageOffset / 3.0f, 0.0f));
            }
        } else if (direction.equals(Direction.RIGHT_TO_LEFT)) {
            // Progress 0.9 becomes 0.1, which falls in the first phase.
            float mirroredXStart = 1.0f - progress;
            if (0.0f <= mirroredXStart && mirroredXStart <= 0.135f) {
                toContent.translateX(-pageOffset * mirroredXStart / 0.135f);
                fromView.translateY(-pageOffset / 4.0f * mirroredXStart / 0.135f);
                toView.translateY(pageOffset / 4.0f * mirroredXStart / 0.135f);
            } else if (0.135f < mirroredXStart && mirroredXStart <= 0.339f) {
                // Replay marks are 1 minus each phase start, so the recursive call mirrors back to
                // the previous boundary.
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.865f, direction);
                float startXValue = (mirroredXStart - 0.135f) * (-pageOffset / 2.0f) / 0.20399998f;
                fromView.translateX(startXValue);
                toView.translateX(startXValue);
            } else if (0.339f < mirroredXStart && mirroredXStart <= 0.543f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.661f, direction);
                float startXValue = (mirroredXStart - 0.339f) * (-pageOffset / 2.0f) / 0.204f;
                fromView.translateX(startXValue);
                toView.translateX(startXValue);
                // fromContent takes the role toContent has in LEFT_TO_RIGHT.
                fromContent.translateX(startXValue);
            } else if (0.543f < mirroredXStart && mirroredXStart <= 0.612f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.45700002f, direction);
                float phaseProgress = mirroredXStart - 0.543f;
                fromContent.translateX(-pageOffset / 2.0f * phaseProgress / 0.069000006f);
                fromView.translateY(pageOffset / 4.0f * phaseProgress / 0.069000006f);
                toView.translateY(-pageOffset / 4.0f * phaseProgress / 0.069000006f);
            } else if (0.612f < mirroredXStart && mirroredXStart <= 1.0f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.388f, direction);
                // The final wave goes to toContent, negated.
                toContent.translateX(-Easing.wave((mirroredXStart - 0.612f) / 0.388f, pageOffset / 3.0f, 0.0f));
            }
        } else if (direction.equals(Direction.LEFT)) {
            return;
        } else if (direction.equals(Direction.RIGHT)) {
            // RIGHT translates all four by pageOffset on every frame, ignoring progress.
            fromView.translateX(pageOffset);
            fromContent.translateX(pageOffset);
            toView.translateX(pageOffset);
            toContent.translateX(pageOffset);
            return;
        } else {
            return;
        }
    }
}
