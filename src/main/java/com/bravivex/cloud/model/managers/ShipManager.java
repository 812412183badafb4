/*
 * Converts between stored ship rows in ShipRepo and the model Ship that callers get back. Each
 * public method reads or writes through the repository and passes the stored row through fromData.
 * Creation is deduplicated by IMO number, while get and update find a ship by its id.
 * ShipRelationManager reuses fromData to convert the ship inside a relation.
 */
package com.bravivex.cloud.model.managers;

import com.bravivex.cloud.database.repos.ShipRepo;
import com.bravivex.cloud.model.entities.Ship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShipManager extends BaseManager {

    private final ShipRepo mShipRepo;

    @Autowired
    public ShipManager(ShipRepo shipRepo) {
        mShipRepo = shipRepo;
    }

    /**
     * A ship is known by its IMO number, so an IMO already stored gives that ship unchanged.
     */
    public Ship create(String name, String imo) {
        // Without an IMO no lookup is made, so every call with a null IMO saves a new ship. When
        // the IMO is already stored, the name argument is ignored.
        com.bravivex.cloud.database.entities.Ship data = imo != null ? mShipRepo.findByImo(imo) : null;
        if (data == null) {
            data = com.bravivex.cloud.database.entities.Ship.builder()
                    .name(name)
                    .imo(imo)
                    .build();
            mShipRepo.save(data);
        }
        return fromData(data);
    }

    public Collection<Ship> find() {
        Collection<Ship> ships = new ArrayList<>();
        for (com.bravivex.cloud.database.entities.Ship data : mShipRepo.findAll()) {
            ships.add(fromData(data));
        }
        return ships;
    }

    /**
     * Null when no ship has this id.
     */
    public Ship get(UUID id) {
        return fromData(mShipRepo.findOne(id));
    }

    /**
     * Null when no ship has this id.
     */
    public Ship update(UUID id, String name, String imo) {
        com.bravivex.cloud.database.entities.Ship data = mShipRepo.findOne(id);
        if (data == null) return null;
        data.setName(name);
        data.setImo(imo);
        mShipRepo.save(data);
        return fromData(data);
    }

    /**
     * Package-private so ShipRelationManager can convert the ship of a relation. A null row gives
     * null, which is how get reports an unknown id.
     */
    Ship fromData(com.bravivex.cloud.database.entities.Ship data) {
        if (data == null) return null;
        return new Ship(
                data.getId(),
                data.getName(),
                data.getImo()
        );
    }
}
