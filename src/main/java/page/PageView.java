package page;

/**
 * A thumb point with horizontal control points. The transitions move it along x and y; moves add
 * up, so the caller starts each frame from a fresh point. The styles name the x move translateX,
 * setTranslation or setAlpha, and the y move translateY or setInnerTranslation.
 */
public class PageView {
    public float x;
    public float y;

    public void translateX(float dx) {
        x += dx;
    }

    public void translateY(float dy) {
        y += dy;
    }

    public void setTranslation(float dx) {
        translateX(dx);
    }

    public void setInnerTranslation(float dy) {
        translateY(dy);
    }

    public void setAlpha(float dx) {
        translateX(dx);
    }
}
