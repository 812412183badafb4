/*
 * Payload whose data is a File reference, not the file's content. The JSON encoder hands that file
 * to addFileAttachment rather than reading it inline.
 */
package com.lorrirel.datasync.repository.record.payload;

import com.lorrirel.datasync.repository.Metadata;

import java.io.File;

public class FilePayload extends Payload {
    private final File mData;

    FilePayload(Quality quality, File data, Metadata meta) {
        super(quality, meta);
        mData = data;
    }

    @Override
    public DataType getDataType() {
        return DataType.FILE;
    }

    public File getData() {
        return mData;
    }

    /**
     * The same payload, pointing at another file.
     */
    public FilePayload withFile(File file) {
        // Quality and metadata carry over, and this payload is left as it was.
        return new FilePayload(getQuality(), file, getMeta());
    }
}
