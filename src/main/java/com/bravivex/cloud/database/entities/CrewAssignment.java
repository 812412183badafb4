/*
 * JPA entity placing a user on a ship: the ship, the user and the type are required, and the start
 * and end of the period are optional timestamps.
 */
package com.bravivex.cloud.database.entities;

import com.bravivex.cloud.model.entities.CrewAssignment.Type;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A user placed on a ship for a period.
 */
@Entity
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CrewAssignment extends BaseEntity {

    @ManyToOne(optional = false)
    private Ship ship;

    @ManyToOne(optional = false)
    private User user;

    /**
     * Stored as the constant's name, so renaming a Type constant leaves rows already saved with a
     * name that no longer maps.
     */
    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    private Type type;

    @Temporal(TemporalType.TIMESTAMP)
    private Date startingAt;

    @Temporal(TemporalType.TIMESTAMP)
    private Date endingAt;
}
