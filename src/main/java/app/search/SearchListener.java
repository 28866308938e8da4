/*
 * Has one abstract method, so a lambda can implement it from Java or Kotlin.
 */
package app.search;

/**
 * Told each time the text of a search row changes.
 */
public interface SearchListener {
    void onSearchQueryChanged(String query);
}
