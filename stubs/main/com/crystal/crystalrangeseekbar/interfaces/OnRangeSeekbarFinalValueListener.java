/* Stand-in for crystalrangeseekbar (not served by Maven Central): told of the range when a drag ends. */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
