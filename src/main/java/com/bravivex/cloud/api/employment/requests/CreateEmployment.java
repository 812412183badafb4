/*
 * Request body for an employment: the company and user ids must be present, and the role must be
 * non-empty.
 */
package com.bravivex.cloud.api.employment.requests;

import java.util.UUID;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class CreateEmployment {

    @NotNull
    private UUID companyId;

    @NotNull
    private UUID userId;

    @NotEmpty
    private String role;

    public UUID getCompanyId() {
        return companyId;
    }

    public UUID getUserId() {
        return userId;
    }

    public String getRole() {
        return role;
    }

}
