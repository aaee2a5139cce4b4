/*
 * Receives the dial position from RotatView as a fraction from 0 to 1.
 */
package com.zenlelor.library.view;

public interface RotatListener {
    void onRotate(RotatView rotatView, float percentage);
}
