package com.lorrirel.datasync.repository.knowledge;

import com.lorrirel.datasync.repository.record.payload.Quality;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * The record numbers of one creating peer that are known, per payload quality.
 */
public class KnowledgeInfoByQuality extends KnowledgeMap<Quality, KnowledgeInfo, KnowledgeInfoByQuality> {
    private static final KnowledgeInfoByQuality NONE = new KnowledgeInfoByQuality(Collections.<Quality, KnowledgeInfo>emptyMap());

    private KnowledgeInfoByQuality(Map<Quality, KnowledgeInfo> entries) {
        super(entries);
    }

    public static KnowledgeInfoByQuality none() {
        return NONE;
    }

    @Override
    KnowledgeInfoByQuality create(Map<Quality, KnowledgeInfo> entries) {
        return entries.isEmpty() ? NONE : new KnowledgeInfoByQuality(entries);
    }

    /**
     * Adds the numbers to those known in that quality. A null quality or info changes nothing.
     */
    public KnowledgeInfoByQuality merge(Quality quality, KnowledgeInfo knowledgeInfo) {
        return put(quality, knowledgeInfo);
    }

    public KnowledgeInfoByQuality add(Quality quality, long recordNumber) {
        return merge(quality, KnowledgeInfo.none().add(recordNumber));
    }

    public Set<Quality> getQualities() {
        return keys();
    }

    /**
     * Null for a quality in which nothing is known.
     */
    public KnowledgeInfo get(Quality quality) {
        return value(quality);
    }

    /**
     * Whether the number is known in the quality, or in any quality when it is null.
     */
    public boolean contains(long recordNumber, Quality quality) {
        for (Quality q : getQualities()) {
            if ((quality == null || quality == q) && get(q).contains(recordNumber)) {
                return true;
            }
        }
        return false;
    }
}
