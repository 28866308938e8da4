/*
 * Holds two static class references that stay null until assigned. The private constructor
 * prevents instances.
 */
package config;

/**
 * Records which service classes run the cast; set by ServerApp at start.
 */
public final class ServiceConfig {
    public static Class<?> primaryServiceClass;
    public static Class<?> secondaryServiceClass;

    private ServiceConfig() {
    }
}
