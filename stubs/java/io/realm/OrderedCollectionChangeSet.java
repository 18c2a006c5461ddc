// Stand-in for Realm (its native library cannot load on the JVM): what one commit changed in live results.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class OrderedCollectionChangeSet {
    private final Range[] deletions;
    private final Range[] insertions;
    private final Range[] changes;

    /**
     * Deletions index the list before the commit; insertions and changes index the list after it.
     */
    OrderedCollectionChangeSet(List<Integer> deletions, List<Integer> insertions, List<Integer> changes) {
        this.deletions = toRanges(deletions);
        this.insertions = toRanges(insertions);
        this.changes = toRanges(changes);
    }

    public Range[] getDeletionRanges() {
        return deletions;
    }

    public Range[] getInsertionRanges() {
        return insertions;
    }

    public Range[] getChangeRanges() {
        return changes;
    }

    boolean isEmpty() {
        return deletions.length == 0 && insertions.length == 0 && changes.length == 0;
    }

    // Groups ascending indices into runs of consecutive indices.
    private static Range[] toRanges(List<Integer> indices) {
        List<Range> ranges = new ArrayList<>();
        int i = 0;
        while (i < indices.size()) {
            int start = indices.get(i);
            int length = 1;
            while (i + length < indices.size() && indices.get(i + length) == start + length) {
                length++;
            }
            ranges.add(new Range(start, length));
            i += length;
        }
        return ranges.toArray(new Range[0]);
    }

    public static class Range {
        public final int startIndex;
        public final int length;

        public Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }
}
