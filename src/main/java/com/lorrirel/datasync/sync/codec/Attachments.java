/*
 * Holds the files and byte arrays that travel alongside an encoded message, each addressed by its
 * position in its own list. Instances come from three factories: a mutable pair of array lists for
 * building attachments up, one shared empty instance, and an unmodifiable view over lists the
 * caller supplies.
 */
package com.lorrirel.datasync.sync.codec;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Attachments {

    /**
     * Shared empty instance whose lists are unmodifiable, so any add on it throws
     * UnsupportedOperationException.
     */
    private static final Attachments NONE = new Attachments(
            Collections.unmodifiableList(Collections.<File>emptyList()),
            Collections.unmodifiableList(Collections.<byte[]>emptyList()));


    private List<File> mFiles;
    private List<byte[]> mBinaries;

    private Attachments(List<File> files, List<byte[]> binaries) {
        mFiles = files;
        mBinaries = binaries;
    }

    /**
     * Backed by fresh ArrayLists, so callers may add to the lists returned by getFiles and
     * getBinaries.
     */
    public static Attachments mutable() {
        return new Attachments(new ArrayList<File>(), new ArrayList<byte[]>());
    }

    public static Attachments none() {
        return NONE;
    }

    /**
     * Two empty lists collapse to the shared NONE instance, so identity checks against none() also
     * match. Otherwise the given lists are wrapped as unmodifiable views, not copied.
     */
    public static Attachments immutable(List<File> files, List<byte[]> binaries) {
        if (files.isEmpty() && binaries.isEmpty()) {
            return NONE;
        }
        return new Attachments(Collections.unmodifiableList(files),
                Collections.unmodifiableList(binaries));
    }

    public boolean isEmpty() {
        return mBinaries.isEmpty() && mFiles.isEmpty();
    }

    public List<File> getFiles() {
        return mFiles;
    }

    public List<byte[]> getBinaries() {
        return mBinaries;
    }

    /**
     * The bounds check gives a message that names the missing index. For example, index 2 on a
     * list of two files throws.
     */
    public File getFile(int index) {
        if (index < 0 || index >= mFiles.size()) {
            throw new IndexOutOfBoundsException("Missing attachment file with index: " + index);
        }
        return mFiles.get(index);
    }

    public byte[] getBinary(int index) {
        if (index < 0 || index >= mBinaries.size()) {
            throw new IndexOutOfBoundsException("Missing attachment binary with index: " + index);
        }
        return mBinaries.get(index);
    }

}
