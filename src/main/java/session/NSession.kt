package session

/**
 * A session row that JSON_FP_Backend_NSE's second constructor takes. Neither that constructor
 * nor anything else in the tree reads a member of it, so it has none.
 */
class NSession
