package com.bravivex.cloud.database.entities;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A pending account: completed by its verify token, or by its email and verify code, until expiresAt.
 */
@Entity
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Registration extends BaseEntity {

    @Column(nullable = false)
    private String email;

    @Column(unique = true, nullable = false)
    private String verifyToken;

    @Column(nullable = false)
    private String verifyCode;

    @Column(nullable = false)
    private Timestamp expiresAt;
}
