/*
 * Groups the field errors of a Spring BindingResult by field name, each field with the list of its
 * default messages.
 */
package com.bravivex.cloud.api.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

/**
 * The messages of each rejected field, by field name.
 */
public class ValidationErrors {

    /**
     * LinkedHashMap keeps the fields in the order their first error appears in the binding.
     */
    public final Map<String, List<String>> fields = new LinkedHashMap<>();

    public static ValidationErrors fromBinding(BindingResult binding) {
        ValidationErrors errors = new ValidationErrors();
        // A field rejected twice, for example an email that is both empty and malformed, gets both
        // messages in one list rather than two entries.
        for (FieldError error : binding.getFieldErrors()) {
            List<String> messages = errors.fields.get(error.getField());
            if (messages == null) {
                messages = new ArrayList<>();
                errors.fields.put(error.getField(), messages);
            }
            messages.add(error.getDefaultMessage());
        }
        return errors;
    }
}
