package page;

/**
 * A thumb point with horizontal control points. The transitions move it along x and y; moves add
 * up, so the caller starts each frame from a fresh point.
 */
public class PageView extends PageContent {
}
