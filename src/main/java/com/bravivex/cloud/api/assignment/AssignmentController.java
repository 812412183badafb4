/*
 * Serves create, list, read and update for crew assignments, delegating each call to
 * CrewAssignmentManager. Create and update bind the same CreateCrewAssignment body, so an update
 * sends every field again rather than a partial change. Single results go through expectNotNull
 * from APIController, which is where a missing assignment is handled.
 */
package com.bravivex.cloud.api.assignment;

import com.bravivex.cloud.api.assignment.requests.CreateCrewAssignment;
import com.bravivex.cloud.api.util.APIController;
import com.bravivex.cloud.database.entities.Session;
import com.bravivex.cloud.model.managers.CrewAssignmentManager;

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
public class AssignmentController extends APIController {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    private CrewAssignmentManager mAssignments;

    /**
     * The collection uses the plural path /assignments, while single items live under
     * /assignment/{id}.
     */
    @PostMapping(path = "/assignments")
    @ResponseBody
    public Object add(Session session, @RequestBody @Valid CreateCrewAssignment data, BindingResult binding) {
        ensureValidData(binding);
        // Ship, user, type, start and end are passed in that order, and ensureValidData runs first
        // so the manager only sees a body that passed validation.
        return expectNotNull(mAssignments.create(data.getShipId(), data.getUserId(), data.getType(), data.getStartingAt(), data.getEndingAt()));
    }

    @GetMapping(path = "/assignments")
    @ResponseBody
    public Object list(Session session) {
        // The session is not passed on, so find() receives no filter and the result does not
        // depend on the caller.
        return mAssignments.find();
    }

    @GetMapping(path = "/assignment/{id}")
    @ResponseBody
    public Object get(Session session, @PathVariable UUID id) {
        return expectNotNull(mAssignments.get(id));
    }

    @PutMapping(path = "/assignment/{id}")
    @ResponseBody
    public Object update(Session session, @PathVariable UUID id,
                         @RequestBody @Valid CreateCrewAssignment data, BindingResult binding) {
        ensureValidData(binding);
        return expectNotNull(mAssignments.update(id, data.getShipId(), data.getUserId(), data.getType(), data.getStartingAt(), data.getEndingAt()));
    }

}
