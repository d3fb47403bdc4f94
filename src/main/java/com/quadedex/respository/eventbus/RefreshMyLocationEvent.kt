/*
 * No fields or methods, so every instance is alike and carries nothing.
 */
package com.quadedex.respository.eventbus

class RefreshMyLocationEvent
