/*
 * In-place radix-2 FFT over Complex values. The input is put into bit-reversed order by swapping
 * references, then log2(n) butterfly stages combine pairs using twiddle factors e^(-2πi m/span).
 * Results are not scaled by 1/n.
 */
package com.zenlelor.library.equalizer;

import com.zenlelor.library.math.Complex;

public final class Fft {
    private Complex twiddle = new Complex();
    private Complex scratch = new Complex();

    /**
     * n must be a power of two of at least 2 and no larger than data.length; with n below 2 the
     * stage loop does not stop.
     */
    public final void fft(Complex[] data, int n) {
        twiddle.reset();
        scratch.reset();
        int half = n / 2;
        int stages = 1;
        int size = n;
        // number of butterfly stages: log2(n)
        while (true) {
            // For n = 8, size halves to 4, 2 and 1, giving 3 stages.
            size /= 2;
            if (size == 1) {
                break;
            }
            stages++;
        }

        // bit-reversal reordering
        int j = half;
        // j holds the bit-reversed value of i, and only i < j swaps, so each pair swaps once. For
        // n = 8 this swaps slots 1 and 4, then 3 and 6.
        for (int i = 1; i <= n - 2; i++) {
            if (i < j) {
                scratch = data[j];
                data[j] = data[i];
                data[i] = scratch;
            }
            int k = half;
            while (j >= k) {
                j -= k;
                k /= 2;
            }
            j += k;
        }

        // butterflies
        for (int stage = 1; stage <= stages; stage++) {
            int span = (int) Math.pow(2.0, stage);
            int halfSpan = span / 2;
            for (int m = 0; m < halfSpan; m++) {
                float angle = 6.283185F / span;
                twiddle.real = Math.cos(m * angle);
                twiddle.imag = Math.sin(angle * m) * -1.0;
                // Each butterfly writes fresh Complex objects into both slots, so elements of data
                // are replaced rather than modified.
                for (int top = m; top < n; top += span) {
                    int bottom = top + halfSpan;
                    Complex lower = data[bottom];
                    Complex product = new Complex();
                    product.real = lower.real * twiddle.real - lower.imag * twiddle.imag;
                    product.imag = lower.real * twiddle.imag + lower.imag * twiddle.real;
                    scratch = product;
                    Complex upper = data[top];
                    Complex difference = new Complex();
                    difference.real = upper.real - scratch.real;
                    difference.imag = upper.imag - scratch.imag;
                    data[bottom] = difference;
                    Complex sum = new Complex();
                    sum.real = upper.real + scratch.real;
                    sum.imag = scratch.imag + upper.imag;
                    data[top] = sum;
                }
            }
        }
    }
}
