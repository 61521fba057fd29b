/*
 * Adds nothing to FileProvider, so it serves files exactly like its base class.
 */
package com.ixrovo.ehiscrowdPackage.ybkj;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
