/*
 * Tracks the last screen orientation (0/5/3/6, 12345 = auto) applied through Misanix.canvas and
 * skips repeat calls for the same orientation unless override is set.
 */
package app.fb2;

import misanix.Misanix;

public final class Library
{
    // current level, -1 until set
    private int value = -1;

    /**
     * Set current level
     *
     * @param level value to set
     */
    public void setValue(int level)
    {
        setValue(level, false);
    }

    /**
     * Set current level
     *
     * @param level    value to set
     * @param override apply the value even if it is unchanged
     */
    public void setValue(int level, boolean override)
    {
        // value starts at -1, so the first call with any other level always goes through.
        if (level == value && !override) return;

        // 12345 is only stored, not applied
        if (level != 12345)
        {
            // rotate the screen
            Misanix.canvas.setRotation(level);
        }

        // set level in memory
        value = level;
    }
}
