/*
 * Pushes records of one realm to a remote peer. Records are picked locally by the filter and
 * limit, sent along with local peer knowledge, and the reply's peer knowledge update is stored. No
 * local records change.
 */
package com.lorrirel.datasync.sync.operations.actions;

import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.database.RecordFilterResult;
import com.lorrirel.datasync.repository.InternalRepository;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.sync.operations.messages.PushRequest;
import com.lorrirel.datasync.sync.operations.messages.PushResponse;
import com.lorrirel.datasync.sync.operations.messages.RequestDispatcher;

import java.util.logging.Logger;

public class PushAction extends BaseAction<PushResponse> {
    private static final Logger logger = Logger.getLogger(PushAction.class.getName());

    private final InternalRepository mRepo;
    private final RecordFilter mFilter;
    private final Integer mLimit;

    public PushAction(InternalRepository repo, RecordFilter filter, Integer limit) {
        mRepo = repo;
        // A null filter means push every record, up to the limit.
        mFilter = filter != null ? filter : RecordFilter.acceptAll();
        mLimit = limit;
    }


    @Override
    public <T> PushResponse execute(RequestDispatcher<T> dispatcher, T transport) throws Exception {
        PushRequest req = createRequest();

        PushResponse resp = dispatcher.request(
            mRepo.getRealm(),
                req,
                transport,
                PushResponse.class
        ).get();

        handleResponse(resp);
        return resp;
    }


    private PushRequest createRequest() {
        // Only the matching records are sent; any further fields of the filter result are not used
        // in the request.
        RecordFilterResult recordsData = mRepo.findRecords(mFilter, mLimit);
        PeerKnowledge peerKnowledge = mRepo.getPeerKnowledge();

        return PushRequest.builder()
                .setRecords(recordsData.getRecords())
                .setPeerKnowledge(peerKnowledge)
                .build();
    }


    /**
     * A push only changes what is known about remote peers, never the local record set.
     */
    private void handleResponse(PushResponse resp) {
        PeerKnowledge peerKnowledgeUpdate = resp.getPeerKnowledgeUpdate();

        mRepo.addRemotePeerKnowledge(peerKnowledgeUpdate);
    }

}
