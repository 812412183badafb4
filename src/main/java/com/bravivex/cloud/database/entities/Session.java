/*
 * JPA entity for a signed-in session: a unique token owned by one account, with a required expiry
 * time and a last activity time that may be null.
 */
package com.bravivex.cloud.database.entities;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A signed-in account. Its token is valid until expiresAt.
 */
@Entity
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Session extends BaseEntity {

    @Column(unique = true, nullable = false)
    private String token;

    @ManyToOne(optional = false)
    private Account account;

    private Timestamp lastActivityAt;

    @Column(nullable = false)
    private Timestamp expiresAt;
}
