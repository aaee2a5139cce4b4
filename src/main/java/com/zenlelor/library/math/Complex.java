/*
 * Mutable complex number with public real and imaginary parts, used by Fft.
 */
package com.zenlelor.library.math;

public final class Complex {
    public double real;
    public double imag;
    
    public Complex() {
        real = 0;
        imag = 0;
    }
    
    public Complex(double real) {
        this.real = real;
        this.imag = 0;
    }

    public final void reset() {
        real = 0;
        imag = 0;
    }

    /**
     * Rounds the modulus to an int; for example, (3, 4) gives 5.
     */
    public final int getMagnitude() {
        double magsq = real * real + imag * imag;
        return (int) Math.round(Math.sqrt(magsq));
    }
}
