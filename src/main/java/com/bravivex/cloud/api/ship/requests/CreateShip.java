/*
 * Request body for a ship: the name must be non-empty, the imo may be absent.
 */
package com.bravivex.cloud.api.ship.requests;

import org.hibernate.validator.constraints.NotEmpty;

public class CreateShip {

    @NotEmpty
    private String name;

    private String imo;

    public String getName() {
        return name;
    }

    public String getImo() {
        return imo;
    }

}
