/*
 * Pads values below 10 with a leading zero: 5 becomes "05" and 12 stays "12".
 */
package app.ext

fun Int.toTwoDigits() = if (this < 10) {
    "0$this"
}else{
    this.toString()
}
