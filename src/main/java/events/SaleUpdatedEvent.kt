package events

/** A sale started or ended. */
class SaleUpdatedEvent
