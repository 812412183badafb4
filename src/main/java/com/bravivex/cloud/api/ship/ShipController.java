package com.bravivex.cloud.api.ship;

import com.bravivex.cloud.api.util.APIController;
import com.bravivex.cloud.database.entities.Session;

import java.util.ArrayList;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ShipController extends APIController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @PostMapping(path = "/ships")
    @ResponseBody
    public Object add(Session session) {
        return new Object();
    }

    @GetMapping(path = "/ships")
    @ResponseBody
    public Object list(Session session) {
        return new ArrayList<>();
    }

    @GetMapping(path = "/ship/{id}")
    @ResponseBody
    public Object get(Session session, @PathVariable UUID id) {
        return new Object();
    }

    @PutMapping(path = "/ship/{id}")
    @ResponseBody
    public Object update(Session session, @PathVariable UUID id) {
        return new Object();
    }

}
