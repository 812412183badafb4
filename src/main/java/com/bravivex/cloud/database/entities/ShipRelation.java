/*
 * JPA entity linking a company to a ship with a relation type. Both references and the type are
 * required, and the type is stored by its enum name.
 */
package com.bravivex.cloud.database.entities;

import com.bravivex.cloud.model.entities.ShipRelation.Type;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * How a company relates to a ship.
 */
@Entity
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ShipRelation extends BaseEntity {

    @ManyToOne(optional = false)
    private Company company;

    @ManyToOne(optional = false)
    private Ship ship;

    /**
     * Renaming a Type constant leaves saved rows holding a name that no longer maps.
     */
    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    private Type type;
}
