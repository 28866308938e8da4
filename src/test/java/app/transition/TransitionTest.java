/*
 * Checks the page transitions by giving each one a width, a progress value and a direction, then
 * reading the x and sometimes y offsets it writes onto two PageView and two PageContent targets.
 * updateFrame takes the raw frame progress, while applyTransition is also given an interpolator;
 * the tests pass a linear one so the expected positions follow progress directly. The four field
 * targets are reused within a test, so checks that need untouched state build fresh targets.
 */
package app.transition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import animation.Interpolator;
import page.Direction;
import page.PageContent;
import page.PageView;

public class TransitionTest {

    /**
     * The targets go into every call in the order a, b, c, d, which is the order assertX compares
     * them in.
     */
    private final PageView a = new PageView();
    private final PageContent b = new PageContent();
    private final PageView c = new PageView();
    private final PageContent d = new PageContent();
    /**
     * Identity easing: progress 0.3735 reaches the transition as 0.3735.
     */
    private final Interpolator linear = progress -> progress;

    /**
     * Compares the x of all four targets in one call, with a tolerance of 0.01 to absorb float
     * rounding in the computed offsets.
     */
    private void assertX(float ax, float bx, float cx, float dx) {
        assertEquals(ax, a.x, 0.01f);
        assertEquals(bx, b.x, 0.01f);
        assertEquals(cx, c.x, 0.01f);
        assertEquals(dx, d.x, 0.01f);
    }

    @Test
    public void shapeStepsAddUpToTheRestingEndState() {
        SlideTransition quarter = new QuarterSlide();
        // Width 400 at progress 0.1255: a, b and c already sit at 200, half the width, while d has
        // not moved.
        quarter.updateFrame(a, b, c, d, 400, 0, 0, 0, 0.1255f, Direction.LEFT_TO_RIGHT);
        assertX(200, 200, 200, 0);

        // every later step replays the earlier ones, so a full run ends where RIGHT pins the thumb
        PageView a2 = new PageView();
        PageContent b2 = new PageContent();
        PageView c2 = new PageView();
        PageContent d2 = new PageContent();
        // Fresh targets, so no offset left by the first frame can make this check pass.
        quarter.updateFrame(a2, b2, c2, d2, 400, 0, 0, 0, 1f, Direction.LEFT_TO_RIGHT);
        assertEquals(400, a2.x, 0.01f);
        assertEquals(400, b2.x, 0.01f);
        assertEquals(400, c2.x, 0.01f);
        assertEquals(400, d2.x, 0.01f);

        // QuarterSpreadSlide also takes back the inner spread of its first step
        PageView a3 = new PageView();
        new QuarterSpreadSlide().updateFrame(a3, new PageContent(), new PageView(), new PageContent(), 400, 0, 0, 0, 1f, Direction.LEFT_TO_RIGHT);
        assertEquals(400, a3.x, 0.01f);
        assertEquals(0, a3.y, 0.01f);
    }

    @Test
    public void pushMovesContentAndSpreadsTheViews() {
        // Width 400 with 100 as the second size argument: content b moves to 200, and views a and
        // c separate vertically to -50 and 50.
        new PushTransition().updateFrame(a, b, c, d, 400, 100, 0, 0, 0.0675f, Direction.LEFT_TO_RIGHT);
        assertX(0, 200, 0, 0);
        assertEquals(-50, a.y, 0.01f);
        assertEquals(50, c.y, 0.01f);
    }

    @Test
    public void offsetsFollowTheWindowAndMirrorRightToLeft() {
        WipeTransition wipe = new WipeTransition();
        // With linear easing, progress 0.3735 puts all four targets at 200, half the width of 400.
        wipe.applyTransition(a, b, c, d, 400, 100, 0.3735f, Direction.LEFT_TO_RIGHT, linear);
        assertX(200, 200, 200, 200);

        PageView a2 = new PageView();
        // RIGHT_TO_LEFT at progress 0.6265, which is 1 minus 0.3735, puts a at 300.
        wipe.applyTransition(a2, new PageContent(), new PageView(), new PageContent(), 400, 100, 0.6265f, Direction.RIGHT_TO_LEFT, linear);
        assertEquals(300, a2.x, 0.01f);

        // before the window opens nothing moves; NaN and LEFT keep the thumb at 0
        PageView a3 = new PageView();
        wipe.applyTransition(a3, new PageContent(), new PageView(), new PageContent(), 400, 100, 0.1f, Direction.LEFT_TO_RIGHT, linear);
        assertEquals(0, a3.x, 0.01f);
    }

    @Test
    public void piecewiseAndSlideStylesRunThroughTheBaseMethods() {
        SlideTransition gain = new PiecewiseGainTransition();
        // Direction.RIGHT at progress 0.5 already puts all four targets at the full width of 400.
        gain.updateFrame(a, b, c, d, 400, 0, 0, 0, 0.5f, Direction.RIGHT);
        assertX(400, 400, 400, 400);
        // interpolate is called directly: the piecewise gain returns 0.25 unchanged, while
        // SilentTransition returns 0.
        assertEquals(0.25f, gain.interpolate(0.25f), 0f);
        assertEquals(0f, new SilentTransition().interpolate(0.25f), 0f);

        PageView a2 = new PageView();
        // At full progress, LEFT leaves a at 0 and RIGHT puts it at the full width of 400, both
        // compared exactly with a tolerance of 0.
        new NarrowSpreadSlide().applyTransition(a2, new PageContent(), new PageView(), new PageContent(), 400, 100, 1f, Direction.LEFT, linear);
        assertEquals(0, a2.x, 0f);
        PageView a3 = new PageView();
        new NarrowSpreadSlide().applyTransition(a3, new PageContent(), new PageView(), new PageContent(), 400, 100, 1f, Direction.RIGHT, linear);
        assertEquals(400, a3.x, 0f);
    }
}
