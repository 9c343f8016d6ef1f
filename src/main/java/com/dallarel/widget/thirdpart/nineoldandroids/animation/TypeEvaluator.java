/*
 * Maps a fraction between two typed values to an in-between value.
 */
package com.dallarel.widget.thirdpart.nineoldandroids.animation;

public interface TypeEvaluator<T> {
    public T evaluate(float fraction, T startValue, T endValue);
}
