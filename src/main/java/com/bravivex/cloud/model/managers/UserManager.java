/*
 * User service over UserRepo that maps database user rows to model User values through fromData.
 * find lists every user, get looks one up by id, and update rewrites both names and then saves.
 * Lookups and updates return null for an unknown id because fromData passes null through.
 */
package com.bravivex.cloud.model.managers;

import com.bravivex.cloud.database.repos.UserRepo;
import com.bravivex.cloud.model.entities.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserManager extends BaseManager {

    /**
     * Field injection, unlike the constructor injection of the other managers; the repository is
     * unset until Spring injects it.
     */
    @Autowired
    private UserRepo mUserRepo;

    public Collection<User> find() {
        Collection<User> users = new ArrayList<>();
        for (com.bravivex.cloud.database.entities.User data : mUserRepo.findAll()) {
            users.add(fromData(data));
        }
        return users;
    }

    public User get(UUID id) {
        com.bravivex.cloud.database.entities.User data = mUserRepo.findOne(id);
        return fromData(data);
    }

    /**
     * Sets both names. Null when no user has this id.
     */
    public User update(UUID id, String firstName, String lastName) {
        com.bravivex.cloud.database.entities.User data = mUserRepo.findOne(id);
        if (data == null) return null;
        data.setFirstName(firstName);
        data.setLastName(lastName);
        mUserRepo.save(data);
        return fromData(data);
    }

    /**
     * SessionManager also calls this to map an account's user; it copies id, email and both names.
     */
    User fromData(com.bravivex.cloud.database.entities.User data) {
        if (data == null) return null;
        return new User(
                data.getId(),
                data.getEmail(),
                data.getFirstName(),
                data.getLastName()
        );
    }
}
