/*
 * Only an int id is passed; the listener finds the row itself.
 */
package app.listener;

/**
 * Told which row of a list was tapped, by the id the adapter gives it.
 */
public interface OnItemClickListener {
    void onSelected(int id);
}
