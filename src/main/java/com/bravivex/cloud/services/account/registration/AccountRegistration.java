/*
 * Registers accounts by email, either at once or through a pending registration that is confirmed
 * later by a token or by an email-plus-code pair. The register overloads first look for an
 * existing account. If none exists, they either create the account or save a Registration with a
 * random token, a code and an expiry. registerWithToken and registerWithCode find that
 * registration and compare its expiry with the clock before handing off to createAccount.
 * createAccount reuses or creates the User, stores the encoded password and deletes the email's
 * registrations. The return interfaces from the Register*Result family limit which outcome classes
 * each method can produce. The four settings below are read on every call, so changing them
 * affects only registrations created afterwards.
 */
package com.bravivex.cloud.services.account.registration;

import com.bravivex.cloud.database.entities.Account;
import com.bravivex.cloud.database.entities.Registration;
import com.bravivex.cloud.database.entities.User;
import com.bravivex.cloud.database.repos.AccountRepo;
import com.bravivex.cloud.database.repos.RegistrationRepo;
import com.bravivex.cloud.database.repos.UserRepo;
import com.bravivex.cloud.services.Clock;
import com.bravivex.cloud.services.CodeGenerator;
import com.bravivex.cloud.services.PasswordEncoder;
import com.bravivex.cloud.services.TokenGenerator;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AccountRegistration {

    private final Clock mClock;
    private final TokenGenerator mTokenGenerator;
    private final CodeGenerator mCodeGenerator;
    private final AccountRepo mAccountRepo;
    private final RegistrationRepo mRegistrationRepo;
    private final UserRepo mUserRepo;
    private final PasswordEncoder mPasswordEncoder;

    @Autowired
    public AccountRegistration(Clock clock,
                               TokenGenerator tokenGenerator,
                               CodeGenerator codeGenerator,
                               AccountRepo accountRepo,
                               RegistrationRepo registrationRepo,
                               UserRepo userRepo,
                               PasswordEncoder passwordEncoder) {
        mClock = clock;
        mTokenGenerator = tokenGenerator;
        mCodeGenerator = codeGenerator;
        mAccountRepo = accountRepo;
        mRegistrationRepo = registrationRepo;
        mUserRepo = userRepo;
        mPasswordEncoder = passwordEncoder;
    }

    private boolean mEmailVerificationRequired = false;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, so a registration stays usable for one hour after it is
     * created unless this is changed.
     */
    private long mVerificationDurationMillis = 60 * 60 * 1000;
    /**
     * Passed as-is to the token and code generators when a registration is created.
     */
    private int mTokenLength = 100;
    private int mCodeLength = 10;

    public void setEmailVerificationRequired(boolean emailVerificationRequired) {
        mEmailVerificationRequired = emailVerificationRequired;
    }

    public void setVerificationDurationMillis(long verificationDurationMillis) {
        mVerificationDurationMillis = verificationDurationMillis;
    }

    public void setTokenLength(int tokenLength) {
        mTokenLength = tokenLength;
    }

    public void setCodeLength(int codeLength) {
        mCodeLength = codeLength;
    }

    /**
     * Delegates with a null password, which always fails the immediate-creation test. The result
     * can therefore only be AlreadyRegistered or VerificationPending, and both implement
     * Register1Result, so the cast succeeds.
     */
    public Register1Result register(String email) {
        Register2Result result = register(email, null);
        if (result instanceof Register1Result) {
            return (Register1Result) result;
        } else {
            throw new IllegalStateException("Unexpected registration result: " + result);
        }
    }

    public Register2Result register(String email, String password) {
        // Check if account with provided email already exists
        Account existingAccount = mAccountRepo.findByEmail(email);
        // An existing account takes priority: nothing is created and no registration is saved.
        if (existingAccount != null) {
            handleAccountAlreadyRegistered(existingAccount);
            return new AlreadyRegistered(email, existingAccount);
        }

        // Both conditions must hold to skip verification. If verification is required, or the
        // password is null, the password is not kept anywhere and must be supplied again to
        // registerWithToken or registerWithCode.
        if ((!mEmailVerificationRequired) && (password != null)) {
            // Create account immediately
            Account newAccount = createAccount(email, password);
            return new RegistrationDone(newAccount);
        } else {
            // Create registration; it will be used to create account later
            Registration reg = createRegistration(email);
            return new VerificationPending(reg);
        }
    }

    public Register3Result registerWithToken(String token, String password) {
        Registration reg = mRegistrationRepo.findByVerifyToken(token);
        // The check includes equality, so a token is still accepted at the exact millisecond of
        // expiry. An unknown token and an expired one both take the else branch.
        if ((reg != null) && (reg.getExpiresAt().getTime() >= mClock.time())) {
            // Create account
            Account newAccount = createAccount(reg.getEmail(), password);
            return new RegistrationDone(newAccount);
        } else {
            // The registration passed in is null when the token matched nothing and non-null when
            // it matched but had expired, which lets callers tell the two apart.
            InvalidToken result = new InvalidToken(token, reg);
            handleInvalidRegistrationToken(result);
            return result;
        }
    }

    public Register4Result registerWithCode(String email, String code, String password) {
        // The code is looked up together with the email, so a code only counts for the address it
        // was issued to.
        Registration reg = mRegistrationRepo.findByEmailAndVerifyCode(email, code);
        if ((reg != null) && (reg.getExpiresAt().getTime() >= mClock.time())) {
            // Create account
            Account newAccount = createAccount(reg.getEmail(), password);
            return new RegistrationDone(newAccount);
        } else {
            InvalidCode result = new InvalidCode(email, code, reg);
            handleInvalidRegistrationCode(result);
            return result;
        }
    }

    private Registration createRegistration(String email) {
        final String token = mTokenGenerator.generate(mTokenLength);
        final String code = mCodeGenerator.generate(mCodeLength);
        final Timestamp expiresAt = generateTokenExpiresAt();

        Registration reg = Registration.builder()
                .email(email)
                .verifyToken(token)
                .verifyCode(code)
                .expiresAt(expiresAt)
                .build();

        // The registration is saved before the hook runs, so the hook receives a persisted entity.
        mRegistrationRepo.save(reg);
        handleNewRegistration(reg);
        return reg;
    }

    private Account createAccount(String email, String password) {
        // An existing User with this email is reused, so the new account is attached to it instead
        // of a duplicate user being made.
        User user = mUserRepo.findByEmail(email);
        if (user == null) {
            user = User.builder()
                    .email(email)
                    .build();
            mUserRepo.save(user);
        }

        final String encodedPassword = mPasswordEncoder.encode(password);

        Account acc = Account.builder()
                .email(email)
                .password(encodedPassword)
                .user(user)
                .build();
        mAccountRepo.save(acc);

        // Runs only after the account is saved, and clears every pending registration for this
        // email so its token and code no longer find a match.
        mRegistrationRepo.deleteByEmail(email);

        return acc;
    }

    private void handleAccountAlreadyRegistered(Account account) {
    }

    private void handleInvalidRegistrationToken(InvalidToken result) {
    }

    private void handleInvalidRegistrationCode(InvalidCode result) {
    }

    private void handleNewRegistration(Registration reg) {
    }

    private Timestamp generateTokenExpiresAt() {
        // For example, a clock reading of 1,000,000 plus 3,600,000 gives an expiry of 4,600,000.
        // This is the same scale that the validity checks compare against Timestamp.getTime().
        long time = mClock.time() + mVerificationDurationMillis;
        return new Timestamp(time);
    }
}
