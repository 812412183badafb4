package com.bravivex.cloud.database.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A user working for a company in a role, such as "legal".
 */
@Entity
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Employment extends BaseEntity {

    @ManyToOne(optional = false)
    private Company company;

    @ManyToOne(optional = false)
    private User user;

    @Column(nullable = false)
    private String role;
}
