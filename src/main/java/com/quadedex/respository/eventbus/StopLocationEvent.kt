package com.quadedex.respository.eventbus

/**
 * Asks the home map to stop locating (the user left it for another screen).
 */
class StopLocationEvent
