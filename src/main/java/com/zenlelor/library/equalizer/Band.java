/*
 * Holds five equalizer gain levels plus the string resource that names them.
 */
package com.zenlelor.library.equalizer;

public final class Band {
    private final short[] levels = new short[5];
    public int labelResId;

    public final void setLevel(int index, int level) {
        levels[index] = (short) level;
    }

    /**
     * Copies the values, not the array; the source needs at least five entries.
     */
    public final void setLevels(short[] levels) {
        for (int i = 0; i < this.levels.length; i++) {
            this.levels[i] = levels[i];
        }
    }

    /**
     * Returns the live array, so writes to it change this band.
     */
    public final short[] getLevels() {
        return levels;
    }
}
