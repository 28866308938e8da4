/*
 * A transition that changes nothing: interpolate maps every input to 0, and applyTransition and
 * updateFrame ignore all their arguments, so pages and contents get no translate calls.
 */
package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;

public final class NoOpTransition extends SlideTransition {

    /**
     * Every input, including 1, maps to 0.
     */
    @Override
    public final float interpolate(float value) {
        return 0;
    }

    @Override
    public final void applyTransition(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float progress, Direction direction, Interpolator interpolator) {
        // NO-OP
    }

    @Override
    public final void updateFrame(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float xStart, float xEnd, float progress, Direction direction) {
        // NO-OP
    }
}
