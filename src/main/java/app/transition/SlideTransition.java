package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;

/**
 * One toggle-thumb style: a progress curve, the offset that carries the thumb across the track,
 * and the per-frame shape of the thumb. The offset and the shape are each known under two names;
 * a style writes one name of each, and either name runs it.
 */
public abstract class SlideTransition {

    public abstract float interpolate(float progress);

    public void setOffsets(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float progress, Direction direction, Interpolator interpolator) {
        applyTransition(fromView, fromContent, toView, toContent, pageOffset, boxWidth, progress, direction, interpolator);
    }

    public void applyTransition(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float progress, Direction direction, Interpolator interpolator) {
        setOffsets(fromView, fromContent, toView, toContent, pageOffset, boxWidth, progress, direction, interpolator);
    }

    public void updateFrame(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float xStart, float xEnd, float progress, Direction direction) {
        applyPosition(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, progress, direction);
    }

    public void applyPosition(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float xStart, float xEnd, float progress, Direction direction) {
        updateFrame(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, progress, direction);
    }
}
