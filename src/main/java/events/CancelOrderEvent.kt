package events

/** Posted when the passenger cancels an order that no driver has taken yet. */
class CancelOrderEvent
