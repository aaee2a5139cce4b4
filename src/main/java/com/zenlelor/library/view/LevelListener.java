/*
 * Receives each VerticalBar level update as a 0 to 1 fraction, and whether touch caused it.
 */
package com.zenlelor.library.view;

public interface LevelListener {
    void onLevelChanged(VerticalBar verticalBar, boolean fromUser, float percentage, boolean stepChanged);
}
