/*
 * Pulls records of one realm from a remote peer and stores them locally. The request is built from
 * the filter plus what the local repository already has, so known records are excluded. The
 * reply's records are added to the repository and its peer knowledge is recorded.
 */
package com.lorrirel.datasync.sync.operations.actions;

import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.repository.InternalRepository;
import com.lorrirel.datasync.repository.files.FileStorageOption;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.sync.operations.messages.PullRequest;
import com.lorrirel.datasync.sync.operations.messages.PullResponse;
import com.lorrirel.datasync.sync.operations.messages.RequestDispatcher;

import java.util.Collection;
import java.util.logging.Logger;

public class PullAction extends BaseAction<PullResponse> {
    private static final Logger logger = Logger.getLogger(PullAction.class.getName());

    private final InternalRepository mRepo;
    private final RecordFilter mFilter;
    /**
     * Filter's own exclude set, normalized to RecordKnowledge.none() so it can always be merged
     * without a null check.
     */
    private final RecordKnowledge mExcludeByFilter;
    private final Integer mLimit;

    public PullAction(InternalRepository repo, RecordFilter filter, Integer limit) {
        mRepo = repo;
        // A null filter means pull everything, and every later getter call relies on mFilter being
        // non-null.
        mFilter = filter != null ? filter : RecordFilter.acceptAll();
        mExcludeByFilter = mFilter.getExclude() != null ? mFilter.getExclude() : RecordKnowledge.none();
        mLimit = limit;
    }


    @Override
    public <T> PullResponse execute(RequestDispatcher<T> dispatcher, T transport) throws Exception {
        PullRequest req = createRequest();
        PullResponse resp = dispatcher.request(
                mRepo.getRealm(),
                req,
                transport,
                PullResponse.class
        ).get();

        handleResponse(resp);
        return resp;
    }


    private PullRequest createRequest() {

        // Determine what we want to exclude from the PullRequest
        RecordKnowledge excludeByRepo;
        // A null or empty channel list both fall into the whole-repository branch. Example:
        // channels {a} excludes only local knowledge of channel a, so records of other channels
        // are not left out by mistake.
        if (mFilter.getChannels() != null && !mFilter.getChannels().isEmpty()) {
            // The filter names channels: only exclude the
            // knowledge of the given channels
            excludeByRepo = mRepo.getRecordKnowledge(mFilter.getChannels());
        } else {
            // Otherwise exclude everything we already have so we don't pull
            // in any more than necessary
            excludeByRepo = mRepo.getRecordKnowledge();
        }

        // Merge the actual RecordFilter.exclude knowledge together with the
        // exclusion of all Records we already have
        RecordKnowledge exclude = excludeByRepo.add(mExcludeByFilter);

        // We don't have to pull everything we already downloaded from any peer
        PeerKnowledge peerKnowledge = mRepo.getPeerKnowledge();

        // An empty exclusion is sent as null rather than as an empty knowledge object; all other
        // filter bounds are copied unchanged.
        return PullRequest.builder()
                .setChannels(mFilter.getChannels())
                .setRestrict(mFilter.getRestrict())
                .setExclude(exclude.isNone() ? null: exclude )
                .setMinQuality(mFilter.getMinQuality())
                .setMaxQuality(mFilter.getMaxQuality())
                .setMinTimestamp(mFilter.getMinTimestamp())
                .setMaxTimestamp(mFilter.getMaxTimestamp())
                .setLimit(mLimit)
                .setPeerKnowledge(peerKnowledge)
                .build();
    }


    private void handleResponse(PullResponse resp) {
        Collection<RecordWithPayloads> records = resp.getRecords();
        PeerKnowledge peerKnowledgeUpdate = resp.getPeerKnowledgeUpdate();

        // MOVE storage option hands the received payload files to the repository instead of
        // copying them; the peer knowledge update is applied only after the records are added.
        mRepo.addRecords(records, FileStorageOption.MOVE);
        mRepo.addRemotePeerKnowledge(peerKnowledgeUpdate);
    }

}
