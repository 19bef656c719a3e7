package unnamed

/** Written from its only user, ItemSpec. */
class Payload
