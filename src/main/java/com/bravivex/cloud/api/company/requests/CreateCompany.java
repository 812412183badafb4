/*
 * Request body for creating a company, whose validation rejects a missing or empty name.
 */
package com.bravivex.cloud.api.company.requests;

import org.hibernate.validator.constraints.NotEmpty;

public class CreateCompany {

    @NotEmpty
    private String name;

    public String getName() {
        return name;
    }

}
