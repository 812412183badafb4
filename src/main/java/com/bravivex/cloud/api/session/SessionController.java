/*
 * Handles sign-in and session lookup. Posting credentials asks AuthenticationService for a new
 * session, while the other endpoints list, read or end sessions through SessionManager, passing
 * the current account's id with each call. Every response is a map with a single "session" key
 * holding a SessionDTO. Two respondWithAccountSession overloads build it: one for the database
 * Session entity and one for the model Session, which differ only in how the expiry is read.
 */
package com.bravivex.cloud.api.session;

import com.bravivex.cloud.api.session.requests.AuthRequest;
import com.bravivex.cloud.api.session.responses.SessionDTO;
import com.bravivex.cloud.api.util.APIController;
import com.bravivex.cloud.api.util.ErrorException;
import com.bravivex.cloud.database.entities.Session;
import com.bravivex.cloud.model.managers.SessionManager;
import com.bravivex.cloud.services.account.auth.Auth1Result;
import com.bravivex.cloud.services.account.auth.Authenticated;
import com.bravivex.cloud.services.account.auth.AuthenticationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SessionController extends APIController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired private AuthenticationService mAuthenticationService;
    @Autowired private SessionManager mSessions;

    @PostMapping(path = "/sessions")
    @ResponseBody
    public Object add(@RequestBody @Valid AuthRequest data, BindingResult binding, HttpServletResponse response) {
        ensureValidData(binding);

        String email = data.getEmail();
        // The password arrives already passed through SanatizeUtils.hashedPassword by the
        // request's getter.
        String password = data.getPassword();

        Auth1Result res = mAuthenticationService.newSession(email, password);

        if (res instanceof Authenticated) {
            Session session = ((Authenticated) res).getSession();

            return respondWithAccountSession(session);
        }

        throw ErrorException.forbidden();
    }

    @GetMapping(path = "/sessions")
    @ResponseBody
    public Object list(Session session) {
        List<Object> sessions = new ArrayList<>();
        // Only sessions of the caller's own account are requested. Each model session goes through
        // the model-entity overload, so the result is a list of single-key maps.
        for (com.bravivex.cloud.model.entities.Session s : mSessions.find(session.getAccount().getId())) {
            sessions.add(respondWithAccountSession(s));
        }
        return sessions;
    }

    @GetMapping(path = "/session/current")
    @ResponseBody
    public Object getCurrent(Session currentSession) {
        return respondWithAccountSession(currentSession);
    }

    @GetMapping(path = "/session/{id}")
    @ResponseBody
    public Object get(Session currentSession, @PathVariable UUID id) {
        // The manager receives both the session id and the caller's account id; a null result
        // becomes a 404 before any mapping takes place.
        return respondWithAccountSession(expectNotNull(mSessions.get(id, currentSession.getAccount().getId())));
    }

    @PutMapping(path = "/session/{id}")
    @ResponseBody
    public Object update(Session currentSession, @PathVariable UUID id) {
        // PUT ends the session instead of editing its fields. The manager's returned session is
        // echoed back, or a null result turns into a 404.
        return respondWithAccountSession(expectNotNull(mSessions.end(id, currentSession.getAccount().getId())));
    }

    /**
     * The expiry object is turned into a long with getTime. The account and its user must both be
     * present, or the call chain throws before the map is returned.
     */
    private Object respondWithAccountSession(Session session) {
        Map<String, Object> r = new HashMap<>();
        r.put("session", new SessionDTO(session.getId(), session.getToken(), session.getAccount().getUser().getId(), session.getExpiresAt().getTime()));

        return r;
    }

    /**
     * Same response shape for the model-layer Session, whose expiry value is passed straight into
     * the DTO's long field.
     */
    private Object respondWithAccountSession(com.bravivex.cloud.model.entities.Session session) {
        Map<String, Object> r = new HashMap<>();
        r.put("session", new SessionDTO(session.getId(), session.getToken(), session.getAccount().getUser().getId(), session.getExpiresAt()));

        return r;
    }

}
