/*
 * Creates, lists, reads and updates crew assignments, turning JPA entities into immutable model
 * CrewAssignment objects whose ship and user views come from ShipManager and UserManager. create
 * and update share save, which loads the referenced ship and user by id and returns null before
 * touching the entity if either is missing, so nothing is written in that case. Lookups that find
 * nothing return null rather than throwing.
 */
package com.bravivex.cloud.model.managers;

import com.bravivex.cloud.database.entities.Ship;
import com.bravivex.cloud.database.entities.User;
import com.bravivex.cloud.database.repos.CrewAssignmentRepo;
import com.bravivex.cloud.database.repos.ShipRepo;
import com.bravivex.cloud.database.repos.UserRepo;
import com.bravivex.cloud.model.entities.CrewAssignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CrewAssignmentManager extends BaseManager {

    private final CrewAssignmentRepo mCrewAssignmentRepo;
    private final ShipRepo mShipRepo;
    private final UserRepo mUserRepo;
    private final ShipManager mShips;
    private final UserManager mUsers;

    @Autowired
    public CrewAssignmentManager(CrewAssignmentRepo crewAssignmentRepo, ShipRepo shipRepo, UserRepo userRepo,
                                 ShipManager ships, UserManager users) {
        mCrewAssignmentRepo = crewAssignmentRepo;
        mShipRepo = shipRepo;
        mUserRepo = userRepo;
        mShips = ships;
        mUsers = users;
    }

    /**
     * Null when the ship or the user does not exist.
     */
    public CrewAssignment create(UUID shipId, UUID userId, CrewAssignment.Type type, Date startingAt, Date endingAt) {
        // Starts from an empty entity built with the builder, so create and update differ only in
        // which entity save fills.
        return save(com.bravivex.cloud.database.entities.CrewAssignment.builder().build(), shipId, userId, type, startingAt, endingAt);
    }

    public Collection<CrewAssignment> find() {
        Collection<CrewAssignment> assignments = new ArrayList<>();
        // Loads every assignment in one call, with no paging, and converts each one.
        for (com.bravivex.cloud.database.entities.CrewAssignment data : mCrewAssignmentRepo.findAll()) {
            assignments.add(fromData(data));
        }
        return assignments;
    }

    /**
     * Null when no assignment has this id.
     */
    public CrewAssignment get(UUID id) {
        // findOne gives null for an unknown id, and fromData passes that null through.
        return fromData(mCrewAssignmentRepo.findOne(id));
    }

    /**
     * Null when the assignment, the ship or the user does not exist.
     */
    public CrewAssignment update(UUID id, UUID shipId, UUID userId, CrewAssignment.Type type, Date startingAt, Date endingAt) {
        com.bravivex.cloud.database.entities.CrewAssignment data = mCrewAssignmentRepo.findOne(id);
        // An unknown assignment id returns null before the ship and user are even looked up.
        return data != null ? save(data, shipId, userId, type, startingAt, endingAt) : null;
    }

    private CrewAssignment save(com.bravivex.cloud.database.entities.CrewAssignment data, UUID shipId, UUID userId,
                                CrewAssignment.Type type, Date startingAt, Date endingAt) {
        Ship ship = mShipRepo.findOne(shipId);
        User user = mUserRepo.findOne(userId);
        // Checked before any setter runs, so a failed update leaves the loaded entity unchanged
        // and unsaved.
        if (ship == null || user == null) return null;
        data.setShip(ship);
        data.setUser(user);
        // Type and dates are copied as given, nulls included; the caller's validation decides what
        // may be null.
        data.setType(type);
        data.setStartingAt(startingAt);
        data.setEndingAt(endingAt);
        mCrewAssignmentRepo.save(data);
        return fromData(data);
    }

    /**
     * Null in gives null out, which is how get reports an unknown id; the ship and user views are
     * built from the entity's references.
     */
    private CrewAssignment fromData(com.bravivex.cloud.database.entities.CrewAssignment data) {
        if (data == null) return null;
        return new CrewAssignment(
                data.getId(),
                mShips.fromData(data.getShip()),
                mUsers.fromData(data.getUser()),
                data.getType(),
                data.getStartingAt(),
                data.getEndingAt()
        );
    }
}
