/*
 * Request body for a crew assignment: ship id, user id and type must all be present, while the two
 * dates are left unvalidated.
 */
package com.bravivex.cloud.api.assignment.requests;

import com.bravivex.cloud.model.entities.CrewAssignment;

import java.util.Date;
import java.util.UUID;

import javax.validation.constraints.NotNull;

public class CreateCrewAssignment {

    @NotNull
    private UUID shipId;

    @NotNull
    private UUID userId;

    @NotNull
    private CrewAssignment.Type type;

    /**
     * May be absent, like endingAt; CrewAssignmentManager stores whatever it gets, nulls included.
     */
    private Date startingAt;

    private Date endingAt;

    public UUID getShipId() {
        return shipId;
    }

    public UUID getUserId() {
        return userId;
    }

    public CrewAssignment.Type getType() {
        return type;
    }

    public Date getStartingAt() {
        return startingAt;
    }

    public Date getEndingAt() {
        return endingAt;
    }

}
