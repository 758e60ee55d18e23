/*
 * Stands in for Qiniu's UploadOptions (com.qiniu.android.storage). A plain stand-in written for this
 * app, which only ever passes null.
 */
package com.qiniu.android.storage;

public class UploadOptions {
}
