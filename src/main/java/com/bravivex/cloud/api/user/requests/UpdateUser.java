package com.bravivex.cloud.api.user.requests;

import javax.validation.constraints.NotNull;

/**
 * Both names are set; an empty string clears one.
 */
public class UpdateUser {

    @NotNull
    private String firstName;

    @NotNull
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

}
