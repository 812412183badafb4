package com.lorrirel.datasync.repository.files;

import com.lorrirel.datasync.repository.InternalRepository;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.FilePayload;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Logger;

/**
 * Stores file payloads under one directory per realm. Paths come from the naming strategy, so the
 * same record id and quality always map to the same file.
 */
public class FileStorage {
    private static final Logger logger = Logger.getLogger(InternalRepository.class.getName());

    private final File mRealmDir;
    private final FileStorageNamingStrategy mNamingStrategy;
    // TODO use a centralized FS lock strategy for file operations which require to synchronize multiple steps!!

    public FileStorage(Realm realm, File rootDir, FileStorageNamingStrategy namingStrategy) {
        // TODO a FileStorage instance will be used by multiple Threads!

        mRealmDir = new File(rootDir, namingStrategy.getRealmDir(realm));
        // TODO verify: throws on invalid realm name like "..", does not leave rootDir!

        mNamingStrategy = namingStrategy;
    }
    /**
     * Stores each entry in input order and returns one result per input, in the same order. A
     * failure in one entry does not stop the later ones. Empty input gives an empty list.
     */
    public Collection<RecordWithPayloads> store(Collection<RecordWithPayloads> payloads, FileStorageOption option) {
        // TODO deduplicate!

        ArrayList<RecordWithPayloads> res = new ArrayList<>(payloads.size());
        // TODO single Lock implementation like advisory lock file!? only block if there is overlap in payloads!?

        for (RecordWithPayloads source : payloads) {
            RecordWithPayloads transfered = this.store(source, option);
            // returns a new entry with the updated file references

            // TODO note this operation is currently not atomic, if a put fails, following ones are still processed!

            res.add(transfered);
        }
        return res;
    }

    /**
     * Only payloads that were stored make it into the result, so a failed file payload is dropped
     * and the result can hold fewer qualities than the input. The full record is kept when
     * present, otherwise only its id.
     */
    public RecordWithPayloads store(RecordWithPayloads payloads, FileStorageOption option) {
        RecordId recordId = payloads.getRecordId();
        PayloadsByQuality res = PayloadsByQuality.none();
        for (Payload payload : payloads.getPayloads()) {
            Payload transfered = this.store(recordId, payload, option);
            if (transfered != null) {
                res = res.add(transfered);
            }
        }

        Record record = payloads.getRecord();
        return (record != null
                ? RecordWithPayloads.withRecord(record, res)
                : RecordWithPayloads.withRecordId(payloads.getRecordId(), res));
    }

    /**
     * Non-file payloads are returned unchanged. File payloads return a copy that points at the
     * stored file, or null when storing failed.
     */
    public Payload store(RecordId recordId, Payload payload, FileStorageOption option) {
        if (payload.isFilePayload()) {
            FilePayload filePayload = payload.asFilePayload();
            File source = filePayload.getData();

            // TODO optimize away if repoRoot is contained in sourceRoot, also support sufficient links!

            File dest = this.add(recordId, payload.getQuality(), source, option);
            if (dest != null) {
                return filePayload.withFile(dest);
            }
            logger.warning("Did fail to store payload, maybe roll back changes somehow? (recId=" + recordId
                    +", quality=" + payload.getQuality()
                    +", option=" + option +")");
            return null;
        }
        // not a file payload, nothing to store
        return payload;
    }

    /**
     * Returns the destination file, or null when the operation failed. A null option throws
     * NullPointerException from the switch.
     */
    public File add(RecordId recordId, Quality quality, File source, FileStorageOption option) {
        // TODO this method needs to lock somehow...
        //      must not overwrite a file that is locked...

        switch(option) {
            case LINK:
                return linkFile(recordId, quality, source);
            case MOVE:
                return moveFile(recordId, quality, source);
            case COPY:
                return copyFile(recordId, quality, source);
            default:
                throw new IllegalArgumentException("unsupported storage option: "+option);
        }
    }

    public boolean remove(RecordId recordId, Quality quality) {
        File file = getFileRef(recordId, quality);
        // TODO lock this file somehow, only this operation can be done

        return FileUtils.delete(file);
    }

    public boolean remove(RecordId recordId) {
        File patternFile = getFileRef(recordId, null);
        // TODO lock for recordId, remove only files for recordId

        logger.warning("Not implemented! delete files by pattern: "+patternFile);
        return false;
    }

    /**
     * Deletes the whole realm directory, and with it the files of every record in this realm.
     */
    public boolean removeAll() {
        return FileUtils.delete(mRealmDir);
    }


    private File linkFile(RecordId recordId, Quality quality, File source) {
        File dest = getFileRef(recordId, quality);

        // If the source already is the destination path, nothing is linked and the destination
        // counts as success. File.equals compares path names, not the files they resolve to.
        if (!dest.equals(source)) {
            return (FileUtils.link(source, dest) ? dest : null);
        }
        return dest; // source and dest are identical, do nothing.
    }

    private File moveFile(RecordId recordId, Quality quality, File source) {
        File dest = getFileRef(recordId, quality);

        if (!dest.equals(source)) {
            return (FileUtils.move(source, dest) ? dest : null);
        }
        return dest; // source and dest are identical, do nothing.
    }

    private File copyFile(RecordId recordId, Quality quality, File source) {
        File dest = getFileRef(recordId, quality);

        if (!dest.equals(source)) {
            return (FileUtils.copy(source, dest) ? dest : null);
        }
        return dest; // source and dest are identical, do nothing.
    }

    /**
     * A null quality is passed through to the naming strategy as is.
     */
    private File getFileRef(RecordId recordId, Quality quality) {
        return new File(mRealmDir, mNamingStrategy.getPayloadFilepath(recordId, quality));
    }

}
