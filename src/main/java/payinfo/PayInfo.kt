/*
 * Holds two pieces of process-wide text. Each keeps its value until it is set again, and both read
 * as null before their first set.
 */
package payinfo

/**
 * Subject and body of the next payment order (the trip page sets them from the car number);
 * unset, the order takes PayDefaults' words.
 */
object PayInfo {
    private var subject: String? = null
    private var body: String? = null

    fun setSubject(subject: String) {
        this.subject = subject
    }

    fun setBody(body: String) {
        this.body = body
    }

    fun subject(): String? = subject

    fun body(): String? = body
}
