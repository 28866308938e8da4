/*
 * Holds one slot number. The constructor accepts any int, so callers must keep it within 1 to 4.
 */
package app.permission;

/**
 * Asks the main activity for the contact picker of one speed-dial slot (1 to 4); the contact picked
 * there is saved to that slot.
 */
public final class PermissionRequest {
    public final int slot;

    public PermissionRequest(int slot) {
        this.slot = slot;
    }
}
