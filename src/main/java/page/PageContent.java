/*
 * A plain mutable point. translateX and translateY add to the current coordinates rather than
 * setting them.
 */
package page;

/**
 * A thumb point with vertical control points. The transitions move it along x and stretch it along
 * y; moves add up, so the caller starts each frame from a fresh point.
 */
public class PageContent {
    public float x;
    public float y;

    public void translateX(float dx) {
        x += dx;
    }

    public void translateY(float dy) {
        y += dy;
    }
}
