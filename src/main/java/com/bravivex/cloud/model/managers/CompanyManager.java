/*
 * Company service that turns database company rows into model Company values. create stores a new
 * company together with an employment that links its legal user with the role "legal", which is
 * what lets the employee queries in CompanyRepo find the company for that user. find, get and
 * update only reach companies that employ the given user. fromData is the single mapping step,
 * copies id and name, and passes null through, so misses come back as null rather than exceptions.
 */
package com.bravivex.cloud.model.managers;

import com.bravivex.cloud.database.entities.Employment;
import com.bravivex.cloud.database.entities.User;
import com.bravivex.cloud.database.repos.CompanyRepo;
import com.bravivex.cloud.database.repos.EmploymentRepo;
import com.bravivex.cloud.model.entities.Company;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CompanyManager extends BaseManager {

    private final CompanyRepo mCompanyRepo;
    private final EmploymentRepo mEmploymentRepo;

    @Autowired
    public CompanyManager(CompanyRepo companyRepo, EmploymentRepo employmentRepo) {
        mCompanyRepo = companyRepo;
        mEmploymentRepo = employmentRepo;
    }

    /**
     * Both saves share one transaction, so a runtime failure while saving the employment also
     * rolls back the new company.
     */
    @Transactional
    public Company create(String name, UUID legalUserId) {
        User legalUserRef = getUserDataRef(legalUserId);
        com.bravivex.cloud.database.entities.Company companyData =
                com.bravivex.cloud.database.entities.Company.builder()
                .name(name)
                .legalUser(legalUserRef)
                .build();
        Employment employmentData = Employment.builder()
                .company(companyData)
                .user(legalUserRef)
                .role("legal")
                .build();
        // The company row is saved before the employment that refers to it.
        mCompanyRepo.save(companyData);
        mEmploymentRepo.save(employmentData);
        return fromData(companyData);
    }

    /**
     * The companies that employ the user.
     */
    public Collection<Company> find(UUID userId) {
        Collection<Company> companies = new ArrayList<>();
        // DISTINCT in the query means a user with several employments in one company still gets
        // that company once.
        for (com.bravivex.cloud.database.entities.Company data : mCompanyRepo.findByEmployee(userId)) {
            companies.add(fromData(data));
        }
        return companies;
    }

    /**
     * fromData maps null to null, so an unknown id, or a company that does not employ the user,
     * gives null rather than an exception.
     */
    public Company get(UUID id, UUID userId) {
        com.bravivex.cloud.database.entities.Company data = mCompanyRepo.findOneByEmployee(id, userId);
        return fromData(data);
    }

    /**
     * Null when no company has this id or it does not employ the user.
     */
    public Company update(UUID id, UUID userId, String name) {
        com.bravivex.cloud.database.entities.Company data = mCompanyRepo.findOneByEmployee(id, userId);
        if (data == null) return null;
        // The method declares no transaction of its own, so the new name is written by the
        // explicit save that follows.
        data.setName(name);
        mCompanyRepo.save(data);
        return fromData(data);
    }

    /**
     * Package-private mapper; returns null for null input, which is how get and update report an
     * unknown or foreign company.
     */
    Company fromData(com.bravivex.cloud.database.entities.Company data) {
        if (data == null) return null;
        return new Company(
                data.getId(),
                data.getName()
        );
    }
}
