package util

object StringUtils {
    fun isNotEmpty(s: CharSequence?): Boolean = !s.isNullOrEmpty()
}
