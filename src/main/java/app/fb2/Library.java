/*
 * Tracks the last screen orientation (0/5/3/6, 12345 = auto) applied through Misanix.canvas and
 * skips repeat calls for the same orientation unless override is set.
 */
package app.fb2;

import misanix.Misanix;

public final class Library
{
    // current rotation, -1 until set
    private int rotation = -1;

    /**
     * Set current rotation
     *
     * @param rotation value to set
     */
    public void setRotation(int rotation)
    {
        setRotation(rotation, false);
    }

    /**
     * Set current rotation
     *
     * @param rotation value to set
     * @param override apply the value even if it is unchanged
     */
    public void setRotation(int rotation, boolean override)
    {
        // rotation starts at -1, so the first call with any other value always goes through.
        if (rotation == this.rotation && !override) return;

        // 12345 is only stored, not applied
        if (rotation != 12345)
        {
            // rotate the screen
            Misanix.canvas.setRotation(rotation);
        }

        // set rotation in memory
        this.rotation = rotation;
    }
}
