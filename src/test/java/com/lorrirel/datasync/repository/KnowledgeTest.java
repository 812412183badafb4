/*
 * Checks DiscreteRangeSet's text form and set operations, then difference and intersection for
 * RecordKnowledge and PeerKnowledge on small hand-built values. known() builds record knowledge
 * for one creator at one quality by adding ids one at a time. Each test can therefore write its
 * expected results as sums of such pieces.
 */
package com.lorrirel.datasync.repository;

import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.util.DiscreteRangeSet;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class KnowledgeTest {
    private static final PeerId A = PeerId.random();
    private static final PeerId B = PeerId.random();

    private static DiscreteRangeSet set(String text) {
        return DiscreteRangeSet.fromString(text);
    }

    @Test
    public void rangeSetTextFormAndOperations() {
        // Parsing sorts and merges: "1-2" and "3-5" touch and join, "4" falls inside, and 8 stays
        // alone, giving "1-5,8".
        assertEquals("1-5,8", set("8,3-5,1-2,4").toString());
        assertEquals("", set("").toString());
        // add(3) joins 1-2 into 1-3, while 5 stays separate because 4 is missing.
        assertEquals("1-3,5", set("1-2").add(3).add(5).toString());
        assertEquals("1-9", set("1-3,7-9").union(set("4-6")).toString());
        // 1-3 meets 3-8 only at 3, and 7-9 meets it at 7-8.
        assertEquals("3,7-8", set("1-3,7-9").intersection(set("3-8")).toString());
        assertEquals("1-2,5-10", set("1-10").difference(set("3-4")).toString());
        assertTrue(set("1-1000000").contains(999999));
        assertFalse(set("1-3,7-9").contains(5));
        // Removing a superset leaves an empty set.
        assertTrue(set("1-3").difference(set("0-10")).isEmpty());
        try {
            set("3-1");
            // An AssertionError is not an IllegalArgumentException, so it escapes the catch below
            // and fails the test.
            throw new AssertionError("accepted a reversed range");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static RecordKnowledge known(PeerId creator, Quality quality, long... numbers) {
        RecordKnowledge k = RecordKnowledge.none();
        for (long n : numbers) {
            // The value returned by add is kept by reassigning k.
            k = k.add(new RecordId(creator, n), quality);
        }
        return k;
    }

    @Test
    public void recordKnowledgeDifferenceAndIntersectionGoByPeerAndQuality() {
        // mine: A LOW 1-3, A HIGH 1, B LOW 5. theirs: A LOW 2, A HIGH 1-2, B HIGH 5.
        RecordKnowledge mine = known(A, Quality.LOW, 1, 2, 3).add(known(A, Quality.HIGH, 1)).add(known(B, Quality.LOW, 5));
        RecordKnowledge theirs = known(A, Quality.LOW, 2).add(known(A, Quality.HIGH, 1, 2)).add(known(B, Quality.HIGH, 5));

        RecordKnowledge missing = mine.difference(theirs);
        // A LOW loses 2 and keeps 1 and 3, and A HIGH 1 disappears. B 5 stays because theirs has
        // it only at HIGH, so quality counts as part of the match.
        assertEquals(known(A, Quality.LOW, 1, 3).add(known(B, Quality.LOW, 5)), missing);
        assertEquals(known(A, Quality.LOW, 2).add(known(A, Quality.HIGH, 1)), mine.intersection(theirs));
        assertTrue(mine.difference(mine).isNone());
        // A null quality asks about the record at any quality; B 5 is known only at LOW.
        assertTrue(mine.contains(new RecordId(B, 5), null));
        assertFalse(mine.contains(new RecordId(B, 5), Quality.HIGH));
    }

    @Test
    public void peerKnowledgeDifferenceLeavesWhatTheOtherSideKnows() {
        PeerKnowledge mine = PeerKnowledge.none().add(A, known(A, Quality.LOW, 1, 2)).add(B, known(A, Quality.LOW, 1));
        PeerKnowledge theirs = PeerKnowledge.none().add(A, known(A, Quality.LOW, 1));

        PeerKnowledge update = mine.difference(theirs);
        // The difference is taken per knowing peer: A's entry loses record 1, which theirs lists
        // under A. B's entry is kept whole because theirs has no entry for B.
        assertEquals(PeerKnowledge.none().add(A, known(A, Quality.LOW, 2)).add(B, known(A, Quality.LOW, 1)), update);
        // Subtracting mine plus an extra entry leaves nothing.
        assertTrue(mine.difference(mine.add(B, known(B, Quality.LOW, 9))).isNone());
    }
}
