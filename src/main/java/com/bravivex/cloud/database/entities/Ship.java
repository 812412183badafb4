/*
 * JPA entity for a ship: the name is required and the imo optional.
 */
package com.bravivex.cloud.database.entities;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A ship, known by its IMO number.
 */
@Entity
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Ship extends BaseEntity {

    @Column(nullable = false)
    private String name;

    /**
     * The column is unique, so two ships cannot share one IMO value.
     */
    @Column(unique = true)
    private String imo;
}
