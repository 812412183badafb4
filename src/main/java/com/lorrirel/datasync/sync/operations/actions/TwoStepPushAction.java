package com.lorrirel.datasync.sync.operations.actions;

import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.repository.InternalRepository;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.sync.operations.messages.PushQueryResponse;
import com.lorrirel.datasync.sync.operations.messages.PushResponse;
import com.lorrirel.datasync.sync.operations.messages.RequestDispatcher;

import java.util.logging.Logger;

import org.javatuples.Pair;

/**
 * Combines PushQuery and Push.
 *
 * Instead of pushing everything from a given record filter this action will
 * push the intersection of the record filter restriction and the record
 * knowledge desired by the remote peer.
 */
public class TwoStepPushAction extends BaseAction<Pair<PushQueryResponse, PushResponse>> {
    private static final Logger logger = Logger.getLogger(TwoStepPushAction.class.getName());

    private final InternalRepository mRepo;
    private final RecordFilter mFilter;
    private final Integer mLimit;

    public TwoStepPushAction(InternalRepository repo, RecordFilter filter, Integer limit) {
        mRepo = repo;
        mFilter = filter != null ? filter : RecordFilter.acceptAll();
        mLimit = limit;
    }


    @Override
    public <T> Pair<PushQueryResponse, PushResponse> execute(RequestDispatcher<T> dispatcher, T transport) throws Exception {
        // Step one learns what the remote wants; a failure here throws before anything is pushed.
        PushQueryAction queryAction = new PushQueryAction(mRepo);
        PushQueryResponse queryResponse = queryAction.execute(dispatcher, transport);

        RecordKnowledge filterRestrict = mFilter.getRestrict(); // what we can
        RecordKnowledge responseDesired = queryResponse.getDesired(); // what the remote wants

        // Null means unrestricted on either side, so if both are null the push is unrestricted.
        // For example, if we allow {A,B} and the remote wants {B,C}, we push {B}.
        RecordKnowledge combinedRestrict;
        if (filterRestrict == null) {
            // we can give everything and the remote wants a subset of everything
            combinedRestrict = responseDesired;
        } else if (responseDesired == null) {
            // we can give a subset and the remote wants everything
            combinedRestrict = filterRestrict;
        } else {
            // we can give a subset and the remote wants a subset
            // take the intersection of both
            combinedRestrict = filterRestrict.intersection(responseDesired);
        }

        // Starts from mFilter and overrides only the restriction.
        RecordFilter pushFilter = mFilter.mutable()
            .setRestrict(combinedRestrict)
            .build();

        // Step two reuses PushAction, so the same limit and record selection apply.
        PushAction pushAction = new PushAction(
                mRepo,
                pushFilter,
                mLimit
        );
        PushResponse pushResponse = pushAction.execute(dispatcher, transport);

        // Both responses are returned so callers can inspect the query and push results.
        return Pair.with(queryResponse, pushResponse);
    }

}
