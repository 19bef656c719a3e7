package com.melvenix.fishingpoints.database;

/**
 * The extras of an FP_Restore backup (its "fpe" entry). FP_Restore only holds and hands on this
 * object; nothing in the tree reads or writes a member of it, so it has none.
 */
public class FP_Extra {
}
