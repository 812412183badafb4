/*
 * JPA entity for a company: the name is a required column, while the legal user is optional and
 * many-to-one, so one user may be the legal user of several companies.
 */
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
 * A company; its legal user represents it.
 */
@Entity
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Company extends BaseEntity {

    @Column(nullable = false)
    private String name;

    @ManyToOne
    private User legalUser;
}
