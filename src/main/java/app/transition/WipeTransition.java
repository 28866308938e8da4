/*
 * Moves two pages and their contents through a five-phase wipe keyed by progress and Direction,
 * with phase marks at 0.135, 0.339, 0.543, 0.612 and 1.0. applyTransition sets one starting x on
 * all four objects. updateFrame recurses into itself to replay earlier phases, then adds the
 * current phase's moves. Besides the x moves, both contents shift in y by xStart × boxWidth × xEnd
 * scaled by phase progress: positive in phase 2, negative in phase 3. Some branches store an x in
 * endXValue and fall through to a single fromContent.translateX at the end; the rest return early.
 */
package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;
import easing.Easing;

public final class WipeTransition extends SlideTransition {

    @Override
    public final float interpolate(float value) {
        return value;
    }

    @Override
    public final void applyTransition(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float initProgress, Direction direction, Interpolator interpolator) {
        float startXValue = pageOffset;
        // A null direction throws NullPointerException at this equals call.
        if (direction.equals(Direction.LEFT_TO_RIGHT)) {
            // Maps 0.135..0.612 onto 0..1 with width 0.477. A start of 0.3735 gives 0.5, which
            // goes to the interpolator and is then scaled by pageOffset.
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
            // Other directions touch nothing.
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
        float endXValue;
        // endXValue is applied to fromContent only at the method's end. That point is reached from
        // LEFT_TO_RIGHT phases 1 and 5 and from RIGHT_TO_LEFT phase 4.
        float startXValue;
        if (direction.equals(Direction.LEFT_TO_RIGHT)) {
            if (0.0f <= progress && progress <= 0.135f) {
                // Phase 1 only computes an x for fromContent, applied at the end. Easing.ease
                // receives the progress, start 0, pageOffset and the width 0.135. The views get no
                // y move here.
                endXValue = Easing.ease(progress, 0.0f, pageOffset, 0.135f);
            } else if (0.135f < progress && progress <= 0.339f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.135f, direction);
                float phaseProgress = progress - 0.135f;
                // 0.20399998 is the phase width 0.339 − 0.135, so the views reach pageOffset/2 by
                // 0.339.
                startXValue = pageOffset / 2.0f * phaseProgress / 0.20399998f;
                fromView.translateX(startXValue);
                toView.translateX(startXValue);
                // Example: xStart 0.5, boxWidth 100, xEnd 1 gives 0.5 × 100 × 1 × 0.204 / 0.204 =
                // 50 at the end of the phase.
                endXValue = xStart * boxWidth * xEnd * phaseProgress / 0.20399998f;
                fromContent.translateY(endXValue);
                toContent.translateY(endXValue);
                return;
            } else if (0.339f < progress && progress <= 0.543f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.339f, direction);
                float phaseProgress = progress - 0.339f;
                startXValue = pageOffset / 2.0f * phaseProgress / 0.204f;
                fromView.translateX(startXValue);
                toView.translateX(startXValue);
                // The same product, negated: with the inputs above it reaches −50 by 0.543.
                // toContent also takes the view x move.
                endXValue = -xStart * boxWidth * xEnd * phaseProgress / 0.204f;
                fromContent.translateY(endXValue);
                toContent.translateY(endXValue);
                toContent.translateX(startXValue);
                return;
            } else if (0.543f < progress && progress <= 0.612f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.543f, direction);
                // toContent's x comes from Easing.ease with progress, start 0.543, pageOffset/2
                // and width 0.069.
                toContent.translateX(Easing.ease(progress, 0.543f, pageOffset / 2.0f, 0.069000006f));
                return;
            } else if (0.612f < progress && progress <= 1.0f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.612f, direction);
                // This value reaches fromContent through the call at the end of the method.
                endXValue = Easing.wave((progress - 0.612f) / 0.388f, pageOffset / 3.0f, 0.0f);
            } else {
                // Progress outside 0..1 returns without moving anything.
                return;
            }
        } else if (direction.equals(Direction.RIGHT_TO_LEFT)) {
            // Progress 0.9 becomes 0.1, which falls in the first phase.
            float mirroredXStart = 1.0f - progress;
            if (0.0f <= mirroredXStart && mirroredXStart <= 0.135f) {
                // Mirrored phase 1 moves only toContent, with a negative distance, and returns.
                toContent.translateX(Easing.ease(mirroredXStart, 0.0f, -pageOffset, 0.135f));
                return;
            } else if (0.135f < mirroredXStart && mirroredXStart <= 0.339f) {
                // Replay marks are 1 minus each phase start, because the callee mirrors progress
                // again.
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.865f, direction);
                float phaseProgress = mirroredXStart - 0.135f;
                startXValue = -pageOffset / 2.0f * phaseProgress / 0.20399998f;
                fromView.translateX(startXValue);
                toView.translateX(startXValue);
                // The y sign matches LEFT_TO_RIGHT phase 2; only the x move is negated.
                endXValue = xStart * boxWidth * xEnd * phaseProgress / 0.20399998f;
                fromContent.translateY(endXValue);
                toContent.translateY(endXValue);
                return;
            } else if (0.339f < mirroredXStart && mirroredXStart <= 0.543f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.661f, direction);
                float phaseProgress = mirroredXStart - 0.339f;
                startXValue = -pageOffset / 2.0f * phaseProgress / 0.204f;
                fromView.translateX(startXValue);
                toView.translateX(startXValue);
                endXValue = -xStart * boxWidth * xEnd * phaseProgress / 0.204f;
                fromContent.translateY(endXValue);
                toContent.translateY(endXValue);
                // fromContent takes the x role that toContent has in LEFT_TO_RIGHT.
                fromContent.translateX(startXValue);
                return;
            } else if (0.543f < mirroredXStart && mirroredXStart <= 0.612f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.45700002f, direction);
                // This is the only RIGHT_TO_LEFT branch that falls through; its x is applied to
                // fromContent at the end.
                endXValue = Easing.ease(mirroredXStart, 0.543f, -pageOffset / 2.0f, 0.069000006f);
            } else if (0.612f < mirroredXStart && mirroredXStart <= 1.0f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.388f, direction);
                // The final wave goes to toContent, negated.
                toContent.translateX(-Easing.wave((mirroredXStart - 0.612f) / 0.388f, pageOffset / 3.0f, 0.0f));
                return;
            } else {
                return;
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
        // Reached only from LEFT_TO_RIGHT phases 1 and 5 and RIGHT_TO_LEFT phase 4; every other
        // branch has already returned.
        fromContent.translateX(endXValue);
    }
}
