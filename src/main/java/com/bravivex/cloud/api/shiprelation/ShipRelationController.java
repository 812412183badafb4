/*
 * REST endpoints that create, list, read and update ship relations, each handing the work to
 * ShipRelationManager. Create and update check the validated body, then pass its company id, ship
 * id and relation type to the manager. Create, get and update run the manager's result through
 * expectNotNull, so a null, such as an id the manager cannot resolve, becomes a 404.
 */
package com.bravivex.cloud.api.shiprelation;

import com.bravivex.cloud.api.shiprelation.requests.CreateShipRelation;
import com.bravivex.cloud.api.util.APIController;
import com.bravivex.cloud.database.entities.Session;
import com.bravivex.cloud.model.managers.ShipRelationManager;

import java.util.UUID;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ShipRelationController extends APIController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ShipRelationManager mShipRelations;

    @PostMapping(path = "/shiprelations")
    @ResponseBody
    public Object add(Session session, @RequestBody @Valid CreateShipRelation data, BindingResult binding) {
        ensureValidData(binding);
        return expectNotNull(mShipRelations.create(data.getCompanyId(), data.getShipId(), data.getType()));
    }

    @GetMapping(path = "/shiprelations")
    @ResponseBody
    public Object list(Session session) {
        // No null check is applied to the list; the manager's result is returned as it is.
        return mShipRelations.find();
    }

    @GetMapping(path = "/shiprelation/{id}")
    @ResponseBody
    public Object get(Session session, @PathVariable UUID id) {
        return expectNotNull(mShipRelations.get(id));
    }

    /**
     * Update reuses CreateShipRelation, so company id, ship id and type are all validated again,
     * exactly as on create.
     */
    @PutMapping(path = "/shiprelation/{id}")
    @ResponseBody
    public Object update(Session session, @PathVariable UUID id,
                         @RequestBody @Valid CreateShipRelation data, BindingResult binding) {
        ensureValidData(binding);
        return expectNotNull(mShipRelations.update(id, data.getCompanyId(), data.getShipId(), data.getType()));
    }

}
