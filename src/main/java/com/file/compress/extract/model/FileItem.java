/*
 * Holds one listing entry. Every field except checked is fixed by the constructor. checked starts
 * false and is the only state callers change afterwards, through setChecked.
 */
package com.file.compress.extract.model;

/**
 * One file or folder of a listing, as FileItemFactory reads it from storage.
 */
public class FileItem {

    /**
     * FeaturesTest expects folderFull and folderEmpty rows to show different folder icons and a
     * .zip archive to show the rar drawable.
     */
    public enum FileType {
        fileDefault, folderFull, folderEmpty, filearchive
    }

    private String name;
    private String path;
    /**
     * Length in bytes from File.length(); FeaturesTest expects 2000 to appear as "2.00 kB".
     */
    private long size;
    private boolean directory;
    /**
     * Entry count for a folder, always 0 for a plain file; a folder with two files is shown as "2
     * items".
     */
    private int subCount;
    private FileType type;
    private boolean checked;

    public FileItem(String name, String path, long size, boolean directory, int subCount, FileType type) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.directory = directory;
        this.subCount = subCount;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory() {
        return directory;
    }

    public int getSubCount() {
        return subCount;
    }

    public FileType getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
