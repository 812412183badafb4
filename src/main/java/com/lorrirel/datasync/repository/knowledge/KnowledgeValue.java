package com.lorrirel.datasync.repository.knowledge;

/**
 * Knowledge that can be combined with knowledge of its own kind, so that knowledge maps can nest.
 */
interface KnowledgeValue<V> {

    V union(V other);

    V intersection(V other);

    V difference(V other);

    boolean isEmpty();
}
