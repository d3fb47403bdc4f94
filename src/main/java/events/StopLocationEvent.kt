package events

/** Asks the home map to stop locating. */
class StopLocationEvent
