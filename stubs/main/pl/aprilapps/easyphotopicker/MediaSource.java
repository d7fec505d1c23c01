/* Stand-in for EasyImage (pl.aprilapps.easyphotopicker, not served by Maven Central): where a picked file came from. */
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    GALLERY
}
