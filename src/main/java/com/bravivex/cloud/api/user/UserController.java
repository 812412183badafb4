/*
 * REST endpoints to list, read and update users through UserManager. No create route exists here.
 * Update checks the validated UpdateUser body and passes only first and last name to the manager.
 * Get and update run the manager's result through expectNotNull, so a null becomes a 404.
 */
package com.bravivex.cloud.api.user;

import com.bravivex.cloud.api.user.requests.UpdateUser;
import com.bravivex.cloud.api.util.APIController;
import com.bravivex.cloud.database.entities.Session;
import com.bravivex.cloud.model.managers.UserManager;

import java.util.UUID;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class UserController extends APIController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired private UserManager mUsers;

    @GetMapping(path = "/users")
    @ResponseBody
    public Object list(Session session) {
        // The list is returned without expectNotNull, so the manager's result is passed through
        // unchanged.
        return mUsers.find();
    }

    @GetMapping(path = "/user/{id}")
    @ResponseBody
    public Object get(Session session, @PathVariable UUID id) {
        return expectNotNull(mUsers.get(id));
    }

    @PutMapping(path = "/user/{id}")
    @ResponseBody
    public Object update(Session session, @PathVariable UUID id,
                         @RequestBody @Valid UpdateUser data, BindingResult binding) {
        ensureValidData(binding);
        return expectNotNull(mUsers.update(id, data.getFirstName(), data.getLastName()));
    }

}
