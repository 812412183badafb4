/*
 * Authenticates accounts and sessions. newSession finds the account by email, checks the password
 * through the encoder and, on success, saves a new session with a generated token and an expiry a
 * set duration ahead. validateSession finds a session by token and rejects it once the clock has
 * passed its expiry. Each outcome is returned as a distinct Auth1Result or Auth2Result object
 * rather than thrown, and every successful path stamps the session's last activity time through
 * handleAuthenticated. Token length and expiry duration are mutable settings that are read when a
 * session is created.
 */
package com.bravivex.cloud.services.account.auth;

import com.bravivex.cloud.database.entities.Account;
import com.bravivex.cloud.database.entities.Session;
import com.bravivex.cloud.database.repos.AccountRepo;
import com.bravivex.cloud.database.repos.SessionRepo;
import com.bravivex.cloud.services.Clock;
import com.bravivex.cloud.services.PasswordEncoder;
import com.bravivex.cloud.services.TokenGenerator;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthenticationService {

    private final Clock mClock;
    private final TokenGenerator mTokenGenerator;
    private final PasswordEncoder mPasswordEncoder;
    private final AccountRepo mAccountRepo;
    private final SessionRepo mAccountSessionRepo;

    @Autowired
    public AuthenticationService(
            Clock clock,
            TokenGenerator tokenGenerator,
            PasswordEncoder passwordEncoder,
            AccountRepo accountRepo,
            SessionRepo authTokenRepo) {
        mClock = clock;
        mTokenGenerator = tokenGenerator;
        mPasswordEncoder = passwordEncoder;
        mAccountRepo = accountRepo;
        mAccountSessionRepo = authTokenRepo;
    }

    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000; the L suffixes keep
     * the product in long, since it exceeds the int maximum of 2,147,483,647.
     */
    private long mTokenExpiryDurationMillis = 30L * 24L * 60L * 60L * 1000L;

    /**
     * Affects only sessions created afterwards; existing sessions keep the expiry already stored
     * with them.
     */
    public void setTokenExpiryDurationMillis(long tokenExpiryDurationMillis) {
        mTokenExpiryDurationMillis = tokenExpiryDurationMillis;
    }

    private int mTokenLength = 100;

    /**
     * Passed to the token generator for each new session; tokens already issued keep their length.
     */
    public void setTokenLength(int tokenLength) {
        mTokenLength = tokenLength;
    }

    public Auth1Result newSession(String email, String password) {

        // Validate credentials
        Account account = mAccountRepo.findByEmail(email);
        if (account == null) {
            handleEmailNotFound(email);
            return new EmailNotFound(email);
        }
        String encodedPassword = account.getPassword();
        if (!mPasswordEncoder.check(password, encodedPassword)) {
            handleInvalidPassword(account);
            return new InvalidPassword(account, password);
        }

        // Create account session
        Session authToken = createAccountSession(account);
        // createAccountSession has already stamped and saved the session once, so a new session is
        // stamped and saved a second time here.
        handleAuthenticated(authToken);
        return new Authenticated(authToken);
    }

    public Auth2Result validateSession(String token) {

        // Validate token
        Session authToken = mAccountSessionRepo.findByToken(token);
        if (authToken == null) {
            handleInvalidToken(token);
            return new InvalidToken(token);
        }
        authToken.getAccount().getUser();
        if (isExpired(authToken)) {
            handleExpiredToken(authToken);
            return new TokenExpired(token);
        }
        // Only a session that is found and not expired gets its last activity time updated and
        // saved.
        handleAuthenticated(authToken);

        return new Authenticated(authToken);
    }

    /**
     * The clock is read separately for each timestamp, so expiresAt can differ from lastActivityAt
     * plus the duration by however far the clock moves between the reads.
     */
    private Session createAccountSession(Account account) {
        String token = mTokenGenerator.generate(mTokenLength);
        Timestamp lastActivityAt = now();
        Timestamp expiresAt = generateTokenExpiresAt();
        Session authToken = Session.builder()
                .token(token)
                .account(account)
                .lastActivityAt(lastActivityAt)
                .expiresAt(expiresAt)
                .build();
        // The session is saved before the hooks run, and handleAuthenticated then saves it again
        // with a fresh last activity time.
        mAccountSessionRepo.save(authToken);
        handleNewAccountSession(authToken);
        handleAuthenticated(authToken);
        return authToken;
    }

    // Can do something on these events

    private void handleEmailNotFound(String email) {
    }

    /**
     * Empty hook; the caller returns InvalidPassword whatever it does.
     */
    private void handleInvalidPassword(Account account) {
    }

    private void handleInvalidToken(String token) {
    }

    private void handleExpiredToken(Session authToken) {
    }

    private void handleNewAccountSession(Session authToken) {
    }

    /**
     * The only hook with behaviour: it records the current clock time as last activity and
     * persists the session.
     */
    private void handleAuthenticated(Session authToken) {
        authToken.setLastActivityAt(now());
        mAccountSessionRepo.save(authToken);
    }

    private Timestamp now() {
        return new Timestamp(mClock.time());
    }

    private Timestamp generateTokenExpiresAt() {
        // With the default duration, a clock time of 0 gives an expiry of 2,592,000,000 ms.
        long time = mClock.time() + mTokenExpiryDurationMillis;
        return new Timestamp(time);
    }

    /**
     * Expiry is strictly after: with an expiry of 1000 ms, a clock reading of 1000 still passes,
     * while 1001 makes after() true and the token expired.
     */
    private boolean isExpired(Session authToken) {
        return now().after(authToken.getExpiresAt());
    }

}
