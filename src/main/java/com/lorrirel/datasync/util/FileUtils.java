package com.lorrirel.datasync.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static file helpers. link, move and copy create the parent directories of dest first, and
 * report an IOException as a logged warning and a false result.
 */
public class FileUtils {

    private static final Logger logger = Logger.getLogger(FileUtils.class.getName());

    private FileUtils() {
    }

    /**
     * Deletes a file, or a directory with all its content. Symbolic links are deleted, not
     * followed. Returns true when nothing is left at that path, also when nothing was there.
     */
    public static boolean delete(File file) {
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            final File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
        return !Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS);
    }

    /** Creates dest as a hard link to source, replacing a file already there as move and copy do. */
    public static boolean link(File source, File dest) {
        try {
            createParentDirs(dest);
            Files.deleteIfExists(dest.toPath());
            Files.createLink(dest.toPath(), source.toPath());
            return true;
        } catch (IOException e) {
            logger.log(Level.WARNING, "Failed to link " + source + " to " + dest, e);
            return false;
        }
    }

    public static boolean move(File source, File dest) {
        try {
            createParentDirs(dest);
            Files.move(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            logger.log(Level.WARNING, "Failed to move " + source + " to " + dest, e);
            return false;
        }
    }

    public static boolean copy(File source, File dest) {
        try {
            createParentDirs(dest);
            Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            logger.log(Level.WARNING, "Failed to copy " + source + " to " + dest, e);
            return false;
        }
    }

    private static void createParentDirs(File dest) throws IOException {
        final File parent = dest.getAbsoluteFile().getParentFile();
        if (parent != null)
            Files.createDirectories(parent.toPath());
    }
}
