/*
 * Maps time 0..1 through (1 - cos(πt)) / 2, slow at both ends: 0.5 gives 0.5, and 0.25 gives about
 * 0.146.
 */
package ru.branedor.presentation.util;

import android.view.animation.Interpolator;

/**
 * Eases in and out along half a cosine wave.
 */
public class CosineInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (1 - Math.cos(Math.PI * input)) / 2;
    }
}
