/*
 * Accepts pushed records. They are stored in the realm's repository with FileStorageOption.MOVE,
 * the sender's peer knowledge is merged, and the reply carries only a knowledge update taken from
 * local knowledge after both steps. Records go in before the merge, so the update is computed
 * against a repository that already holds them.
 */
package com.lorrirel.datasync.sync.operations.handlers;

import com.lorrirel.datasync.repository.InternalRepository;
import com.lorrirel.datasync.repository.files.FileStorageOption;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.sync.operations.messages.PushRequest;
import com.lorrirel.datasync.sync.operations.messages.PushResponse;

import java.util.Collection;
import java.util.logging.Logger;

public class PushHandler implements Handler<PushRequest, PushResponse> {
	private static final Logger logger = Logger.getLogger(PushHandler.class.getName());

	private final InternalRepository mRepo;

	public PushHandler(InternalRepository repo){
		mRepo = repo;
	}

	@Override
	public PushResponse handle(PushRequest req) {
		logger.info("handle PushRequest: " + req);
		// 1. get incoming data
		Collection<RecordWithPayloads> records = req.getRecords();
		// Both values are non-null: PushRequest turns a missing record list into an empty one and
		// missing knowledge into PeerKnowledge.none().
		PeerKnowledge remotePeerKnowledge = req.getPeerKnowledge();

		// 2. add records, moving their files
		mRepo.addRecords(records, FileStorageOption.MOVE);

		// 3. add peer knowledge
		mRepo.addRemotePeerKnowledge(remotePeerKnowledge);

		// 4. calculate new knowledge to send to request
		PeerKnowledge peerKnowledgeUpdate = mRepo.getPeerKnowledge().difference(remotePeerKnowledge);

		return PushResponse.builder()
				.setPeerKnowledgeUpdate(peerKnowledgeUpdate)
				.build();
	}
}
