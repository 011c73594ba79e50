// Stand-in for the watch library (com.jieli, not served): a file in the watch's FAT file system.
package com.jieli.jl_fatfs.model;

public class FatFile {
    private final String path;

    public FatFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
