/*
 * Serves a pull. Request fields are copied into a RecordFilter, and matching records are read from
 * the realm's repository up to the requested limit. The requester's peer knowledge is then merged
 * in. The reply carries the records, the repository's more-available flag and a knowledge update.
 * Records are read before the merge, and the update is computed after it, from local knowledge
 * that already includes the merge.
 */
package com.lorrirel.datasync.sync.operations.handlers;

import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.database.RecordFilterResult;
import com.lorrirel.datasync.repository.InternalRepository;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.sync.operations.messages.PullRequest;
import com.lorrirel.datasync.sync.operations.messages.PullResponse;

import java.util.logging.Logger;

public class PullHandler implements Handler<PullRequest, PullResponse> {
	private static final Logger logger = Logger.getLogger(PullHandler.class.getName());

	private final InternalRepository mRepo;

	public PullHandler(InternalRepository repo){
		mRepo = repo;
	}

	@Override
	public PullResponse handle(PullRequest req) {
		logger.info("handle PullRequest: "+req);
		// 1. query the database for requested records
		// construct filter
		Integer limit = req.getLimit();
		// Restrict, channels, quality bounds, timestamp bounds and the limit may each be null
		// here, because PullRequest leaves them unset; exclude and peer knowledge are never null.
		RecordFilter filter = RecordFilter.builder()
				.setChannels(req.getChannels())
				.setRestrict(req.getRestrict())
				.setExclude(req.getExclude())
				.setMinQuality(req.getMinQuality())
				.setMaxQuality(req.getMaxQuality())
				.setMinTimestamp(req.getMinTimestamp())
				.setMaxTimestamp(req.getMaxTimestamp())
				.build();

		// 2. fetch knowledge from requester
		PeerKnowledge remotePeerKnowledge = req.getPeerKnowledge();

		// 3. fetch records
		RecordFilterResult rr = mRepo.findRecords(filter, limit);

		// 4. merge remote knowledge
		mRepo.addRemotePeerKnowledge(remotePeerKnowledge);

		// 5. calculate new knowledge to send to request
		PeerKnowledge peerKnowledgeUpdate = mRepo.getPeerKnowledge().difference(remotePeerKnowledge);

		return PullResponse.builder()
				.setRecords(rr.getRecords())
				.setMoreAvailable(rr.hasMore())
				.setPeerKnowledgeUpdate(peerKnowledgeUpdate)
				.build();
	}

}
