/*
 * Contract of a download task: the set methods return the task itself so calls can be chained, and
 * one setPath variant takes a flag that marks the path as a directory rather than a file.
 */
package com.common.net.filedownload;

import java.util.HashMap;

/**
 * What a download task holds: url, tag, where it is saved, its headers and state.
 */
public interface BaseDownloadTaskIml {

    String getUrl();

    String getTag();

    String getFilename();

    DownloadStatus getDownloadStatus();

    HashMap<String, String> getHeaders();

    String getPath();

    boolean isPathAsDirectory();

    int getId();

    BaseDownloadTaskIml setTag(String tag);

    BaseDownloadTaskIml setFileName(String filename);

    BaseDownloadTaskIml setPath(String path);

    BaseDownloadTaskIml setPath(String path, boolean pathAsDirectory);

    BaseDownloadTaskIml addHeader(String key, String value);
}
