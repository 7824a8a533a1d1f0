/*
 * Declares one method, so a lambda fits; an empty list means no picture path was resolved.
 */
package com.common.route.photopick;

import java.util.List;

/**
 * Callback handed to the PhotoPickProvider pick calls; receives the file paths of the picked
 * pictures.
 */
public interface PhotoPickCallBack {
    void onPicked(List<String> paths);
}
