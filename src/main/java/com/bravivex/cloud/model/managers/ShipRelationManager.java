/*
 * Stores links between a company and a ship, each with a relation type, and returns them as model
 * ShipRelation objects. Both create and update go through save, which looks up the company and the
 * ship by id before writing, so a relation is never saved pointing at an id that was not found.
 * Converting back to the model hands the company to CompanyManager and the ship to ShipManager,
 * which is why both managers are injected next to the raw repositories.
 */
package com.bravivex.cloud.model.managers;

import com.bravivex.cloud.database.entities.Company;
import com.bravivex.cloud.database.entities.Ship;
import com.bravivex.cloud.database.repos.CompanyRepo;
import com.bravivex.cloud.database.repos.ShipRelationRepo;
import com.bravivex.cloud.database.repos.ShipRepo;
import com.bravivex.cloud.model.entities.ShipRelation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShipRelationManager extends BaseManager {

    private final ShipRelationRepo mShipRelationRepo;
    private final CompanyRepo mCompanyRepo;
    private final ShipRepo mShipRepo;
    private final CompanyManager mCompanies;
    private final ShipManager mShips;

    @Autowired
    public ShipRelationManager(ShipRelationRepo shipRelationRepo, CompanyRepo companyRepo, ShipRepo shipRepo,
                               CompanyManager companies, ShipManager ships) {
        mShipRelationRepo = shipRelationRepo;
        mCompanyRepo = companyRepo;
        mShipRepo = shipRepo;
        mCompanies = companies;
        mShips = ships;
    }

    /**
     * Null when the company or the ship does not exist.
     */
    public ShipRelation create(UUID companyId, UUID shipId, ShipRelation.Type type) {
        // A fresh, empty entity goes through the same save path as an update, so creating and
        // editing share the existence checks.
        return save(com.bravivex.cloud.database.entities.ShipRelation.builder().build(), companyId, shipId, type);
    }

    public Collection<ShipRelation> find() {
        Collection<ShipRelation> relations = new ArrayList<>();
        for (com.bravivex.cloud.database.entities.ShipRelation data : mShipRelationRepo.findAll()) {
            relations.add(fromData(data));
        }
        return relations;
    }

    /**
     * Null when no relation has this id.
     */
    public ShipRelation get(UUID id) {
        return fromData(mShipRelationRepo.findOne(id));
    }

    /**
     * Null when the relation, the company or the ship does not exist.
     */
    public ShipRelation update(UUID id, UUID companyId, UUID shipId, ShipRelation.Type type) {
        com.bravivex.cloud.database.entities.ShipRelation data = mShipRelationRepo.findOne(id);
        return data != null ? save(data, companyId, shipId, type) : null;
    }

    private ShipRelation save(com.bravivex.cloud.database.entities.ShipRelation data, UUID companyId, UUID shipId,
                              ShipRelation.Type type) {
        Company company = mCompanyRepo.findOne(companyId);
        Ship ship = mShipRepo.findOne(shipId);
        // This check comes before any setter, so an update that names a missing company or ship
        // leaves the loaded relation unchanged and unsaved by this call.
        if (company == null || ship == null) return null;
        data.setCompany(company);
        data.setShip(ship);
        data.setType(type);
        mShipRelationRepo.save(data);
        return fromData(data);
    }

    /**
     * Each relation is rebuilt from its stored company and ship rows, so find converts one company
     * and one ship for every relation.
     */
    private ShipRelation fromData(com.bravivex.cloud.database.entities.ShipRelation data) {
        if (data == null) return null;
        return new ShipRelation(
                data.getId(),
                mCompanies.fromData(data.getCompany()),
                mShips.fromData(data.getShip()),
                data.getType()
        );
    }
}
