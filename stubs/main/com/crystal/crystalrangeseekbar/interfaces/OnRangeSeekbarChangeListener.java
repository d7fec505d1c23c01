/* Stand-in for crystalrangeseekbar (not served by Maven Central): told of every change of the range. */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
