/*
 * Answers an offer of records. The offered RecordKnowledge is compared with the repository's own
 * to pick the records to ask for, and the sender's peer knowledge is then merged. The reply
 * carries the desired set and a knowledge update. The desired set is based on record knowledge
 * read before the merge, while the update is taken after it.
 */
package com.lorrirel.datasync.sync.operations.handlers;

import com.lorrirel.datasync.repository.InternalRepository;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.sync.operations.messages.PushQueryRequest;
import com.lorrirel.datasync.sync.operations.messages.PushQueryResponse;

import java.util.logging.Logger;

public class PushQueryHandler implements Handler<PushQueryRequest, PushQueryResponse> {
	private static final Logger logger = Logger.getLogger(PushQueryHandler.class.getName());

	private final InternalRepository mRepo;

	public PushQueryHandler(InternalRepository repo){
		mRepo = repo;
	}

	@Override
	public PushQueryResponse handle(PushQueryRequest req) {
		logger.info("handle PushQueryRequest: " + req);
		// 1. get incoming data
		RecordKnowledge canProvide = req.getCanProvide();
		PeerKnowledge remotePeerKnowledge = req.getPeerKnowledge();

		// 2. calculate desired records: those offered but not known locally
		RecordKnowledge recordKnowledge = mRepo.getRecordKnowledge();
		// canProvide is never null here, since PushQueryRequest replaces a missing offer with
		// RecordKnowledge.none().
		RecordKnowledge desired = canProvide.difference(recordKnowledge);

		// 3. add peer knowledge
		mRepo.addRemotePeerKnowledge(remotePeerKnowledge);

		// 4. calculate new knowledge to send to request
		PeerKnowledge peerKnowledgeUpdate = mRepo.getPeerKnowledge().difference(remotePeerKnowledge);

		return PushQueryResponse.builder()
				.setDesired(desired)
				.setPeerKnowledgeUpdate(peerKnowledgeUpdate)
				.build();
	}


}
