/*
 * Wraps one int focus code that stays writable after construction.
 */
package app.session;

/**
 * The audio session state a player controller reads: focusState 1 means the session holds focus.
 */
public final class SessionInfo {
    public int focusState;

    public SessionInfo(int focusState) {
        this.focusState = focusState;
    }
}
