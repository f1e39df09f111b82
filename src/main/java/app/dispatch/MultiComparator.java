/*
 * Packs several orderings behind one raw Comparator, chosen once by the mode given to the
 * constructor: byte arrays, prefetch tasks, views by top edge, indexed items, and, for any other
 * mode, views by descending Z. Each compare call casts both arguments to the type its mode
 * expects.
 */
package app.dispatch;

import androidx.core.view.ViewCompat;

import android.view.View;

import ordering.IndexedItem;
import recycler.PrefetchTask;

import java.util.Comparator;

/**
 * Comparator whose ordering is selected by {@code mode}.
 */
public final class MultiComparator implements Comparator
 {
    public final int mode;

    public MultiComparator(final int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(final Object a, final Object b) {
        int order = 0;
        switch (mode) {
        default:
            // Higher z first
            final View viewA = (View)a;
            final View viewB = (View)b;
            final float zFirst = ViewCompat.getZ(viewA);
            final float zSecond = ViewCompat.getZ(viewB);
            if (zFirst > zSecond) {
                order = -1;
                break;
            }
            if (zFirst < zSecond) {
                order = 1;
                break;
            }
            // Equal Z, and also NaN on either side, leaves order at 0.
            break;
        case 0:
            // Shorter arrays sort first regardless of content, e.g. lengths 2 and 3 give -1.
            // Same-length arrays compare by the first differing byte as a signed value, so -128
            // sorts before 1.
            final byte[] array = (byte[])a;
            final byte[] array2 = (byte[])b;
            if (array.length == array2.length) {
                for (int index = 0; index < array.length; ++index) {
                    if (array[index] != array2[index]) {
                        return array[index] - array2[index];
                    }
                }
                return 0;
            }
            return array.length - array2.length;
        case 1:
            // Tasks with a view first, then immediate ones, then by velocity and distance
            final PrefetchTask first = (PrefetchTask)a;
            final PrefetchTask second = (PrefetchTask)b;
            if ((first.recyclerView == null) != (second.recyclerView == null)) {
                return (first.recyclerView == null) ? 1 : -1;
            }
            if (first.immediate != second.immediate) {
                return first.immediate ? -1 : 1;
            }
            // Higher velocity first: velocities 5 for first and 2 for second give -3, putting the
            // faster task ahead. Ties then go to the smaller distance.
            final int byVelocity = second.viewVelocity - first.viewVelocity;
            if (byVelocity != 0) {
                return byVelocity;
            }
            final int byDistance = first.distanceToItem - second.distanceToItem;
            if (byDistance != 0) {
                return byDistance;
            }
            return 0;
        case 2:
            final View view = (View)a;
            // Ascending by top edge: tops 10 and 40 give -30, so the view higher on screen comes
            // first.
            return view.getTop() - ((View)b).getTop();
        case 3:
            final IndexedItem itemA = (IndexedItem)a;
            final IndexedItem itemB = (IndexedItem)b;
            return itemA.index - itemB.index;
        }
        return order;
    }
}
