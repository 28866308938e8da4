/*
 * Moves two page views and their contents sideways for a page change. applyTransition gives all
 * four items one shared translation, worked out from position, the Interpolator and direction.
 * updateFrame instead plays a five-step sequence in which the items move separately. No state is
 * kept: each call works only on the items passed in, and updateFrame calls itself to rebuild
 * earlier steps before adding the current one. LEFT_TO_RIGHT and RIGHT_TO_LEFT mirror each other,
 * while LEFT and RIGHT are fixed poses.
 */
package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;
import easing.Easing;

/**
 * Five-step slide. Boundaries v1..v5 split 0..1 into steps of 0.135, 0.204, 0.204, 0.069 and
 * 0.388.
 */
public final class NarrowSlide extends SlideTransition
{

    @Override
    public float interpolate(float progress)
    {
        // Identity, so applyTransition's easing comes only from the Interpolator it is given.
        return progress;
    }

    @Override
    public void applyTransition(PageView firstView, PageContent firstContent, PageView secondView, PageContent secondContent, float width, float boxWidth, float position, Direction direction, Interpolator interpolator)
    {
        // Starts at width so RIGHT, which assigns nothing, still moves all four items by the full
        // width.
        float margin = width;
        // direction is compared with equals, so a null direction throws NullPointerException here.
        if (direction.equals(Direction.LEFT_TO_RIGHT))
        {
            // 0.135 is v1, and 0.135 + 0.477 = 0.612 is v4, so positions from v1 to v4 map onto
            // 0..1. Position 0.3735 gives 0.5.
            float progress = interpolator.interpolate((position - 0.135f) / 0.477f);
            // Positions below v1 hand the interpolator a negative value, and positions above v4
            // hand it a value above 1. Easing.clamp gets width as its second argument.
            margin = Easing.clamp(progress * width, width);
        } else if (direction.equals(Direction.RIGHT_TO_LEFT))
        {
            float progress = position;
            progress = interpolator.interpolate((1 - progress - 0.135f) / 0.477f);
            margin = Easing.clamp(progress * width, width);
            // Measured from the far edge. With width 400 and boxWidth 100, a clamped 200 becomes
            // 300 and 0 becomes 500. Position 0.6265 gives 1 - 0.6265 = 0.3735 and hands the
            // interpolator 0.5.
            margin = width + boxWidth - margin;
        } else if (direction.equals(Direction.LEFT))
        {
            margin = 0;
        } else if (direction.equals(Direction.RIGHT))
        {
            // keeps the full width
        } else
        {
            // Any other direction leaves every item untouched.
            return;
        }
        // Unlike in updateFrame, every item gets the same value.
        firstView.translateX(margin);
        firstContent.translateX(margin);
        secondView.translateX(margin);
        secondContent.translateX(margin);
    }

    /**
     * Later steps rebuild the end of the earlier steps through recursion, then move items further.
     * Moves after the recursive call add to the state it left.
     */
    @Override
    public void updateFrame(PageView firstView, PageContent firstContent, PageView secondView, PageContent secondContent, float width, float boxWidth, float xStart, float xEnd, float position, Direction direction)
    {
        // The boundaries must stay increasing. Each step divides by the gap to the previous
        // boundary, and the recursive calls pass that boundary.
        final float v1 = 0.135f;
        final float v2 = 0.339f;
        final float v3 = 0.543f;
        final float v4 = 0.612f;
        final float v5 = 1.000f;

        if (direction.equals(Direction.LEFT_TO_RIGHT))
        {
            // Upper bounds are inclusive, so a recursive call with exactly v1, v2, v3 or v4 lands
            // in the earlier step's branch.
            if (0 <= position && position <= v1)
            {
                // Linear over the first step: position 0.0675 gives width / 2, and position v1
                // gives width.
                float margin = (position - 0) * width / (v1 - 0);
                // secondContent is left out here, and steps two to four then move only it.
                firstView.translateX(margin);
                firstContent.translateX(margin);
                secondView.translateX(margin);
            } else if (v1 < position && position <= v2)
            {
                // each step starts from the end state of the previous one
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, v1, direction);
                // The arguments after position are the step start, the amount and the step length,
                // here 0.204. Across steps two to four the amounts are width / 4, width / 4 and
                // width / 2, one width in all.
                float margin = Easing.ease(position, v1, width / 4, v2 - v1);
                secondContent.translateX(margin);

            } else if (v2 < position && position <= v3)
            {
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, v2, direction);
                float margin = Easing.ease(position, v2, width / 4, v3 - v2);
                secondContent.translateX(margin);
            } else if (v3 < position && position <= v4)
            {

                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, v3, direction);
                // The shortest step, 0.069 long, carries the largest amount, width / 2.
                float margin = Easing.ease(position, v3, width * 2 / 4, v4 - v3);
                secondContent.translateX(margin);
            } else if (v4 < position && position <= v5)
            {

                // For position 0.9, the chain calls updateFrame with 0.612, 0.543, 0.339 and 0.135
                // before this step's own moves.
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, v4, direction);
                // The fraction runs from 0 at v4 to 1 at position 1. Position 0.806 gives 0.5.
                float x = Easing.wave((position - v4) / (v5 - v4), width / 3, 0);

                // Sets both contents together, replacing firstContent from the first step and
                // secondContent from the fourth.
                firstContent.translateX(x);
                secondContent.translateX(x);

            } else
            {
                // Positions outside 0..1 and NaN change nothing.
                return;
            }
        } else if (direction.equals(Direction.RIGHT_TO_LEFT))
        {
            // Mirrored run: progress is 1 - position, and the translations are negated.
            float progress = 1 - position;
            // Position 0.9325 gives progress 0.0675 and a pull of -width / 2. In this direction
            // firstContent is the item left out.
            if (0 <= progress && progress <= v1)
            {
                float pull = (progress - 0) * -width / (v1 - 0);
                firstView.translateX(pull);
                secondContent.translateX(pull);
                secondView.translateX(pull);
            } else if (v1 < progress && progress <= v2)
            {
                // 1 - v1 maps back to a progress of about v1, so recursion rebuilds the end of the
                // previous step. The same holds for 1 - v2, 1 - v3 and 1 - v4 below.
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 1 - v1, direction);
                // In this direction firstContent takes the eased steps, where secondContent did in
                // the left-to-right run.
                float pull = Easing.ease(progress, v1, -width / 4, v2 - v1);
                firstContent.translateX(pull);
            } else if (v2 < progress && progress <= v3)
            {
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 1 - v2, direction);
                float pull = Easing.ease(progress, v2, -width / 4, v3 - v2);
                firstContent.translateX(pull);
            } else if (v3 < progress && progress <= v4)
            {
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 1 - v3, direction);
                float pull = Easing.ease(progress, v3, -width * 2 / 4, v4 - v3);
                firstContent.translateX(pull);
            } else if (v4 < progress && progress <= v5)
            {
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 1 - v4, direction);
                // Negated to mirror the left-to-right fifth step.
                float x = -Easing.wave((progress - v4) / (v5 - v4), width / 3, 0);

                secondContent.translateX(x);
                firstContent.translateX(x);

            } else
            {
                // Progress outside 0..1, which comes from a position outside 0..1, or NaN changes
                // nothing.
                return;
            }

        } else if (direction.equals(Direction.LEFT))
        {

        } else if (direction.equals(Direction.RIGHT))
        {
            // RIGHT pins all four items at the full width, while LEFT leaves them as they are.
            float margin = width;
            firstView.translateX(margin);
            firstContent.translateX(margin);
            secondView.translateX(margin);
            secondContent.translateX(margin);
            return;
        } else
        {
            return;
        }
    }
}
