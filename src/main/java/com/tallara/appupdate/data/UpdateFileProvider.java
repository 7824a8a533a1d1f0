/*
 * Subclasses FileProvider without changes, giving the update module its own provider class.
 */
package com.tallara.appupdate.data;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
