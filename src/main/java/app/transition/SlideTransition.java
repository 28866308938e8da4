/*
 * Sets the contract every transition meets. interpolate maps raw progress, applyTransition places
 * the from and to views and contents at a start offset, and updateFrame applies the translations
 * for one frame at a given progress and direction.
 */
package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;

/**
 * One toggle-thumb style: a progress curve, the offset that carries the thumb across the track,
 * and the per-frame shape of the thumb.
 */
public abstract class SlideTransition {

    public abstract float interpolate(float progress);

    public abstract void applyTransition(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float progress, Direction direction, Interpolator interpolator);

    /**
     * xStart and xEnd are passed through to the subclass, which decides how to use them.
     */
    public abstract void updateFrame(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float xStart, float xEnd, float progress, Direction direction);
}
