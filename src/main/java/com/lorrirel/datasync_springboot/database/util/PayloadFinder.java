/*
 * Finds the payloads in a realm that pass a RecordFilter, together with the records they belong
 * to. A JPA specification narrows the candidates in the database using the filter's state,
 * quality, timestamp and channel bounds. Each candidate is then converted through ObjectBuilder
 * and checked with the filter's acceptsPayload. Accepted payloads are grouped by record id up to
 * the limit, and the scan goes one payload further to report whether more exist.
 */
package com.lorrirel.datasync_springboot.database.util;

import com.lorrirel.datasync.database.DatabasePayload;
import com.lorrirel.datasync.database.DatabaseRecord;
import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync_springboot.database.entities.Channel;
import com.lorrirel.datasync_springboot.database.entities.Payload;
import com.lorrirel.datasync_springboot.database.entities.Record;
import com.lorrirel.datasync_springboot.database.entities.RecordChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class PayloadFinder {

	private final QueryHelper mQueries;
	private final ObjectBuilder mBuilder;

	public PayloadFinder(QueryHelper queries, ObjectBuilder builder) {
		mQueries = queries;
		mBuilder = builder;
	}

	/**
	 * A null limit means no cap. With limit 2 and three accepted payloads, the first two are kept
	 * (count 2, total 2). The third raises total to 3, so the loop stops and hasMore is true. An
	 * unknown realm returns an empty result without querying payloads.
	 */
	public InternalRecordFilterResult findRecordsAndPayloads(Realm realm, RecordFilter filter, Integer limit) {
		com.lorrirel.datasync_springboot.database.entities.Realm dbRealm = mQueries.selectRealm(realm.getName(), false);
		if (dbRealm == null) {
			return InternalRecordFilterResult.empty();
		}
		List<Payload> payloadCandidates = selectPayloadCandidates(dbRealm, filter);
		// These sizes are capacity hints only; they do not bound the collections.
		Map<RecordId, List<DatabasePayload>> acceptedPayloads = new HashMap<>(limit == null ? payloadCandidates.size() : limit);
		List<DatabaseRecord> relatedRecords = new ArrayList<>(limit == null ? payloadCandidates.size() : limit);
		Set<RecordId> relatedRecordIds = new HashSet<>(limit == null ? payloadCandidates.size() : limit);
		int count = 0;
		int total = 0;
		for (Payload payloadData : payloadCandidates) {
			Record recordData = payloadData.getRecord();
			// Channels are loaded for every candidate, including ones the filter later rejects,
			// because the record handed to acceptsPayload is built with them.
			Iterable<Channel> channels = mQueries.requireChannels(recordData);
			DatabaseRecord dbRecord = mBuilder.buildDatabaseRecord(recordData, channels);
			DatabasePayload dbPayload = mBuilder.buildDatabasePayload(payloadData);
			RecordId recordId = dbRecord.getRecord().getId();
			// Rejected payloads add to neither count nor total.
			if (!filter.acceptsPayload(dbRecord, dbPayload)) {
				continue;
			}
			if (limit == null || count < limit) {
				List<DatabasePayload> payloads = acceptedPayloads.get(recordId);
				if (payloads == null) {
					payloads = new ArrayList<>();
					acceptedPayloads.put(recordId, payloads);
				}
				payloads.add(dbPayload);
				// A record with several accepted payloads appears once in relatedRecords, at the
				// position of its first accepted payload.
				if (!relatedRecordIds.contains(recordId)) {
					relatedRecordIds.add(recordId);
					relatedRecords.add(dbRecord);
				}
				count++;
			}
			total++;
			// Stops once one accepted payload beyond the limit has been seen, which is enough to
			// set hasMore.
			if (limit != null && count == limit && total > count) {
				break;
			}
		}
		boolean hasMore = total > count;
		return new InternalRecordFilterResult(filter, acceptedPayloads, relatedRecords, hasMore);
	}

	private List<Payload> selectPayloadCandidates(com.lorrirel.datasync_springboot.database.entities.Realm realm, RecordFilter filter) {
		PayloadFindSpecification spec = new PayloadFindSpecification(mQueries, realm, filter);
		return mQueries.selectPayloads(spec);
	}

	/**
	 * Criteria predicate for candidate payloads. It always restricts to the realm and adds each
	 * bound the filter sets, unless acceptsAll is true.
	 */
	private static class PayloadFindSpecification implements Specification<Payload> {

		private final QueryHelper mQueries;
		private final com.lorrirel.datasync_springboot.database.entities.Realm mRealm;
		private final RecordFilter mFilter;

		public PayloadFindSpecification(QueryHelper queries, com.lorrirel.datasync_springboot.database.entities.Realm realm, RecordFilter filter) {
			mQueries = queries;
			mRealm = realm;
			mFilter = filter;
		}

		@Override
		public Predicate toPredicate(Root<Payload> payload, CriteriaQuery<?> query, CriteriaBuilder cb) {
			List<Predicate> p = new ArrayList<>();
			Join<Payload, Record> record = payload.join("record", JoinType.LEFT);
			p.add(cb.equal(record.get("realm"), mRealm.getId()));
			if (!mFilter.acceptsAll()) {
				if (mFilter.getProcessingState() != null) {
					p.add(
							cb.equal(payload.get("processingState"), mFilter.getProcessingState())
					);
				}
				if (mFilter.getMinQuality() != null) {
					p.add(
							cb.greaterThanOrEqualTo(payload.get("quality"), mFilter.getMinQuality())
					);
				}
				if (mFilter.getMaxQuality() != null) {
					p.add(
							cb.lessThanOrEqualTo(payload.get("quality"), mFilter.getMaxQuality())
					);
				}
				if (mFilter.getMinTimestamp() != null) {
					p.add(cb.greaterThanOrEqualTo(record.get("timestamp"), mFilter.getMinTimestamp()));
				}
				if (mFilter.getMaxTimestamp() != null) {
					p.add(cb.lessThanOrEqualTo(record.get("timestamp"), mFilter.getMaxTimestamp()));
				}
				if (mFilter.getChannels() != null) {
					// Channel names with no stored row are dropped; a record matches if it is on
					// any of the remaining channels.
					List<Long> availableFilterChannelIds = mQueries.selectChannelIds(mFilter.getChannels(), false);
					// none of the requested channels exist, so nothing can match
					if (availableFilterChannelIds.isEmpty()) {
						return cb.disjunction();
					}
					// The join is a left join, but the IN test still rejects records with no
					// channel, because their channel id is null.
					Join<Record, RecordChannel> recordChannels = record.join("recordChannels", JoinType.LEFT);
					p.add(recordChannels.get("channel").get("id").in(availableFilterChannelIds));
					// A record on several of the channels joins once per channel.
					query.distinct(true);
				}
			}
			// The list is never empty, because the realm condition is always added.
			return cb.and(p.toArray(new Predicate[p.size()]));
		}

	}
}
