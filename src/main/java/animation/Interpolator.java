/*
 * Implementations take one float and return one float, keeping no state.
 */
package animation;

/**
 * Maps a progress in 0..1 onto an eased progress.
 */
public interface Interpolator {
    float interpolate(float progress);
}
