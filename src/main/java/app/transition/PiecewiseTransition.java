package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;

/**
 * A style whose curve is mapProgress and whose per-frame shape is applyTransitionAt.
 */
public abstract class PiecewiseTransition extends SlideTransition {

    public abstract float mapProgress(float progress);

    public abstract void applyTransitionAt(PageView currentView, PageContent sc, PageView nextView, PageContent nc, float trackLength, float offset, float apparentCurrentPosition, float apparentNextPosition, float apparentProgress, Direction dir);

    @Override
    public float interpolate(float progress) {
        return mapProgress(progress);
    }

    @Override
    public void applyPosition(PageView fromView, PageContent fromContent, PageView toView, PageContent toContent, float pageOffset, float boxWidth, float xStart, float xEnd, float progress, Direction direction) {
        applyTransitionAt(fromView, fromContent, toView, toContent, pageOffset, boxWidth, xStart, xEnd, progress, direction);
    }
}
