/*
 * Exposes one debug endpoint that seeds data-sync realms with string records. addRecords writes
 * three records into one realm and one into another, each through addRecord. addRecord opens a
 * writable repository for the realm and appends a record tagged with two fixed channels. The
 * injected DataSyncService supplies both the repository and the clock used for the record time.
 */
package com.bravivex.cloud.api.debug;

import com.bravivex.cloud.api.util.APIController;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.WritableRepository;
import com.lorrirel.datasync.repository.files.FileStorageOption;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.util.CollectionUtils;
import com.lorrirel.datasync_springboot.DataSyncService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Served only where the "debug" profile is active, as it writes into the realms without signing in.
 */
@Controller
@Profile("debug")
public class DebugController extends APIController {

    @Autowired
    private DataSyncService dataSync;

    /**
     * The three records for the first realm are written one after another, A, then B, then C,
     * before the single record for the second realm.
     */
    @RequestMapping(path = "/debug/addrecords")
    @ResponseBody
    public String addRecords() {
        addRecord("foobar/123", "A");
        addRecord("foobar/123", "B");
        addRecord("foobar/123", "C");

        addRecord("baz/567", "here another string");

        return "OK";
    }

    /**
     * Builds each record with no metadata and one medium-quality string payload, timestamped with
     * the syncedTime of the service's clock.
     */
    private void addRecord(String realmName, String data) {
        Realm realm = Realm.withName(realmName);

        // A writable repository is requested on every call, so each added record gets its own
        // writer for the named realm.
        WritableRepository ds = dataSync.getDataSync().write(realm);

        ds.newRecord(
                CollectionUtils.asSet(
                        Channel.withName("baz"),
                        Channel.withName("boing")
                ),
                dataSync.getClock().syncedTime(),
                Metadata.none(),
                PayloadsByQuality.one(Payload.string(Quality.MEDIUM, data, Metadata.none())),
                FileStorageOption.MOVE);
    }

}
