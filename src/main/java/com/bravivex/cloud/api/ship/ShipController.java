/*
 * REST endpoints that create, list, read and update ships, each handing the work to ShipManager.
 * Create and update check the validated CreateShip body, then pass its name and IMO to the
 * manager. Get and update run the manager's result through expectNotNull, turning a null into a
 * 404.
 */
package com.bravivex.cloud.api.ship;

import com.bravivex.cloud.api.ship.requests.CreateShip;
import com.bravivex.cloud.api.util.APIController;
import com.bravivex.cloud.database.entities.Session;
import com.bravivex.cloud.model.managers.ShipManager;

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
public class ShipController extends APIController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ShipManager mShips;

    @PostMapping(path = "/ships")
    @ResponseBody
    public Object add(Session session, @RequestBody @Valid CreateShip data, BindingResult binding) {
        ensureValidData(binding);
        // Unlike the other write endpoints in this API, create returns the manager's result
        // without expectNotNull, so a null is not turned into a 404.
        return mShips.create(data.getName(), data.getImo());
    }

    @GetMapping(path = "/ships")
    @ResponseBody
    public Object list(Session session) {
        // The list is returned as the manager gives it, with no null check.
        return mShips.find();
    }

    @GetMapping(path = "/ship/{id}")
    @ResponseBody
    public Object get(Session session, @PathVariable UUID id) {
        return expectNotNull(mShips.get(id));
    }

    /**
     * Update takes the same CreateShip body as create, so name and IMO must both pass validation
     * again.
     */
    @PutMapping(path = "/ship/{id}")
    @ResponseBody
    public Object update(Session session, @PathVariable UUID id,
                         @RequestBody @Valid CreateShip data, BindingResult binding) {
        ensureValidData(binding);
        return expectNotNull(mShips.update(id, data.getName(), data.getImo()));
    }

}
