package events

/** The store products (names, prices) were loaded again. */
class ProductsUpdatedEvent
