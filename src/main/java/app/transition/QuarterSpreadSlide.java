/*
 * Moves two page views and their contents sideways as progress runs from 0 to 1, in steps that end
 * at 0.251, 0.502, 0.750 and 1. applyTransition puts all four items at one start offset taken from
 * the Interpolator. updateFrame builds each frame by calling itself at the previous step boundary,
 * then adding only that step's moves, so a late frame replays every earlier step first. The first
 * and last steps also shift the two views vertically, and the last step takes that shift back.
 * RIGHT_TO_LEFT runs the same steps on 1 - position, with pulls in the negative direction.
 */
package app.transition;

import page.Direction;
import page.PageContent;
import page.PageView;
import animation.Interpolator;
import easing.Easing;

/**
 * Same four-step timing as QuarterSlide, plus inner translations on both views during the first
 * and last steps.
 */
public final class QuarterSpreadSlide extends SlideTransition
{

    /**
     * Identity curve; any shaping of the start offset comes from the Interpolator passed to
     * applyTransition.
     */
    @Override
    public float interpolate(float progress)
    {
        return progress;
    }

    /**
     * All four items get the same offset, and a direction outside the four known ones leaves them
     * where they are.
     */
    @Override
    public void applyTransition(PageView firstView, PageContent firstContent, PageView secondView, PageContent secondContent, float width, float boxWidth, float position, Direction direction, Interpolator interpolator)
    {
        // Starts at width so RIGHT, which assigns nothing, still moves all four items by the full
        // width.
        float margin = width;
        if (direction.equals(Direction.LEFT_TO_RIGHT))
        {
            // Maps the span after the first step onto 0..1; position 0.6245 gives 0.5 before
            // interpolation.
            float progress = interpolator.interpolate((position - 0.251f) / (1 - 0.251f));
            // Positions before 0.251 give a negative ratio, for example position 0.1 gives (0.1 -
            // 0.251) / 0.749, about -0.202.
            margin = Easing.clamp(progress * width, width);
        } else if (direction.equals(Direction.RIGHT_TO_LEFT))
        {
            float progress = position;
            // Mirrors the forward formula: position 0.3755 becomes 0.6245 and gives the same ratio
            // of about 0.5.
            progress = interpolator.interpolate((1 - progress - 0.251f) / (1 - 0.251f));
            margin = Easing.clamp(progress * width, width);
            // Measured back from width + boxWidth; with width 400, boxWidth 100 and a clamped
            // margin of 200, the offset is 300.
            margin = width + boxWidth - margin;
        } else if (direction.equals(Direction.LEFT))
        {
            // LEFT puts all four items at 0.
            margin = 0;
        } else if (direction.equals(Direction.RIGHT))
        {
            // keeps the full width
        } else
        {
            // Unknown directions return before any translation.
            return;
        }
        firstView.translateX(margin);
        firstContent.translateX(margin);
        secondView.translateX(margin);
        secondContent.translateX(margin);
    }

    /**
     * Later steps rebuild the earlier end state through recursion, then move items further.
     * Moves after the recursive call add to the state it left.
     */
    @Override
    public void updateFrame(PageView firstView, PageContent firstContent, PageView secondView, PageContent secondContent, float width, float boxWidth, float xStart, float xEnd, float position, Direction direction)
    {
        if (direction.equals(Direction.LEFT_TO_RIGHT))
        {
            if (0 <= position && position <= 0.251f)
            {
                // Linear in the first step; with width 400, position 0.1255 gives 0.1255 * 400 /
                // 0.251 = 200.
                float margin = (position - 0) * width / (0.251f - 0);
                firstView.translateX(margin);
                firstContent.translateX(margin);
                secondView.translateX(margin);
                // The inner translations move apart. At position 0.251, firstView reaches -width /
                // 4 and secondView reaches width / 4.
                firstView.translateY(-width / 4 * (position - 0) / (0.251f - 0));
                secondView.translateY(width / 4 * (position - 0) / (0.251f - 0));
            } else if (0.251f < position && position <= 0.502f)
            {
                // each step starts from the end state of the previous one
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 0.251f, direction);
                // Only secondContent moves in this step; the views and firstContent keep what the
                // first step left.
                float margin = Easing.ease(position, 0.251f, width / 4, 0.251f);
                secondContent.translateX(margin);

            } else if (0.502f < position && position <= 0.750f)
            {
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 0.502f, direction);
                // 0.24800003 is 0.750 - 0.502 as a float, the length of the third step.
                float margin = Easing.ease(position, 0.502f, width / 4, 0.24800003f);
                secondContent.translateX(margin);

            } else if (0.750f < position && position <= 1.000f)
            {

                // 0.750 falls in the third branch, which recurses to 0.502 and then to 0.251, so a
                // last-step frame replays three levels.
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 0.750f, direction);
                // The last step is linear, not eased. This is the time elapsed within the step,
                // from 0 to 0.250.
                float margin = position - 0.750f;
                // Position 0.875 gives margin 0.125 and width / 4, and position 1 gives width / 2.
                float margin2 = width * 2 / 4 * margin / 0.250f;
                secondContent.translateX(margin2);
                // Takes back the inner translations left by the first step. At position 1, firstView
                // and secondView are back at 0.
                firstView.translateY(width / 4 * margin / 0.250f);
                secondView.translateY(-width / 4 * margin / 0.250f);

            } else
            {
                // Positions outside 0..1 and NaN change nothing.
                return;
            }
        } else if (direction.equals(Direction.RIGHT_TO_LEFT))
        {
            // Mirrored run: progress is 1 - position, and the translations are negated.
            float progress = 1 - position;
            if (0 <= progress && progress <= 0.251f)
            {
                // The pull is negative; with width 400, progress 0.1255 gives -200.
                float pull = (progress - 0) * -width / (0.251f - 0);
                firstView.translateX(pull);
                secondContent.translateX(pull);
                secondView.translateX(pull);
                firstView.translateY(-width / 4 * (progress - 0) / (0.251f - 0));
                secondView.translateY(width / 4 * (progress - 0) / (0.251f - 0));
            } else if (0.251f < progress && progress <= 0.502f)
            {
                // 0.749 is 1 - 0.251, so recursion lands on progress of about 0.251. The later
                // calls pass 1 minus their previous boundary in the same way.
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 0.749f, direction);
                // Mirrored second step moves firstContent, where the forward one moves
                // secondContent.
                float pull = Easing.ease(progress, 0.251f, -width / 4, 0.251f);
                firstContent.translateX(pull);
            } else if (0.502f < progress && progress <= 0.750f)
            {
                // 0.49800003 is 1 - 0.502, so the call mirrors into the second branch.
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 0.49800003f, direction);
                float pull = Easing.ease(progress, 0.502f, -width / 4, 0.24800003f);
                firstContent.translateX(pull);
            } else if (0.750f < progress && progress <= 1.000f)
            {
                // 0.250 mirrors to progress 0.750, the third branch.
                updateFrame(firstView, firstContent, secondView, secondContent, width, boxWidth, xStart, xEnd, 0.250f, direction);
                // Serves only as a negative scale for the last step's moves.
                float pull = -width;
                float delta = progress - 0.750f;
                // At progress 1, delta is 0.25: firstContent reaches -width / 2, firstView's inner
                // translation width / 4, and secondView's -width / 4.
                firstContent.translateX(2 * pull / 4 * delta / 0.250f);
                firstView.translateY(width / 4 * delta / 0.250f);
                secondView.translateY(pull / 4 * delta / 0.250f);
            } else
            {
                // Mirrored progress outside 0..1, NaN included, changes nothing.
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
            // Unknown directions change nothing.
            return;
        }
    }
}
