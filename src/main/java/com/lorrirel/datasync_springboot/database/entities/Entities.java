package com.lorrirel.datasync_springboot.database.entities;

/* Entities
 * Marker for the package of the DataSync persistence unit's entities
 */
public interface Entities {
}
