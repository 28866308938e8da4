/*
 * Animates the same four items as QuarterSpreadSlide, in five phases with marks at 0.135, 0.339,
 * 0.543 and 0.612. applyTransition sets one start offset for all four from the Interpolator.
 * updateFrame recurses to the previous mark to rebuild earlier phases, then adds its own phase's
 * moves. The middle phases move both views sideways by half of pageOffset each and shift both
 * contents vertically by a scale of xStart * boxWidth * xEnd, first up to that value and then back
 * down. RIGHT_TO_LEFT works on 1 - progress with negated horizontal offsets.
 */
package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;
import easing.Easing;

/**
 * Five-phase slide on progress 0..1 with marks at 0.135, 0.339, 0.543 and 0.612. The final phase
 * is a wave on toContent going forward and on fromContent when mirrored.
 */
public final class SwingTransition extends SlideTransition {

    /**
     * Identity curve: progress passes through unchanged.
     */
    @Override
    public final float interpolate(float value) {
        return value;
    }

    /**
     * All four items get the same start value; a direction outside the four known ones returns
     * before any translation.
     */
    @Override
    public final void applyTransition(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float initProgress, Direction direction, Interpolator interpolator) {
        float startXValue = pageOffset;
        if (direction.equals(Direction.LEFT_TO_RIGHT)) {
            // Divides by 0.865 instead of 0.477, so the start spans 0.135..1.0. For example,
            // 0.5675 gives 0.5 of pageOffset before clamping.
            startXValue = interpolator.interpolate((initProgress - 0.135f) / 0.865f) * pageOffset;
            startXValue = Easing.clamp(startXValue, pageOffset);
        } else if (direction.equals(Direction.RIGHT_TO_LEFT)) {
            // Mirrored start on 1 - initProgress, measured back from pageOffset + boxWidth.
            startXValue = interpolator.interpolate((1.0f - initProgress - 0.135f) / 0.865f) * pageOffset;
            // With pageOffset 400, boxWidth 100 and a clamped value of 200, the start is 500 - 200
            // = 300.
            startXValue = pageOffset + boxWidth - Easing.clamp(startXValue, pageOffset);
        } else if (direction.equals(Direction.LEFT)) {
            // LEFT places all four at 0.
            startXValue = 0.0f;
        } else if (direction.equals(Direction.RIGHT)) {
            // RIGHT places all four at the full pageOffset.
            startXValue = pageOffset;
        } else {
            return;
        }
        fromView.translateX(startXValue);
        fromContent.translateX(startXValue);
        toView.translateX(startXValue);
        toContent.translateX(startXValue);
    }

    /**
     * xStart and xEnd are used only as factors, together with boxWidth, of the vertical content
     * shift.
     */
    @Override
    public final void updateFrame(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float xStart, float xEnd, float progress, Direction direction) {
        // Each phase first replays the earlier phases up to its start mark, then adds its own movement.
        float endXValue;
        if (direction.equals(Direction.LEFT_TO_RIGHT)) {
            // Only sets endXValue; the fromContent.translateX at the end applies it.
            if (0.0f <= progress && progress <= 0.135f) {
                endXValue = Easing.ease(progress, 0.0f, pageOffset, 0.135f);
            } else if (0.135f < progress && progress <= 0.339f) {
                // 0.135 lands in the first branch because the bound is inclusive, so recursion
                // stops after at most four levels.
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.135f, direction);
                // Runs from 0 to 0.204 within this phase.
                float phaseProgress = progress - 0.135f;
                // 0.20399998 is 0.339 - 0.135 as a float. With pageOffset 400 the views gain 200
                // by 0.339.
                float startXValue = pageOffset / 2.0f * phaseProgress / 0.20399998f;
                fromView.translateX(startXValue);
                toView.translateX(startXValue);
                // The vertical shift grows to xStart * boxWidth * xEnd. The next phase applies the
                // same magnitude negated.
                endXValue = xStart * boxWidth * xEnd * phaseProgress / 0.20399998f;
                fromContent.translateY(endXValue);
                toContent.translateY(endXValue);
                // Returning here skips the shared fromContent.translateX at the end of the method.
                return;
            } else if (0.339f < progress && progress <= 0.543f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.339f, direction);
                float phaseProgress = progress - 0.339f;
                // With pageOffset 400 the views gain another 200 by 0.543, so the two phases carry
                // them 400 in all.
                float startXValue = pageOffset / 2.0f * phaseProgress / 0.204f;
                fromView.translateX(startXValue);
                toView.translateX(startXValue);
                // By 0.543 this negated shift matches the previous phase's shift in size, so the
                // two sum to zero.
                endXValue = -xStart * boxWidth * xEnd * phaseProgress / 0.204f;
                fromContent.translateY(endXValue);
                toContent.translateY(endXValue);
                // Forward direction moves toContent here; the mirrored branch moves fromContent
                // instead.
                toContent.translateX(startXValue);
                return;
            } else if (0.543f < progress && progress <= 0.612f) {
                // 0.069000006 is 0.612 - 0.543, the length of this phase.
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.543f, direction);
                toContent.translateX(Easing.ease(progress, 0.543f, pageOffset / 2.0f, 0.069000006f));
                return;
            } else if (0.612f < progress && progress <= 1.0f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.612f, direction);
                // (progress - 0.612) / 0.388 maps the last phase onto 0..1, so 0.806 gives 0.5.
                // The wave uses amplitude pageOffset / 2 and phase π/2.
                endXValue = Easing.wave((progress - 0.612f) / 0.388f, pageOffset / 2.0f, (float) (Math.PI / 2.0f));
                toContent.translateX(endXValue);
                return;
            } else {
                // Progress outside 0..1, NaN included, moves nothing.
                return;
            }
        } else if (direction.equals(Direction.RIGHT_TO_LEFT)) {
            // Mirrored progress: 1.0 plays the first phase.
            float mirroredXStart = 1.0f - progress;
            if (0.0f <= mirroredXStart && mirroredXStart <= 0.135f) {
                // The mirrored first phase moves toContent, not fromContent, and returns before
                // the shared translation.
                endXValue = Easing.ease(mirroredXStart, 0.0f, -pageOffset, 0.135f);
                toContent.translateX(endXValue);
                return;
            } else if (0.135f < mirroredXStart && mirroredXStart <= 0.339f) {
                // 0.865, 0.661, 0.457 and 0.388 are 1 minus each mark, so each call mirrors into
                // the earlier branch. A value mirroring above the mark would recurse forever.
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.865f, direction);
                float phaseProgress = mirroredXStart - 0.135f;
                // With pageOffset 400 the views reach -200 by mirrored progress 0.339.
                float startXValue = -pageOffset / 2.0f * phaseProgress / 0.20399998f;
                fromView.translateX(startXValue);
                toView.translateX(startXValue);
                endXValue = xStart * boxWidth * xEnd * phaseProgress / 0.20399998f;
                fromContent.translateY(endXValue);
                toContent.translateY(endXValue);
                return;
            } else if (0.339f < mirroredXStart && mirroredXStart <= 0.543f) {
                // 0.661 mirrors to 0.339, the end of the previous branch.
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.661f, direction);
                float phaseProgress = mirroredXStart - 0.339f;
                float startXValue = -pageOffset / 2.0f * phaseProgress / 0.204f;
                fromView.translateX(startXValue);
                toView.translateX(startXValue);
                endXValue = -xStart * boxWidth * xEnd * phaseProgress / 0.204f;
                fromContent.translateY(endXValue);
                toContent.translateY(endXValue);
                // The forward branch moves toContent at this point; the mirror moves fromContent.
                fromContent.translateX(startXValue);
                return;
            } else if (0.543f < mirroredXStart && mirroredXStart <= 0.612f) {
                // 0.45700002 mirrors to about 0.543.
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.45700002f, direction);
                // This phase and the next fall through to fromContent.translateX below.
                endXValue = Easing.ease(mirroredXStart, 0.543f, -pageOffset / 2.0f, 0.069000006f);
            } else if (0.612f < mirroredXStart && mirroredXStart <= 1.0f) {
                updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, 0.388f, direction);
                // Negates the forward wave, so the same progress gives the opposite offset.
                endXValue = -Easing.wave((mirroredXStart - 0.612f) / 0.388f, pageOffset / 2.0f, (float) (Math.PI / 2.0f));
            } else {
                // Mirrored progress outside 0..1, NaN included, moves nothing.
                return;
            }
        } else if (direction.equals(Direction.LEFT)) {
            // LEFT moves nothing.
            return;
        } else if (direction.equals(Direction.RIGHT)) {
            // RIGHT moves all four by pageOffset on every frame.
            fromView.translateX(pageOffset);
            fromContent.translateX(pageOffset);
            toView.translateX(pageOffset);
            toContent.translateX(pageOffset);
            return;
        } else {
            // Unknown directions move nothing.
            return;
        }
        // Reached only by the first forward phase and the last two mirrored phases.
        fromContent.translateX(endXValue);
    }
}
