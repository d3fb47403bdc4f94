package events

/**
 * Posted by the search sheet's "my location" row; "true" asks the home map for a one-shot locate.
 */
class LocationSwitchEvent(val value: String)
