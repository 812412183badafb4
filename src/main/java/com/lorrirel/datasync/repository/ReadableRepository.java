package com.lorrirel.datasync.repository;

import com.lorrirel.datasync.clock.Clock;
import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.database.RecordFilterResult;
import com.lorrirel.datasync.eventbus.EventEmitter;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.events.RepositoryEvent;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.record.Channel;

import java.util.Collection;

/**
 * Read operations of a repository: what it holds, what it knows other peers hold, and its events.
 */
public interface ReadableRepository {

    Clock getClock();

    Realm getRealm();

    PeerId getMyPeerId();

    EventEmitter<RepositoryEvent> getEvents();

    /**
     * The records and payload qualities held here.
     */
    RecordKnowledge getRecordKnowledge();

    /**
     * The records held here that are published on the channel.
     */
    RecordKnowledge getRecordKnowledge(Channel channel);

    /**
     * The records held here that are published on any of the channels.
     */
    RecordKnowledge getRecordKnowledge(Collection<Channel> channels);

    /**
     * What each known peer holds, this node included.
     */
    PeerKnowledge getPeerKnowledge();

    /**
     * A null limit returns every accepted payload.
     */
    RecordFilterResult findRecords(RecordFilter filter, Integer limit);
}
