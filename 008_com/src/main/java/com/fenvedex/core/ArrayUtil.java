package com.fenvedex.core;

import java.lang.reflect.Array;
import java.util.Comparator;

/**
 * Static array helpers: deep equality, resizing copies, class lookup and a stable merge sort.
 */
public abstract class ArrayUtil {
    // Arrays comparison

    /**
     * Compares two objects while recursively descending into arrays in order to perform element by element equality
     * comparison.
     * 
     * @param object1 The first object or the first array.
     * @param object2 The second object or the second array.
     * @return <code>false</code> if the two objects are unequal; otherwise, <code>true</code>.
     */
    public static boolean deepEquals(Object object1, Object object2) {
        if (object1 == object2) {
            return true;
        } else if ((object1 == null) || (object2 == null)) {
            return false;
        }

        // Compare arrays recursively
        if (object1.getClass().isArray() && object2.getClass().isArray()) {
            int len1 = Array.getLength(object1);
            if (len1 != Array.getLength(object2)) {
                return false;
            }
            for (int i = 0; i < len1; i++) {
                // Recursive, so nested arrays compare element by element; a self-containing array
                // never ends.
                if (!deepEquals(Array.get(object1, i), Array.get(object2, i))) {
                    return false;
                }
            }
            return true;
        }

        // Delegate to equals() implementation
        return object1.equals(object2);
    }

    public static boolean arraysEqual(Object[] a, Object[] a2) {
        if (a == a2)
            return true;
        if (a == null)
            return a2 == null;
        if (a2 == null)
            return false;

        int length = a.length;
        if (a2.length != length)
            return false;

        // Compares from the last index down; the result is the same as a forward scan.
        for (int i = length; i-- > 0;)
            if (!deepEquals(a[i], a2[i]))
                return false;

        return true;
    }

    public static boolean bytesEqual(byte[] a1, byte[] a2) {
        // Neither argument may be null; a null array throws NullPointerException.
        int length = a1.length;
        if (a2.length != length)
            return false;

        for (int i = length; i-- > 0;)
            if (a1[i] != a2[i])
                return false;

        return true;
    }

    public static Object[] copyOf(Object original[], int newLength) {
        int originalLength = original.length;

        Object[] copy = new Object[newLength];
        // Copies the whole original, so newLength must be at least original.length or arraycopy
        // throws IndexOutOfBoundsException; extra slots stay null.
        System.arraycopy(original, 0, copy, 0, originalLength);

        return copy;
    }

    public static String[] copyOf(String[] original, int newLength) {
        int originalLength = original.length;

        String[] copy = new String[newLength];
        // Same rule as above: this copy can only grow the array.
        System.arraycopy(original, 0, copy, 0, originalLength);

        return copy;
    }

    public static int[] copyOf(int[] original, int newLength) {
        int originalLength = original.length;

        int[] copy = new int[newLength];
        // Same rule: this copy can only grow; added slots are 0.
        System.arraycopy(original, 0, copy, 0, originalLength);

        return copy;
    }

    public static long[] copyOf(long[] original, int newLength) {
        int originalLength = original.length;

        long[] copy = new long[newLength];
        // Unlike the Object, String and int versions, this one can also shrink: length 5 to 3
        // keeps the first 3 elements.
        System.arraycopy(original, 0, copy, 0, Math.min(originalLength, newLength));

        return copy;
    }

    public static byte[] copyOf(byte[] original, int newLength) {
        int originalLength = original.length;

        byte[] copy = new byte[newLength];
        // Can grow or shrink; grown slots are 0.
        System.arraycopy(original, 0, copy, 0, Math.min(originalLength, newLength));

        return copy;
    }

    /**
     * Locates the index of the given Class in an array of classes
     */
    public static int indexOfClass(Class strategies[], Class type) {
        // LOCALS
        int i;

        for (i = 0; i < strategies.length; i++)
            if (type.equals(strategies[i]))
                return (i);
        return (-1);
    }

    /**
     * Sorts the specified object array into ascending order, according to the {@linkplain Comparable natural ordering} of its
     * elements. All elements in the array must implement the {@linkplain Comparable} interface. Furthermore, all elements in
     * the array must be <i>mutually comparable</i> (that is, {@code e1.compareTo(e2)} must not throw a
     * {@code ClassCastException} for any elements {@code e1} and {@code e2} in the array).
     * <p>
     * This sort is guaranteed to be <i>stable</i>: equal elements will not be reordered as a result of the sort.
     * <p>
     * The sorting algorithm is a modified merge sort (the merge is omitted if the highest element in the low sublist is less
     * than the lowest element in the high sublist). This algorithm offers guaranteed n*log(n) performance.
     * 
     * @param arr the array to be sorted
     * @throws ClassCastException if the array contains elements that are not <i>mutually comparable</i> (for example, strings
     *           and integers).
     */
    public static void sort(Object[] arr) {
        // The auxiliary array must start as a copy of arr, because mergeSort swaps src and dest at
        // each level.
        Object aux[] = (Object[]) arr.clone();

        // The sorted result ends up in arr.
        mergeSort((Object[]) aux, (Object[]) arr, 0, arr.length);
    }

    /**
     * Sorts a given prefix of the specified object array into ascending order, according to the given comparator or according
     * to the {@linkplain Comparable natural ordering} of its elements. All elements in the prefix must implement the
     * {@linkplain Comparable} interface. Furthermore, all elements in the prefix must be <i>mutually comparable</i> (that is,
     * {@code e1.compareTo(e2)} must not throw a {@code ClassCastException} for any elements {@code e1} and {@code e2} in the
     * array).
     * <p>
     * This sort is guaranteed to be <i>stable</i>: equal elements will not be reordered as a result of the sort.
     * <p>
     * The sorting algorithm is a modified merge sort (the merge is omitted if the highest element in the low sublist is less
     * than the lowest element in the high sublist). This algorithm offers guaranteed n*log(n) performance.
     * 
     * @param arr the array from which a prefix is to be sorted
     * @param length the extent of the prefix to be sorted
     * @param comp the comparator
     * @throws ClassCastException if the array contains elements that are not <i>mutually comparable</i> (for example, strings
     *           and integers).
     */
    public static void sortPrefix(Object[] arr, int length, Comparator comp) {
        Object aux[] = new Object[length];
        // Only the first length elements are sorted; the rest of arr is untouched.
        System.arraycopy(arr, 0, aux, 0, length);

        if (comp == null) {
            mergeSort((Object[]) aux, (Object[]) arr, 0, length);
        } else {
            mergeSort((Object[]) aux, (Object[]) arr, 0, length, comp);
        }
    }

    /**
     * Sorts dest[low, high) using src as an auxiliary copy of the same elements.
     */
    private static void mergeSort(Object src[], Object dest[], int low, int high) {
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < INSERTIONSORT_THRESHOLD) {
            for (int i = low; i < high; i++)
                for (int j = i; j > low && ((Comparable) dest[j - 1]).compareTo(dest[j]) > 0; j--) {
                    Object t = dest[j];
                    dest[j] = dest[j - 1];
                    dest[j - 1] = t;
                }
            return;
        }

        // Recursively sort halves of dest into src
        int mid = (low + high) >> 1;

        // src and dest swap roles here, so sorted halves land in src, ready to merge into dest.
        mergeSort(dest, src, low, mid);
        mergeSort(dest, src, mid, high);

        // If list is already sorted, just copy from src to dest. This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (((Comparable) src[mid - 1]).compareTo(src[mid]) <= 0) {
            System.arraycopy(src, low, dest, low, length);
            return;
        }

        // Merge sorted halves (now in src) into dest
        for (int i = low, p = low, q = mid; i < high; i++) {
            // Taking from the low half on ties (<= 0) keeps equal elements in their original
            // order, which makes the sort stable.
            if (q >= high || p < mid && ((Comparable) src[p]).compareTo(src[q]) <= 0)
                dest[i] = src[p++];
            else
                dest[i] = src[q++];
        }
    }

    /**
     * Same algorithm as the Comparable version, ordering by the given comparator.
     */
    private static void mergeSort(Object src[], Object dest[], int low, int high, Comparator c) {
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < INSERTIONSORT_THRESHOLD) {
            for (int i = low; i < high; i++)
                for (int j = i; j > low && (c.compare(dest[j - 1], dest[j]) > 0); j--) {
                    Object t = dest[j];
                    dest[j] = dest[j - 1];
                    dest[j - 1] = t;
                }
            return;
        }

        // Recursively sort halves of dest into src
        int mid = (low + high) >> 1;

        mergeSort(dest, src, low, mid, c);
        mergeSort(dest, src, mid, high, c);

        // If list is already sorted, just copy from src to dest. This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (c.compare(src[mid - 1], src[mid]) <= 0) {
            System.arraycopy(src, low, dest, low, length);
            return;
        }

        // Merge sorted halves (now in src) into dest
        for (int i = low, p = low, q = mid; i < high; i++) {
            // Ties again take from the low half to keep the sort stable.
            if (q >= high || p < mid && c.compare(src[p], src[q]) <= 0)
                dest[i] = src[p++];
            else
                dest[i] = src[q++];
        }
    }

    /**
     * Size of array beneath which mergeSort will perform an insertion sort rather than merging.
     */
    private static final int INSERTIONSORT_THRESHOLD = 7;

}
