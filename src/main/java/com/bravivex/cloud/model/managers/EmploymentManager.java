package com.bravivex.cloud.model.managers;

import com.bravivex.cloud.database.entities.Company;
import com.bravivex.cloud.database.entities.Employment;
import com.bravivex.cloud.database.entities.User;
import com.bravivex.cloud.database.repos.CompanyRepo;
import com.bravivex.cloud.database.repos.EmploymentRepo;
import com.bravivex.cloud.database.repos.UserRepo;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Employments have no model view, so the entities themselves are handed out.
 */
@Service
public class EmploymentManager extends BaseManager {

    private final EmploymentRepo mEmploymentRepo;
    private final CompanyRepo mCompanyRepo;
    private final UserRepo mUserRepo;

    @Autowired
    public EmploymentManager(EmploymentRepo employmentRepo, CompanyRepo companyRepo, UserRepo userRepo) {
        mEmploymentRepo = employmentRepo;
        mCompanyRepo = companyRepo;
        mUserRepo = userRepo;
    }

    /**
     * Null when the company or the user does not exist.
     */
    public Employment create(UUID companyId, UUID userId, String role) {
        return save(Employment.builder().build(), companyId, userId, role);
    }

    public Iterable<Employment> find() {
        return mEmploymentRepo.findAll();
    }

    /**
     * Null when no employment has this id.
     */
    public Employment get(UUID id) {
        return mEmploymentRepo.findOne(id);
    }

    /**
     * Null when the employment, the company or the user does not exist.
     */
    public Employment update(UUID id, UUID companyId, UUID userId, String role) {
        Employment data = mEmploymentRepo.findOne(id);
        return data != null ? save(data, companyId, userId, role) : null;
    }

    private Employment save(Employment data, UUID companyId, UUID userId, String role) {
        Company company = mCompanyRepo.findOne(companyId);
        User user = mUserRepo.findOne(userId);
        if (company == null || user == null) return null;
        data.setCompany(company);
        data.setUser(user);
        data.setRole(role);
        return mEmploymentRepo.save(data);
    }
}
