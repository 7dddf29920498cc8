package app.book.view;

import misanix.Misanix;

final class SplashTimer implements Runnable {

    private ItemSlider splash;

    SplashTimer(ItemSlider splash) {
        this.splash = splash;
    }

    public final void run() {
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if (!splash.active) {
            ItemSlider.clearDrawEnabled(splash, false);
            splash.paint(Misanix.canvas);
            ItemSlider.getHost(splash).repaintRegion(0, 0, ItemSlider.getHost(splash).getViewWidth(),
                    ItemSlider.getSlider(splash).getHeight());
        }
    }
}
