package unnamed

/**
 * The queries on the `nsessions` table that [NSessionDao] implements. The tree calls none of them,
 * so it declares none.
 */
interface NSessionQueries
