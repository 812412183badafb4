/*
 * Wraps the Spring Data repositories for realms, peers, records, payloads, channels and peer
 * knowledge entries behind lookups by natural keys. Methods follow three patterns: select returns
 * null when no row matches, require throws DatabaseException instead, and selectOrInsert saves a
 * new entity when the lookup finds none. Record lookups first resolve the realm by name and the
 * creating peer by UUID, then query by their row ids and the record number. Payload lookups then
 * go through the record. The realm and peer rows therefore have to exist before their records can
 * be found.
 */
package com.lorrirel.datasync_springboot.database.util;

import com.lorrirel.datasync.database.DatabaseException;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.util.CollectionUtils;
import com.lorrirel.datasync_springboot.database.entities.Channel;
import com.lorrirel.datasync_springboot.database.entities.Payload;
import com.lorrirel.datasync_springboot.database.entities.Peer;
import com.lorrirel.datasync_springboot.database.entities.PeerKnowledgeEntry;
import com.lorrirel.datasync_springboot.database.entities.Realm;
import com.lorrirel.datasync_springboot.database.entities.Record;
import com.lorrirel.datasync_springboot.database.entities.RecordChannel;
import com.lorrirel.datasync_springboot.database.repos.ChannelRepo;
import com.lorrirel.datasync_springboot.database.repos.ConfigValueRepo;
import com.lorrirel.datasync_springboot.database.repos.CounterRepo;
import com.lorrirel.datasync_springboot.database.repos.PayloadRepo;
import com.lorrirel.datasync_springboot.database.repos.PeerKnowledgeEntryRepo;
import com.lorrirel.datasync_springboot.database.repos.PeerRepo;
import com.lorrirel.datasync_springboot.database.repos.RealmRepo;
import com.lorrirel.datasync_springboot.database.repos.RecordChannelRepo;
import com.lorrirel.datasync_springboot.database.repos.RecordRepo;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class QueryHelper {
  /**
   * Repositories are injected by field injection; each query below goes to one of them.
   */
  @Autowired
  private ChannelRepo mChannelRepo;
  @Autowired
  private ConfigValueRepo mConfigValueRepo;
  @Autowired
  private CounterRepo mCounterRepo;
  @Autowired
  private PayloadRepo mPayloadRepo;
  @Autowired
  private PeerRepo mPeerRepo;
  @Autowired
  private PeerKnowledgeEntryRepo mPeerKnowledgeEntryRepo;
  @Autowired
  private RealmRepo mRealmRepo;
  @Autowired
  private RecordChannelRepo mRecordChannelRepo;
  @Autowired
  private RecordRepo mRecordRepo;

  /**
   * Throws DatabaseException when no realm has this name; never returns null.
   */
  public Realm requireRealm(String name) {
    return selectRealm(name, true);
  }

  /**
   * Returns the instance that was passed to save, not the value save returns, so callers hold that
   * same object.
   */
  public Realm selectOrInsertRealm(String name) {
    Realm realm = selectRealm(name, false);
    if(realm == null) {
      realm = new Realm(name);
      mRealmRepo.save(realm);
    }
    return realm;
  }

  /**
   * The require flag picks between the two failure modes: false gives null for a missing realm,
   * true throws.
   */
  public Realm selectRealm(String name, boolean require) {
    Realm res = mRealmRepo.findOneByName(name);
    if(require && res == null) {
      throw new DatabaseException("No such realm in database: " + name);
    }
    return res;
  }

  public void deleteRealm(String name) {
    mRealmRepo.deleteByName(name);
  }

  public void deleteAllRealms() {
    mRealmRepo.deleteAll();
  }

  public Peer requirePeer(PeerId peerId) {
    return selectPeer(peerId, true);
  }

  public Peer selectOrInsertPeer(PeerId peerId) {
    Peer peer = selectPeer(peerId, false);
    if(peer == null) {
      peer = new Peer(peerId);
      mPeerRepo.save(peer);
    }
    return peer;
  }

  /**
   * Peers are matched on the UUID inside PeerId, while the error message prints the PeerId itself.
   */
  private Peer selectPeer(PeerId peerId, boolean require) {
    Peer res = mPeerRepo.findOneByPeerId(peerId.getUUID());
    if(require && res == null) {
      throw new DatabaseException("No such peer in database: " + peerId);
    }
    return res;
  }

  /**
   * Resolves the key in three steps: realm by name, creating peer from the RecordId, then the
   * record. Whichever lookup fails first throws, so the message names the first missing piece.
   */
  public Record requireRecord(String realmName, RecordId recordId) {
    Realm dbRealm = requireRealm(realmName);
    Peer creatingPeer = requirePeer(recordId.getCreatingPeer());
    long recordNumber = recordId.getRecordNumber();
    return requireRecord(dbRealm, creatingPeer, recordNumber);
  }

  public Record requireRecord(Realm realm, Peer creatingPeer, long recordNumber) {
    return selectRecord(realm, creatingPeer, recordNumber, true);
  }

  /**
   * Queries by the row ids of realm and creating peer plus the record number, so both entities
   * must already be persisted with ids.
   */
  public Record selectRecord(Realm realm, Peer creatingPeer, long recordNumber, boolean require) {
    Record res = mRecordRepo.findOneBy(realm.getId(), creatingPeer.getId(), recordNumber);
    if(require && res == null) {
      throw new DatabaseException("No such record in database: realm=" + realm.getName() +
          ", createdBy=" +creatingPeer.getPeerId() +
          ", recordNumber=" + recordNumber);
    }
    return res;
  }

  /**
   * Finds the record first, then its payload at the given quality; either missing level throws.
   */
  public Payload requirePayload(String realmName, RecordId recordId, Quality quality) {
    Record record = requireRecord(realmName, recordId);
    return requirePayload(record, quality);
  }

  public Payload requirePayload(Record record, Quality quality) {
    return selectPayload(record, quality, true);
  }

  public Payload selectPayload(Record record, Quality quality, boolean require) {
    Payload res = mPayloadRepo.findOneBy(record.getId(), quality);
    if(require && res == null) {
      throw new DatabaseException("No such payload in database: record=" + record.getRecordId() +
          ", quality=" + quality);
    }
    return res;
  }

  /**
   * Returns every payload matching the JPA Specification, built by the caller.
   */
  public List<Payload> selectPayloads(Specification<Payload> spec) {
    return mPayloadRepo.findAll(spec);
  }

  /**
   * Unlike the other require methods, there is no null check and no exception here. The result
   * comes straight from the repository query by record id.
   */
  public Iterable<Channel> requireChannels(Record record) {
    return mChannelRepo.findForRecord(record.getId());
  }


  public Channel selectOrInsertChannel(String name) {
    Channel chan = selectChannel(name, false);
    if(chan == null) {
      chan = new Channel(name);
      mChannelRepo.save(chan);
    }
    return chan;
  }

  public Channel selectChannel(String name, boolean require) {
    Channel res = mChannelRepo.findOneByName(name);
    if(require && res == null) {
      throw new DatabaseException("No such channel in database: " + name);
    }
    return res;
  }

  /**
   * Each domain Channel is matched by name to a database Channel, inserting one when absent. Every
   * element costs one lookup and possibly one save.
   */
  public List<Channel> selectOrInsertChannels(Set<com.lorrirel.datasync.repository.record.Channel> channels) {
    return CollectionUtils.map(channels, new CollectionUtils.MapFunc<com.lorrirel.datasync.repository.record.Channel, Channel>() {
      @Override
      public Channel map(com.lorrirel.datasync.repository.record.Channel obj) {
        return selectOrInsertChannel(obj.getName());
      }
    });
  }
  /**
   * With require false, an unknown name yields a null entry instead of an id. With require true,
   * the first unknown name throws DatabaseException.
   */
  public List<Long> selectChannelIds(Set<com.lorrirel.datasync.repository.record.Channel> channels, final boolean require) {
    return CollectionUtils.map(channels, new CollectionUtils.MapFunc<com.lorrirel.datasync.repository.record.Channel, Long>() {
      @Override
      public Long map(com.lorrirel.datasync.repository.record.Channel obj) {
        Channel channel = selectChannel(obj.getName(), require);
        return channel != null? channel.getId() : null;
      }
    });
  }

  public List<PeerKnowledgeEntry> selectPeerKnowledgeEntries(Realm realm) {
    return mPeerKnowledgeEntryRepo.findForRealm(realm.getId());
  }

  /**
   * Keyed by realm, knowing peer, creating peer and quality, all passed as row ids except quality.
   * The repository result is returned as is, without a require check.
   */
  public PeerKnowledgeEntry selectPeerKnowledgeEntry(Realm realm, Peer knowingPeer, Peer creatingPeer, Quality quality) {
    return mPeerKnowledgeEntryRepo.findOneBy(realm.getId(), knowingPeer.getId(), creatingPeer.getId(), quality);
  }

  /**
   * The save overloads persist whichever entity type they are given through its matching
   * repository.
   */
  public void save(PeerKnowledgeEntry peerKnowledgeEntryData) {
    mPeerKnowledgeEntryRepo.save(peerKnowledgeEntryData);
  }

  public void save( Record recordData) {
    mRecordRepo.save(recordData);
  }

  public void save(RecordChannel recordChannelData) {
    mRecordChannelRepo.save(recordChannelData);
  }

  public void save(Payload payloadData) {
    mPayloadRepo.save(payloadData);
  }
}
