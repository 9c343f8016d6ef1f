/*
 * Linearly interpolates between two numbers as floats; fractions outside 0 to 1 extrapolate past
 * the ends.
 */
package com.dallarel.widget.thirdpart.nineoldandroids.animation;

public class FloatEvaluator implements TypeEvaluator<Number> {
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
