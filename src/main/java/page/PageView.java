package page;

/**
 * A thumb point with horizontal control points. The transitions move it along x and y; moves add
 * up, so the caller starts each frame from a fresh point.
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
}
