/*
 * A Vector that sorts its elements in place with quicksort, ordering them by a Matcher's lessThan
 * and lessOrEqual tests.
 */
package app.engine;

import java.util.Vector;

public final class SortableVector extends Vector {
    private Matcher comparer = null;

    public SortableVector(Matcher matcher, int capacity) {
        super(64);
        comparer = matcher;
    }

    public final void sort() {
        // An empty vector gives hi = -1, so nothing runs.
        quickSort(0, size() - 1);
    }

    private void quickSort(int lo, int hi) {
        // Recurses on the left partition and loops on the right one. Trace [3,1,2]: the pivot is
        // 2, and 3 and 1 swap to give [1,3,2]. Then left stops at 1 and right at 0, so the pivot
        // swaps into index 1, giving [1,2,3].
        while (hi > lo) {
            Object pivot = elementAt(hi);
            int left = lo - 1;
            int right = hi;
            while (true) {
                if (!comparer.lessThan(elementAt(++left), pivot)) {
                    while (right > 0) {
                        if (comparer.lessOrEqual(elementAt(--right), pivot))
                            break;
                    }
                    if (left >= right) {
                        swap(left, hi);
                        quickSort(lo, left - 1);
                        lo = left + 1;
                        break;
                    }
                    swap(left, right);
                }
            }
        }
    }

    private void swap(int a, int b) {
        Object temp = elementAt(a);
        setElementAt(elementAt(b), a);
        setElementAt(temp, b);
    }
}
