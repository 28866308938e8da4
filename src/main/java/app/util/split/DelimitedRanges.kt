/*
 * Lazily splits input into the index ranges between matches found by getNextMatch, starting at
 * limit clamped to the input. When maxCount is positive, the last range runs to the end once that
 * many ranges are reached. The iterator computes one range ahead and caches it until next consumes
 * it.
 */
package app.util.split

class DelimitedRanges(
    val input: CharSequence,
    val limit: Int,
    val maxCount: Int,
    val getNextMatch: CharSequence.(currentIndex: Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {

    override fun iterator(): Iterator<IntRange> = object : Iterator<IntRange> {
        var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
        var currentStartIndex: Int = limit.coerceIn(0, input.length)
        var nextSearchIndex: Int = currentStartIndex
        var nextItem: IntRange? = null
        var counter: Int = 0

        private fun computeNext() {
            if (nextSearchIndex < 0) {
                nextState = 0
                nextItem = null
            } else {
                // counter only increments when maxCount is positive, so maxCount 2 yields the
                // first piece and then everything after it.
                if (maxCount > 0 && ++counter >= maxCount || nextSearchIndex > input.length) {
                    nextItem = currentStartIndex..input.lastIndex
                    nextSearchIndex = -1
                } else {
                    val match = input.getNextMatch(nextSearchIndex)
                    if (match == null) {
                        nextItem = currentStartIndex..input.lastIndex
                        nextSearchIndex = -1
                    } else {
                        val (index, length) = match
                        nextItem = currentStartIndex until index
                        currentStartIndex = index + length
                        // A zero-length match moves the search one step ahead so the same index is
                        // not matched forever; the next range still starts at the match.
                        nextSearchIndex = currentStartIndex + (if (length == 0) 1 else 0)
                    }
                }
                nextState = 1
            }
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                computeNext()
            return nextState == 1
        }

        override fun next(): IntRange {
            if (nextState == -1)
                computeNext()
            if (nextState == 0)
                throw NoSuchElementException()
            val result = nextItem as IntRange
            nextItem = null
            nextState = -1
            return result
        }

    }
}
