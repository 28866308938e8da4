/*
 * close takes and returns nothing; the picker decides how it dismisses itself.
 */
package app.dialog;

/**
 * A picker screen that can be asked to close once a choice is made.
 */
public interface PickerDialog {
    void close();
}
