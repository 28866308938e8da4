package page;

/**
 * A thumb point with horizontal control points. The transitions move it along x and y; moves add
 * up, so the caller starts each frame from a fresh point. The styles name the x move translateX,
 * setTranslation or setAlpha, and the y move translateY or setInnerTranslation.
 */
public class PageView extends PageContent {

    public void setInnerTranslation(float dy) {
        translateY(dy);
    }
}
