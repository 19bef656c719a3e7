/*
 * Two-way map between three Priority constants and the codes 0, 1 and 2, built once in the static
 * block. The reverse SparseArray is filled from the forward HashMap. A miss is logged; getValue
 * then returns 0, the DEFAULT code, while fromValue returns null.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Converts between {@link Priority} values and their integer codes.
 */
public abstract class PriorityMapping {
    /** Reverse lookup, filled from {@link #priorityToValue}. */
    private static SparseArray<Priority> valueToPriority = new SparseArray<>();
    private static HashMap<Priority, Integer> priorityToValue = new HashMap<>();
    static {
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);
        // Filling the reverse map from the forward one keeps both in step, so a new priority needs
        // adding only above.
        for (Priority priority : priorityToValue.keySet()) {
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    public static int getValue(Priority priority){

        Integer value = priorityToValue.get(priority);
        if (value!=null){
            return value;
        }
        Logger6.log("PriorityMapping is missing known Priority value ",priority);
        return 0;
    }

    public static Priority fromValue(int value){
        Priority priority = valueToPriority.get(value);
        if (priority != null) {
            return priority;
        }

        Logger2.log("Unknown Priority for value ",value );
        return null;
    }
}
