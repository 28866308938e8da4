/*
 * Moves two page views and their contents sideways in four steps. applyTransition gives all four
 * items one shared translation from position, direction and the Interpolator. updateFrame plays
 * the steps, recursing to rebuild the end of the earlier steps before it moves one content item
 * further. No fields are kept: each call acts only on the items passed in. Right-to-left mirrors
 * left-to-right, and LEFT and RIGHT are fixed poses.
 */
package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;
import easing.Easing;

/**
 * Four-step slide driven by a position in 0..1. Step boundaries are 0.251, 0.502, 0.750 and 1.000.
 * The third step lasts 0.24800003, the float result of 0.750 - 0.502.
 */
public final class QuarterSlide extends SlideTransition
{

    /**
     * Identity: progress passes through unchanged, so any easing comes from the Interpolator given
     * to applyTransition or from Easing in updateFrame.
     */
    @Override
    public float interpolate(float progress)
    {
        return progress;
    }

    @Override
    public void applyTransition(PageView firstView, PageContent firstContent, PageView secondView, PageContent secondContent, float width, float boxWidth, float position, Direction direction, Interpolator interpolator)
    {
        // Starts at width so RIGHT, which assigns nothing, still moves all four items by the full
        // width.
        float margin = width;
        // A null direction throws NullPointerException on this equals call.
        if (direction.equals(Direction.LEFT_TO_RIGHT))
        {
            // Maps the span after the first step onto 0..1 before interpolation; position 0.6245
            // gives (0.6245 - 0.251) / 0.749 = 0.5.
            float progress = interpolator.interpolate((position - 0.251f) / (1 - 0.251f));
            // Positions below 0.251 give the interpolator a negative value. Easing.clamp receives
            // width as its second argument.
            margin = Easing.clamp(progress * width, width);
        } else if (direction.equals(Direction.RIGHT_TO_LEFT))
        {
            float progress = position;
            progress = interpolator.interpolate((1 - progress - 0.251f) / (1 - 0.251f));
            margin = Easing.clamp(progress * width, width);
            // Counted from the far edge. Position 0.3755 gives 1 - 0.3755 = 0.6245 and hands the
            // interpolator 0.5. With width 400 and boxWidth 100, a clamped 200 becomes 300.
            margin = width + boxWidth - margin;
        } else if (direction.equals(Direction.LEFT))
        {
            // LEFT sets every item to 0, the opposite pose from RIGHT.
            margin = 0;
        } else if (direction.equals(Direction.RIGHT))
        {
            // keeps the full width
        } else
        {
            // Any other direction leaves every item untouched.
            return;
        }
        // Unlike in updateFrame, all four items get the same value.
        firstView.translateX(margin);
        firstContent.translateX(margin);
        secondView.translateX(margin);
        secondContent.translateX(margin);
    }

    /**
     * Each later step first rebuilds the end state of the earlier steps through recursion, then
     * moves one item further. The recursion is at most three calls deep.
     */
    @Override
    public void updateFrame(PageView firstView, PageContent firstContent, PageView secondView, PageContent secondContent, float width, float boxWidth, float xStart, float xEnd, float position, Direction direction)

    {
        if (direction.equals(Direction.LEFT_TO_RIGHT))
        {
            // Upper bounds are inclusive, so a recursive call with exactly 0.251, 0.502 or 0.750
            // lands in the earlier step.
            if (0 <= position && position <= 0.251f)
            {
                // Linear over the first step: position 0.1255 gives width / 2, and position 0.251
                // gives the full width.
                float margin = (position - 0) * width / (0.251f - 0);
                firstView.translateX(margin);
                firstContent.translateX(margin);
                // secondContent is skipped here, and the later steps move only it.
                secondView.translateX(margin);
            } else if (0.251f < position && position <= 0.502f)
            {
                // each step starts from the end state of the previous one
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 0.251f, direction);
                // The arguments after position are the step start, the amount and the step length.
                // The amounts for steps two to four are width / 4, width / 4 and width / 2, which
                // add up to one width.
                float margin = Easing.ease(position, 0.251f, width / 4, 0.251f);
                secondContent.translateX(margin);

            } else if (0.502f < position && position <= 0.750f)
            {
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 0.502f, direction);
                // Must run after the recursive call, which already moved secondContent to the end of
                // step two; this line adds step three.
                float margin = Easing.ease(position, 0.502f, width / 4, 0.24800003f);
                secondContent.translateX(margin);

            } else if (0.750f < position && position <= 1.000f)
            {

                // For position 0.9, this calls with 0.750. That call calls with 0.502, which calls
                // with 0.251 and runs the linear step.
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 0.750f, direction);
                // The last step carries twice the amount of the others over about the same length.
                float margin = Easing.ease(position, 0.750f, width * 2 / 4, 0.250f);
                secondContent.translateX(margin);
            } else
            {
                // Positions outside 0..1 change nothing, and so does NaN, since every comparison
                // fails.
                return;
            }
        } else if (direction.equals(Direction.RIGHT_TO_LEFT))
        {
            // Right-to-left runs the same steps mirrored. Progress is 1 - position, so position 1
            // is the start and the translations are negative.
            float progress = 1 - position;
            // Position 0.8745 gives progress 0.1255 and a pull of -width / 2. In this direction
            // firstContent is the item left out.
            if (0 <= progress && progress <= 0.251f)
            {
                float pull = (progress - 0) * -width / (0.251f - 0);
                firstView.translateX(pull);
                secondContent.translateX(pull);
                secondView.translateX(pull);
            } else if (0.251f < progress && progress <= 0.502f)
            {
                // 0.749 is 1 - 0.251, so the recursive call lands on progress of about 0.251, the
                // end of the first step. 0.49800003 and 0.250 below do the same for 0.502 and
                // 0.750.
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 0.749f, direction);
                float pull = Easing.ease(progress, 0.251f, -width / 4, 0.251f);
                // In this direction firstContent, not secondContent, takes the eased steps, with
                // negative amounts.
                firstContent.translateX(pull);
            } else if (0.502f < progress && progress <= 0.750f)
            {
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 0.49800003f, direction);
                float pull = Easing.ease(progress, 0.502f, -width / 4, 0.24800003f);
                firstContent.translateX(pull);
            } else if (0.750f < progress && progress <= 1.000f)
            {
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 0.250f, direction);
                float pull = Easing.ease(progress, 0.750f, -width * 2 / 4, 0.250f);
                firstContent.translateX(pull);

            } else
            {
                // Progress outside 0..1, which comes from a position outside 0..1, or NaN leaves
                // every item as it is.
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
