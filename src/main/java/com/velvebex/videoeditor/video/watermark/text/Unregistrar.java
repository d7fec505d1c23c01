/*
 * Declares an empty interface with no methods in this package.
 */
package com.velvebex.videoeditor.video.watermark.text;

public interface Unregistrar {
}
