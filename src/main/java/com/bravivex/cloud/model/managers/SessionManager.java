package com.bravivex.cloud.model.managers;

import com.bravivex.cloud.database.repos.SessionRepo;
import com.bravivex.cloud.model.entities.Account;
import com.bravivex.cloud.model.entities.Session;
import com.bravivex.cloud.services.Clock;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The sessions of one signed-in account. A session of another account is treated as unknown.
 */
@Service
public class SessionManager extends BaseManager {

    private final SessionRepo mSessionRepo;
    private final Clock mClock;
    private final UserManager mUsers;

    @Autowired
    public SessionManager(SessionRepo sessionRepo, Clock clock, UserManager users) {
        mSessionRepo = sessionRepo;
        mClock = clock;
        mUsers = users;
    }

    public Collection<Session> find(UUID accountId) {
        Collection<Session> sessions = new ArrayList<>();
        for (com.bravivex.cloud.database.entities.Session data : mSessionRepo.findByAccountId(accountId)) {
            sessions.add(fromData(data));
        }
        return sessions;
    }

    /**
     * Null when the account has no session with this id.
     */
    public Session get(UUID id, UUID accountId) {
        return fromData(findData(id, accountId));
    }

    /**
     * Ends the session: it expires now, so its token is refused from then on. Null when the
     * account has no session with this id.
     */
    public Session end(UUID id, UUID accountId) {
        com.bravivex.cloud.database.entities.Session data = findData(id, accountId);
        if (data == null) return null;
        data.setExpiresAt(new Timestamp(mClock.time()));
        mSessionRepo.save(data);
        return fromData(data);
    }

    private com.bravivex.cloud.database.entities.Session findData(UUID id, UUID accountId) {
        com.bravivex.cloud.database.entities.Session data = mSessionRepo.findOne(id);
        return data != null && data.getAccount().getId().equals(accountId) ? data : null;
    }

    private Session fromData(com.bravivex.cloud.database.entities.Session data) {
        if (data == null) return null;
        com.bravivex.cloud.database.entities.Account account = data.getAccount();
        return new Session(
                data.getId(),
                data.getToken(),
                data.getExpiresAt().getTime(),
                new Account(account.getId(), account.getEmail(), account.getCreatedAt(), mUsers.fromData(account.getUser()))
        );
    }
}
