/*
 * Checks where FileStorage places payload files and what the MOVE, COPY and LINK options do to the
 * source file. Sources are small text files in a JUnit temporary folder, and every add uses one
 * record id with a different quality, except the relink, which reuses HIGH. A second test checks
 * that a realm named ".." still yields a folder directly under the root.
 */
package com.lorrirel.datasync.repository;

import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.files.DefaultFileStorageNamingStrategy;
import com.lorrirel.datasync.repository.files.FileStorage;
import com.lorrirel.datasync.repository.files.FileStorageOption;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.payload.Quality;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileStorageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One record id serves every add in both tests.
     */
    private final RecordId mRecordId = new RecordId(PeerId.random(), 1);

    private File source(String content) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void moveCopyAndLinkPlaceTheFileInTheRealmFolder() throws Exception {
        File root = tmp.newFolder("root");
        // The realm name contains a slash; it ends up as the single folder "foobar%2F123" directly
        // under the root, not as nested folders.
        FileStorage storage = new FileStorage(Realm.withName("foobar/123"), root, new DefaultFileStorageNamingStrategy());

        File moved = source("m");
        File dest = storage.add(mRecordId, Quality.LOW, moved, FileStorageOption.MOVE);
        // MOVE removes the source, while COPY below keeps it.
        assertFalse(moved.exists());
        assertEquals("m", read(dest));
        assertEquals(new File(root, "foobar%2F123"), dest.getParentFile());

        File copied = source("c");
        dest = storage.add(mRecordId, Quality.MEDIUM, copied, FileStorageOption.COPY);
        assertTrue(copied.exists());
        assertEquals("c", read(dest));

        File linked = source("l");
        dest = storage.add(mRecordId, Quality.HIGH, linked, FileStorageOption.LINK);
        // LINK leaves source and destination as the same file, so later writes through either path
        // show in both.
        assertTrue(Files.isSameFile(linked.toPath(), dest.toPath()));
        // Linking again onto the stored file replaces it, as moving and copying do.
        File relinked = source("l2");
        // The HIGH slot keeps the same destination path, now pointing at the new source.
        assertEquals(dest, storage.add(mRecordId, Quality.HIGH, relinked, FileStorageOption.LINK));
        assertTrue(Files.isSameFile(relinked.toPath(), dest.toPath()));

        // removeAll deletes the stored files, but the source "l" outside the root is left in
        // place.
        assertTrue(storage.removeAll());
        assertFalse(dest.exists());
        assertTrue(linked.exists());
    }

    @Test
    public void realmNamesStayInsideTheRoot() throws Exception {
        File root = tmp.newFolder("root");
        FileStorage storage = new FileStorage(Realm.withName(".."), root, new DefaultFileStorageNamingStrategy());
        File dest = storage.add(mRecordId, Quality.LOW, source("x"), FileStorageOption.MOVE);
        // The realm folder's parent is the root itself, so ".." is used as a plain folder name
        // rather than climbing out of the root.
        assertEquals(root, dest.getParentFile().getParentFile());
    }
}
