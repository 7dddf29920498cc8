/*
 * After a two-second pause, and unless the slider has become active, calls clearDrawEnabled with
 * false, repaints the slider on the main canvas and refreshes a full-width band of the slider's
 * height.
 */
package app.book.view;

import misanix.Misanix;

final class SplashTimer implements Runnable {

    private ItemSlider slider;

    SplashTimer(ItemSlider slider) {
        this.slider = slider;
    }

    public final void run() {
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if (!slider.active) {
            ItemSlider.clearDrawEnabled(slider, false);
            slider.paint(Misanix.canvas);
            ItemSlider.getHost(slider).repaintRegion(0, 0, ItemSlider.getHost(slider).getViewWidth(),
                    ItemSlider.getSlider(slider).getHeight());
        }
    }
}
