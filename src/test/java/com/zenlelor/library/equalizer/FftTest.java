/*
 * Checks Fft on a pure sine: its energy must appear in its own bin and the mirror bin, and not in
 * an unrelated bin.
 */
package com.zenlelor.library.equalizer;

import static org.junit.Assert.assertEquals;

import com.zenlelor.library.math.Complex;

import org.junit.Test;

public class FftTest {
    @Test
    public void aSineShowsItsFullMagnitudeInItsOwnBin() {
        // 8 cycles of amplitude 100 over 64 samples: bin 8 holds 100 * 64 / 2 = 3200.
        Complex[] data = new Complex[64];
        for (int i = 0; i < data.length; i++) {
            data[i] = new Complex(100 * Math.sin(2 * Math.PI * 8 * i / 64));
        }
        // The transform writes its results back into data, which the checks then read.
        new Fft().fft(data, 64);

        assertEquals(3200, data[8].getMagnitude());
        // For real input, bin 64 - 8 = 56 mirrors bin 8 with the same magnitude.
        assertEquals(3200, data[56].getMagnitude());
        // Bin 3 holds no component of the sine, so it must come out as zero.
        assertEquals(0, data[3].getMagnitude());
    }
}
