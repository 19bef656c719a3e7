/*
 * Helpers for sorted long arrays. binarySearch finds an element or its insertion point, and insert
 * and removeAt return new arrays one element longer or shorter than the input.
 */
package unnamed;

import kotlin.collections.ArraysKt;

public abstract class LongArraysKt {
   public static final long intToLong(int value) {
      return value;
   }

   public static final long[] newLongArray(int size) {
      return new long[size];
   }

   public static final int binarySearch(long[] array, long element) {
      int low = 0;
      int high = array.length - 1;

      while(low <= high) {
         // The addition happens before the unsigned shift, so the midpoint stays correct even if
         // low + high overflows int.
         int mid = low + high >>> 1;
         long value = array[mid];
         if (element > value) {
            low = mid + 1;
         } else {
            if (element >= value) {
               return mid;
            }

            high = mid - 1;
         }
      }

      // A miss returns -(insertion point + 1). For example, searching for 5 in [1, 3, 7] ends with
      // low at 2 and returns -3.
      return -(low + 1);
   }

   public static final long[] insert(long[] array, int index, long value) {
      long[] result = new long[array.length + 1];
      ArraysKt.copyInto(array, result, 0, 0, index);
      // Copies the tail one slot to the right, leaving result[index] free for the new value.
      ArraysKt.copyInto(array, result, index + 1, index, array.length);
      result[index] = value;
      return result;
   }

   public static final long[] removeAt(long[] array, int index) {
      int oldSize = array.length;
      int newSize = oldSize - 1;
      // Removing the only remaining element returns null rather than an empty array.
      if (newSize == 0) {
         return null;
      } else {
         long[] result = new long[newSize];
         if (index > 0) {
            ArraysKt.copyInto(array, result, 0, 0, index);
         }

         if (index < newSize) {
            // Copies the elements after index one slot to the left, closing the gap.
            ArraysKt.copyInto(array, result, index, index + 1, oldSize);
         }

         return result;
      }
   }
}
