/*
 * Returns HostConfig.host as the base address for building web page links.
 */
package config

import app.config.HostConfig

/**
 * The web pages are served by the same host as the API.
 */
object ServerConfig {
    fun getBaseUrl(): String = HostConfig.host
}
