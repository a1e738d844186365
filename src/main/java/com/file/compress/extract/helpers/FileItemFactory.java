/*
 * Turns a path into a FileItem by reading the file system once: whether it is a folder, how many
 * entries it holds, its length and how its name ends.
 */
package com.file.compress.extract.helpers;

import com.file.compress.extract.model.FileItem;

import java.io.File;

public class FileItemFactory {

    private static final String[] archiveExtensions = {".7z", ".zip", ".rar"};

    /**
     * A folder is folderFull or folderEmpty by its entries, a file with an archive ending is
     * filearchive, and any other file is fileDefault. The item starts unchecked.
     */
    public static FileItem fromPath(String path) {
        File file = new File(path);
        // list() can give null for an unreadable folder; subCount then stays 0, so such a folder
        // is typed folderEmpty.
        String[] children = file.isDirectory() ? file.list() : null;
        int subCount = children != null ? children.length : 0;
        FileItem.FileType type = FileItem.FileType.fileDefault;
        if (file.isDirectory()) {
            type = subCount > 0 ? FileItem.FileType.folderFull : FileItem.FileType.folderEmpty;
        } else {
            for (String extension : archiveExtensions) {
                // Compares the lower-cased name, so BACKUP.ZIP counts as an archive, while
                // a.tar.gz matches none of the three endings and stays fileDefault.
                if (file.getName().toLowerCase().endsWith(extension)) {
                    type = FileItem.FileType.filearchive;
                }
            }
        }
        // For a folder, length() is whatever the file system reports, not the total of its
        // entries.
        return new FileItem(file.getName(), file.getPath(), file.length(), file.isDirectory(), subCount, type);
    }
}
