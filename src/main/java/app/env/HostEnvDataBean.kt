/*
 * Pairs a fixed status string with a reassignable environment name.
 */
package app.env

data class HostEnvDataBean(
    val status: String,
    var envName: String
)
