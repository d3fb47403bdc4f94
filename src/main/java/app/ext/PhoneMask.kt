/*
 * Masks an 11-character phone string, for example "13812345678" becomes "138****5678"; any other
 * string gives "未知".
 */
package app.ext

fun String.maskPhoneNumber(): String {

   return if (this.isBlank() || this.length != 11) {
        "未知"
    } else {
    this.substring(0, 3) + "****" + this.substring(7, 11)

}
}
