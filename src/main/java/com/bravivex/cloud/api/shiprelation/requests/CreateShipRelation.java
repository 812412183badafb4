/*
 * Request body linking a company to a ship by a relation type; the company id, ship id and type
 * must all be present.
 */
package com.bravivex.cloud.api.shiprelation.requests;

import com.bravivex.cloud.model.entities.ShipRelation;

import java.util.UUID;

import javax.validation.constraints.NotNull;

public class CreateShipRelation {

    @NotNull
    private UUID companyId;

    @NotNull
    private UUID shipId;

    @NotNull
    private ShipRelation.Type type;

    public UUID getCompanyId() {
        return companyId;
    }

    public UUID getShipId() {
        return shipId;
    }

    public ShipRelation.Type getType() {
        return type;
    }

}
