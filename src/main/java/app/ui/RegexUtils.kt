/*
 * The regex must match the whole string, so spaces, dashes or a +86 prefix fail.
 */
package app.ui

object RegexUtils {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    fun isMobile(phone: String): Boolean = MOBILE.matches(phone)
}
