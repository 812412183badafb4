/*
 * Implements the sync library's Database interface on JPA entities, and every read and write that
 * touches storage takes one shared monitor, so calls from different threads run one at a time.
 * Storing a record upserts its realm, creating peer and channels, then adds any payloads whose
 * quality is not stored yet. Lookups and filtered scans go through QueryHelper and PayloadFinder,
 * and ObjectBuilder turns rows back into library objects. Peer knowledge is merged per knowing
 * peer, creating peer and quality by set union. Visitor callbacks run after the monitor is
 * released, so other threads are not blocked while a visitor works.
 */
package com.lorrirel.datasync_springboot.database;

import com.lorrirel.datasync.database.Database;
import com.lorrirel.datasync.database.DatabaseException;
import com.lorrirel.datasync.database.DatabasePayload;
import com.lorrirel.datasync.database.DatabaseRecord;
import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.database.RecordFilterResult;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.knowledge.KnowledgeInfoByQuality;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.knowledge.RemotePeerKnowledgeEntry;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.util.DiscreteRangeSet;
import com.lorrirel.datasync_springboot.database.entities.Channel;
import com.lorrirel.datasync_springboot.database.entities.Peer;
import com.lorrirel.datasync_springboot.database.entities.PeerKnowledgeEntry;
import com.lorrirel.datasync_springboot.database.entities.RecordChannel;
import com.lorrirel.datasync_springboot.database.util.CounterAccessor;
import com.lorrirel.datasync_springboot.database.util.Counters;
import com.lorrirel.datasync_springboot.database.util.InternalRecordFilterResult;
import com.lorrirel.datasync_springboot.database.util.ObjectBuilder;
import com.lorrirel.datasync_springboot.database.util.PayloadFinder;
import com.lorrirel.datasync_springboot.database.util.PeerConfig;
import com.lorrirel.datasync_springboot.database.util.QueryHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataSyncDatabase implements Database {

	/**
	 * Name of the counter behind record numbers; names from getCounter always start with
	 * "counter:", so they can never equal this one.
	 */
	private static final String PEER_RECORD_COUNTER_NAME = "last_record_number";
	private static final String EXTERNAL_COUNTER_NAME_PREFIX = "counter:";

	/**
	 * The single lock for all storage access, also handed to every CounterAccessor so external
	 * counters serialize with the other calls here.
	 */
	private final Object mAccessMonitor = new Object();

	private final PeerConfig mPeerConfig;
	private final Counters mCounters;
	private final QueryHelper mQueries;
	private final ObjectBuilder mBuilder;
	private final PayloadFinder mPayloadFinder;

	@Autowired
	public DataSyncDatabase(QueryHelper queries, PeerConfig peerConfig, Counters counters) {
		mQueries = queries;
		mPeerConfig = peerConfig;
		mCounters = counters;
		mBuilder = new ObjectBuilder();
		// PayloadFinder shares the same QueryHelper and ObjectBuilder instances as this class.
		mPayloadFinder = new PayloadFinder(mQueries, mBuilder);
	}

	/**
	 * Takes no lock; it only passes this peer's id to PeerConfig, which getPeerId later reads
	 * back.
	 */
	public void init(PeerId myPeerId) {
		mPeerConfig.init(myPeerId);
	}

	/**
	 * Nothing is held by this class itself, so there is nothing to release.
	 */
	@Override
	public void shutdown() {
	}

	@Override
	public PeerId getPeerId() {
		synchronized (mAccessMonitor) {
			return mPeerConfig.getPeerId();
		}
	}

	@Override
	public void storePeerMeta(Metadata meta) {
		synchronized (mAccessMonitor) {
			mPeerConfig.setPeerMeta(meta);
		}
	}

	@Override
	public Metadata getPeerMeta() {
		synchronized (mAccessMonitor) {
			return mPeerConfig.getPeerMeta();
		}
	}

	@Override
	public CounterAccessor getCounter(String counterName) {
		// No lock is taken here: the accessor gets the monitor and the prefixed name, e.g. "sync"
		// becomes "counter:sync".
		return new CounterAccessor(mAccessMonitor, mCounters, EXTERNAL_COUNTER_NAME_PREFIX+counterName);
	}

	@Override
	public void deleteRealm(Realm realm) {
		synchronized (mAccessMonitor) {
			mQueries.deleteRealm(realm.getName());
		}
	}

	@Override
	public void deleteAllRealms() {
		synchronized (mAccessMonitor) {
			mQueries.deleteAllRealms();
		}
	}


	//
	// records
	//

	@Override
	public long nextRecordNumber() {
		synchronized (mAccessMonitor) {
			// Incrementing under the monitor keeps two callers in this instance from interleaving
			// on the same counter.
			return mCounters.increment(PEER_RECORD_COUNTER_NAME);
		}
	}

	@Override
	public void storeRecords(Realm realm, Collection<RecordWithPayloads> records) {
		// Returning early means an empty batch does not create the realm row.
		if (records.isEmpty()) {
			return;
		}
		synchronized (mAccessMonitor) {
			// The realm row is created on first store and reused for every record in the batch.
			com.lorrirel.datasync_springboot.database.entities.Realm realmData = mQueries.selectOrInsertRealm(realm.getName());
			for (RecordWithPayloads rwp: records) {
				storeRecord(realmData, rwp);
			}
		}
	}

	private void storeRecord(com.lorrirel.datasync_springboot.database.entities.Realm realmData, RecordWithPayloads recordWithPayloads) {
		RecordId recordId = recordWithPayloads.getRecordId();
		Peer creatingPeerData = mQueries.selectOrInsertPeer(recordId.getCreatingPeer());
		Record record = recordWithPayloads.getRecord();
		com.lorrirel.datasync_springboot.database.entities.Record recordData = mQueries.selectRecord(realmData, creatingPeerData, recordId.getRecordNumber(), false);
		// Only a missing record gets a new row; an existing one keeps its stored fields and just
		// gains payloads.
		if (recordData == null) {
			// A RecordWithPayloads may reference its record by id alone, which works only if the
			// row already exists.
			if (record == null) {
				throw new DatabaseException("Tried to store payload for non existing record. Given RecordWirhPayloads instance does only reference a record by id: "+recordId);
			}
			// New records always start UNPROCESSED, whatever state the sender had.
			recordData = new com.lorrirel.datasync_springboot.database.entities.Record()
					.setRealm(realmData)
					.setProcessingState(DataProcessingState.UNPROCESSED)
					.setNumber(record.getNumber())
					.setCreatedBy(creatingPeerData)
					.setCreatedAt(record.getCreatedAt())
					.setTimestamp(record.getTimestamp())
					.setMeta(record.getMeta());
			// The record is saved first because each RecordChannel row below points to it.
			mQueries.save(recordData);
			List<Channel> channelsData = mQueries.selectOrInsertChannels(record.getChannels());
			for (Channel channelData: channelsData) {
				RecordChannel rcd = new RecordChannel()
						.setRecord(recordData)
						.setChannel(channelData);
				mQueries.save(rcd);
			}
		}
		// Runs for new and existing records alike, so later batches can add further qualities.
		for (Payload payload: recordWithPayloads.getPayloads().getAll()) {
			storePayload(recordData, payload);
		}
	}

	private void storePayload(com.lorrirel.datasync_springboot.database.entities.Record recordData, Payload payload) {
		com.lorrirel.datasync_springboot.database.entities.Payload payloadData = mQueries.selectPayload(recordData, payload.getQuality(), false);
		if (payloadData != null) {
			// A second payload with the same quality is ignored silently, even if its data
			// differs.
			return; // overwriting is not allowed
		}
		payloadData = mBuilder.buildPayloadData(recordData, payload);
		mQueries.save(payloadData);
	}

	@Override
	public void flagRecordAsProcessed(Realm realm, RecordId recordId) {
		synchronized (mAccessMonitor) {
			com.lorrirel.datasync_springboot.database.entities.Record record = mQueries.requireRecord(realm.getName(), recordId);
			// Only the state changes; the entity is saved back explicitly.
			record.setProcessingState(DataProcessingState.PROCESSED);
			mQueries.save(record);
		}
	}

	@Override
	public void flagPayloadAsProcessed(Realm realm, RecordId recordId, Quality quality) {
		synchronized (mAccessMonitor) {
			com.lorrirel.datasync_springboot.database.entities.Payload payload = mQueries.requirePayload(realm.getName(), recordId, quality);
			payload.setProcessingState(DataProcessingState.PROCESSED);
			mQueries.save(payload);
		}
	}

	@Override
	public DatabaseRecord findRecord(Realm realm, RecordId recordId) {
		synchronized (mAccessMonitor) {
			com.lorrirel.datasync_springboot.database.entities.Record record = mQueries.requireRecord(realm.getName(), recordId);
			// Channels are loaded in a separate query and combined with the record by the builder.
			Iterable<Channel> channels = mQueries.requireChannels(record);
			return mBuilder.buildDatabaseRecord(record, channels);
		}
	}

	@Override
	public RecordFilterResult findRecords(Realm realm, RecordFilter filter, Integer limit) {
		InternalRecordFilterResult res;
		synchronized (mAccessMonitor) {
			res = mPayloadFinder.findRecordsAndPayloads(realm, filter, limit);
		}
		// Conversion to the library result happens after the monitor is released.
		return res.toRecordFilterResult();
	}

	@Override
	public void forEachPayload(Realm realm, RecordFilter filter, PayloadVisiter visiter) {
		// A null visitor returns before any query is run.
		if (visiter == null) {
			return;
		}
		InternalRecordFilterResult res;
		synchronized (mAccessMonitor) {
			// No limit is passed here, so the scan is not capped the way findRecords can be.
			res = mPayloadFinder.findRecordsAndPayloads(realm, filter, null);
		}
		// Payloads are visited grouped by record, in the order res.getRecords() returns the
		// records.
		for (DatabaseRecord record: res.getRecords()) {
			RecordId recordId = record.getRecord().getId();
			for (DatabasePayload payload: res.getPayloads(recordId)) {
				visiter.onPayload(record, payload);
			}
		}
	}


	//
	// peer knowledge
	//

	/**
	 * One row per knowing peer, creating peer and quality. New record numbers are added to the
	 * stored ones, as RealmData does.
	 */
	@Override
	public void storePeerKnowledge(Realm realm, PeerKnowledge peerKnowledge) {
		synchronized (mAccessMonitor) {
			com.lorrirel.datasync_springboot.database.entities.Realm realmData = mQueries.selectOrInsertRealm(realm.getName());
			for (PeerId knowingPeer : peerKnowledge.getKnowingPeers()) {
				Peer knowingPeerData = mQueries.selectOrInsertPeer(knowingPeer);
				RecordKnowledge recordKnowledge = peerKnowledge.getForKnowingPeer(knowingPeer);
				for (PeerId creatingPeer : recordKnowledge.getPeers()) {
					Peer creatingPeerData = mQueries.selectOrInsertPeer(creatingPeer);
					KnowledgeInfoByQuality knowledgeByQuality = recordKnowledge.getForCreatingPeer(creatingPeer);
					for (Quality quality : knowledgeByQuality.getQualities()) {
						// Each quality's numbers become a separate row keyed by realm, knowing
						// peer, creating peer and quality.
						DiscreteRangeSet numbers = knowledgeByQuality.get(quality).getRecordNumbers();
						PeerKnowledgeEntry entry = mQueries.selectPeerKnowledgeEntry(realmData, knowingPeerData, creatingPeerData, quality);
						if (entry == null) {
							entry = new PeerKnowledgeEntry()
									.setRealm(realmData)
									.setKnowingPeer(knowingPeerData)
									.setCreatingPeer(creatingPeerData)
									.setQuality(quality)
									.setNumbers(numbers);
						} else {
							// E.g. stored 1..5 and given 4..8 become 1..8, so stored knowledge
							// only grows.
							entry.setNumbers(entry.getNumbers().union(numbers));
						}
						// Saved in both branches: inserts the new entry or writes the merged set.
						mQueries.save(entry);
					}
				}
			}
		}
	}

	/**
	 * The entries are read under the lock and visited after it is released, as in forEachPayload.
	 */
	@Override
	public void forEachPeerKnowledgeEntry(Realm realm, PeerKnowledgeEntryVisiter visiter) {
		List<RemotePeerKnowledgeEntry> entries = new ArrayList<>();
		synchronized (mAccessMonitor) {
			// Unlike the store path, a missing realm is not created; the visitor is simply never
			// called.
			com.lorrirel.datasync_springboot.database.entities.Realm realmData = mQueries.selectRealm(realm.getName(), false);
			if (realmData == null) {
				return;
			}
			for (PeerKnowledgeEntry entry : mQueries.selectPeerKnowledgeEntries(realmData)) {
				// Entities are copied into library objects while the lock is held, so visiting
				// does not touch entities.
				entries.add(new RemotePeerKnowledgeEntry(entry.getKnowingPeer().getPeerId(), entry.getCreatingPeer().getPeerId(),
						entry.getQuality(), entry.getNumbers()));
			}
		}
		for (RemotePeerKnowledgeEntry entry : entries) {
			visiter.onRemotePeerKnowledgeEntry(entry);
		}
	}
}
