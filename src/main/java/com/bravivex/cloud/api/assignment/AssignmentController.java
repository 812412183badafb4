package com.bravivex.cloud.api.assignment;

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
public class AssignmentController extends APIController {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @PostMapping(path = "/assignments")
    @ResponseBody
    public Object add(Session session) {
        return new Object();
    }

    @GetMapping(path = "/assignments")
    @ResponseBody
    public Object list(Session session) {
        return new ArrayList<>();
    }

    @GetMapping(path = "/assignment/{id}")
    @ResponseBody
    public Object get(Session session, @PathVariable UUID id) {
        return new Object();
    }

    @PutMapping(path = "/assignment/{id}")
    @ResponseBody
    public Object update(Session session, @PathVariable UUID id) {
        return new Object();
    }

}
