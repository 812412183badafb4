/*
 * REST endpoints that create, list, read and update employments, each handing the work to
 * EmploymentManager. Create and update first check the validated request body, then pass its
 * company id, user id and role to the manager. Get, create and update run the manager's result
 * through expectNotNull, so a null becomes a 404 not_found error.
 */
package com.bravivex.cloud.api.employment;

import com.bravivex.cloud.api.employment.requests.CreateEmployment;
import com.bravivex.cloud.api.util.APIController;
import com.bravivex.cloud.database.entities.Session;
import com.bravivex.cloud.model.managers.EmploymentManager;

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
public class EmploymentController extends APIController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private EmploymentManager mEmployments;

    @PostMapping(path = "/employments")
    @ResponseBody
    public Object add(Session session, @RequestBody @Valid CreateEmployment data, BindingResult binding) {
        ensureValidData(binding);
        return expectNotNull(mEmployments.create(data.getCompanyId(), data.getUserId(), data.getRole()));
    }

    @GetMapping(path = "/employments")
    @ResponseBody
    public Object list(Session session) {
        // No expectNotNull here, so whatever the manager's find returns is sent back as it is.
        return mEmployments.find();
    }

    @GetMapping(path = "/employment/{id}")
    @ResponseBody
    public Object get(Session session, @PathVariable UUID id) {
        return expectNotNull(mEmployments.get(id));
    }

    /**
     * Update reuses the create request type, so every field that is required on create is required
     * again on update.
     */
    @PutMapping(path = "/employment/{id}")
    @ResponseBody
    public Object update(Session session, @PathVariable UUID id,
                         @RequestBody @Valid CreateEmployment data, BindingResult binding) {
        ensureValidData(binding);
        return expectNotNull(mEmployments.update(id, data.getCompanyId(), data.getUserId(), data.getRole()));
    }

}
