package app.compat;

/**
 * Holds what an animation updates on each frame; InvalidateUpdateListener reads it as a
 * ContainerHost.Impl.
 */
public interface AnimationHolder {
}
