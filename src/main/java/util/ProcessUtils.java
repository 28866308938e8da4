/*
 * Reports whether the running VM is something other than the Android runtime, judging only by the
 * java.vm.name system property.
 */
package util;

/**
 * Decides how ServerApp.killProcess ends the process.
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /**
     * Halting is only right inside the Android runtime, where the process is the app's own; on any
     * other VM (a JVM hosting the app) killProcess throws instead of halting that VM.
     */
    public static boolean shouldThrowOnKill() {
        String vm = System.getProperty("java.vm.name");
        // A VM that sets no name counts as non-Dalvik, so the answer is then true.
        return vm == null || !vm.startsWith("Dalvik");
    }
}
