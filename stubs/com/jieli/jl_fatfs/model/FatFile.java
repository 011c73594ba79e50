// Stand-in for the watch library (com.jieli, not served): a file in the watch's FAT file system.
package com.jieli.jl_fatfs.model;

public class FatFile {
}
