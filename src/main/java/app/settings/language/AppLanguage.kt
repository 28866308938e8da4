/*
 * Compile-time constants that are inlined into callers. None of them is 0.
 */
package app.settings.language

/**
 * The app's languages as AppConfig stores them (enum ordinal + 1; the spinner index is the
 * ordinal).
 */
object AppLanguage {
    const val PERSIAN = 1
    const val ENGLISH = 2
    const val CHINESE = 3
    const val SPANISH = 4
}
