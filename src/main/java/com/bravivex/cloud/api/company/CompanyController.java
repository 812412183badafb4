/*
 * Serves create, list, read and update for companies, delegating to CompanyManager and passing
 * every call the caller's user id, read through session.getAccount().getUser(). A null from get or
 * update goes through expectNotNull from APIController, while create and list return the manager's
 * result directly.
 */
package com.bravivex.cloud.api.company;

import com.bravivex.cloud.api.company.requests.CreateCompany;
import com.bravivex.cloud.api.util.APIController;
import com.bravivex.cloud.database.entities.Session;
import com.bravivex.cloud.model.managers.CompanyManager;

import java.util.UUID;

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
public class CompanyController extends APIController {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    private CompanyManager mCompanies;

    @PostMapping(path = "/companies")
    @ResponseBody
    public Object add(Session session, @RequestBody @Valid CreateCompany data, BindingResult binding) {
        ensureValidData(binding);
        // The new company is created with the requesting user's id, so the name is the only value
        // taken from the body.
        UUID userId = session.getAccount().getUser().getId();
        return mCompanies.create(data.getName(), userId);
    }

    @GetMapping(path = "/companies")
    @ResponseBody
    public Object list(Session session) {
        // Unlike the assignment list, this call passes the caller's user id to find.
        return mCompanies.find(session.getAccount().getUser().getId());
    }

    @GetMapping(path = "/company/{id}")
    @ResponseBody
    public Object get(Session session, @PathVariable UUID id) {
        // Both the company id from the path and the caller's user id go to get, and a null result
        // is handed to expectNotNull.
        return expectNotNull(mCompanies.get(id, session.getAccount().getUser().getId()));
    }

    @PutMapping(path = "/company/{id}")
    @ResponseBody
    public Object update(Session session, @PathVariable UUID id,
                         @RequestBody @Valid CreateCompany data, BindingResult binding) {
        ensureValidData(binding);
        // update takes the id, then the user id, then the name, which is a different order from
        // create's name followed by user id.
        return expectNotNull(mCompanies.update(id, session.getAccount().getUser().getId(), data.getName()));
    }

}
