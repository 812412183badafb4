/*
 * Tells a remote peer what records one realm's repository can provide, with local peer knowledge,
 * and stores the reply's peer knowledge update. The reply's desired set is not used here; the
 * caller reads it from the returned response.
 */
package com.lorrirel.datasync.sync.operations.actions;

import com.lorrirel.datasync.repository.InternalRepository;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.sync.operations.messages.PushQueryRequest;
import com.lorrirel.datasync.sync.operations.messages.PushQueryResponse;
import com.lorrirel.datasync.sync.operations.messages.RequestDispatcher;

import java.util.logging.Logger;

public class PushQueryAction extends BaseAction<PushQueryResponse> {
    private static final Logger logger = Logger.getLogger(PushQueryAction.class.getName());

    private final InternalRepository mRepo;

    public PushQueryAction(InternalRepository repo) {
        mRepo = repo;
    }


    @Override
    public <T> PushQueryResponse execute(RequestDispatcher<T> dispatcher, T transport) throws Exception {
        PushQueryRequest req = createRequest();

        PushQueryResponse resp = dispatcher.request(
                mRepo.getRealm(),
                req,
                transport,
                PushQueryResponse.class
        ).get();

        handleResponse(resp);
        return resp;
    }


    private PushQueryRequest createRequest() {
        // Whole-repository knowledge, with no channel or filter narrowing, so the remote sees
        // everything this side holds.
        RecordKnowledge canProvide = mRepo.getRecordKnowledge();
        PeerKnowledge peerKnowledge = mRepo.getPeerKnowledge();

        return PushQueryRequest.builder()
                .setCanProvide(canProvide)
                .setPeerKnowledge(peerKnowledge)
                .build();
    }


    private void handleResponse(PushQueryResponse resp) {
        PeerKnowledge peerKnowledgeUpdate = resp.getPeerKnowledgeUpdate();

        mRepo.addRemotePeerKnowledge(peerKnowledgeUpdate);
    }

}
