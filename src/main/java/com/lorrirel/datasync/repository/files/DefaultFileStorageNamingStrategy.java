package com.lorrirel.datasync.repository.files;

import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.payload.Quality;

import java.nio.charset.StandardCharsets;

/**
 * A realm gets one folder right under the root: every UTF-8 byte of its name other than an ASCII
 * letter, digit, '-' or '_' is written as '%' and its hex code, so "foobar/123" gives
 * "foobar%2F123" and ".." gives "%2E%2E". Payload files are named peer_number_quality.
 */
public class DefaultFileStorageNamingStrategy implements FileStorageNamingStrategy {

    @Override
    public String getRealmDir(Realm realm) {
        StringBuilder dir = new StringBuilder();
        for (byte b : realm.getName().getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xFF);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_') {
                dir.append(c);
            } else {
                dir.append('%').append(String.format("%02X", (int) c));
            }
        }
        return dir.toString();
    }

    @Override
    public String getPayloadFilepath(RecordId recordId, Quality quality) {
        String qualityName = quality != null ? quality.name().toLowerCase() : "*";
        return recordId.getCreatingPeer() + "_" + recordId.getRecordNumber() + "_" + qualityName;
    }
}
