/*
 * Kinds of payload data; the JSON encoder picks each payload's encoding by this.
 */
package com.lorrirel.datasync.repository.record.payload;

public enum DataType {
    STRING,
    JSON,
    BINARY,
    FILE
}
