package com.bravivex.cloud.services.account.reset;

import com.bravivex.cloud.database.entities.Account;
import com.bravivex.cloud.database.entities.PasswordReset;
import com.bravivex.cloud.database.repos.AccountRepo;
import com.bravivex.cloud.database.repos.PasswordResetRepo;
import com.bravivex.cloud.services.Clock;
import com.bravivex.cloud.services.CodeGenerator;
import com.bravivex.cloud.services.PasswordEncoder;
import com.bravivex.cloud.services.TokenGenerator;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Resets the password of an account through a saved PasswordReset that is later completed by its
 * token, or by its email and code, with the new password.
 */
@Service
public class PasswordResetService {

    private final Clock mClock;
    private final TokenGenerator mTokenGenerator;
    private final CodeGenerator mCodeGenerator;
    private final AccountRepo mAccountRepo;
    private final PasswordResetRepo mPasswordResetRepo;
    private final PasswordEncoder mPasswordEncoder;

    @Autowired
    public PasswordResetService(Clock clock,
                                TokenGenerator tokenGenerator,
                                CodeGenerator codeGenerator,
                                AccountRepo accountRepo,
                                PasswordResetRepo passwordResetRepo,
                                PasswordEncoder passwordEncoder) {
        mClock = clock;
        mTokenGenerator = tokenGenerator;
        mCodeGenerator = codeGenerator;
        mAccountRepo = accountRepo;
        mPasswordResetRepo = passwordResetRepo;
        mPasswordEncoder = passwordEncoder;
    }

    /**
     * A reset lasts one hour.
     */
    private long mResetDurationMillis = 60 * 60 * 1000;
    private int mTokenLength = 100;
    private int mCodeLength = 10;

    /**
     * Saves a reset for the account with this email. Null when there is no such account.
     */
    public PasswordReset reset(String email) {
        if (mAccountRepo.findByEmail(email) == null) {
            return null;
        }
        PasswordReset reset = PasswordReset.builder()
                .email(email)
                .token(mTokenGenerator.generate(mTokenLength))
                .code(mCodeGenerator.generate(mCodeLength))
                .expiresAt(new Timestamp(mClock.time() + mResetDurationMillis))
                .build();
        mPasswordResetRepo.save(reset);
        return reset;
    }

    /**
     * Null when the token is unknown or expired; otherwise the account with its new password.
     */
    public Account resetWithToken(String token, String password) {
        return complete(mPasswordResetRepo.findByToken(token), password);
    }

    /**
     * Email and code must both match the same reset. Null when none does or it has expired.
     */
    public Account resetWithCode(String email, String code, String password) {
        return complete(mPasswordResetRepo.findByEmailAndCode(email, code), password);
    }

    /**
     * Expiry is inclusive, as for registrations. Every reset of the email is removed afterwards.
     */
    private Account complete(PasswordReset reset, String password) {
        if (reset == null || reset.getExpiresAt().getTime() < mClock.time()) {
            return null;
        }
        Account account = mAccountRepo.findByEmail(reset.getEmail());
        if (account == null) {
            return null;
        }
        account.setPassword(mPasswordEncoder.encode(password));
        mAccountRepo.save(account);
        mPasswordResetRepo.deleteByEmail(reset.getEmail());
        return account;
    }
}
