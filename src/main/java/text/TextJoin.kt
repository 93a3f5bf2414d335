/*
 * Text helpers.
 */
package text

object TextJoin {
    /**
     * The value is joined by string concatenation, so wrap(3, "[", "]") gives "[3]".
     */
    fun wrap(value: Any, prefix: String, suffix: String) = prefix + value + suffix
}
