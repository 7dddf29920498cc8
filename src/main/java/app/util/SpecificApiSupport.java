/*
 * Answers device capability questions once per run and caches each answer in a static Boolean.
 * Only the UI version check reads anything from the device; the other checks set false on their
 * first call and keep returning it.
 */
package app.util;

import app.text.Log;

/** Detects additional api support on device. */
public final class SpecificApiSupport {

    /**
     * null means not yet checked; the wrapper type lets an unchecked state sit beside true and
     * false.
     */
    private static Boolean nokiaUiSupport = null;  //nokia UI	
    private static Boolean samsungDevice  = null;	
    private static Boolean samsungPhone   = null;	
    private static Boolean accelSupport   = null;	
    private static Boolean tactileSupport = null;

    /** Returns <code>true</code> if Nokia UI actual and supported. */
    public static boolean isNokiaUiSupport() {
        if (null == nokiaUiSupport) {
            Log.info("Detecting freeHeight font support");
            // false is stored before probing, so a missing property or a failed parse is also
            // cached as false.
            nokiaUiSupport = new Boolean(false);
            try {
                final String nuiVer = System.getProperty("com.nokia.mid.ui.version");
                if (nuiVer != null) {
                    // The property is parsed as a number: "1.4" gives true and "1.1" gives false.
                    // A value that does not parse throws, is logged and leaves false.
                    final double ver = Double.valueOf(nuiVer).doubleValue();
                    if (ver >= 1.2) {  //supports FreeHeight font
                        nokiaUiSupport = new Boolean(true);
                    }
                }
            } catch (Exception ex) {
                Log.error("SpecificAPISupport.isNokiaUISupport", ex);
            }
        }
        return nokiaUiSupport.booleanValue();
    }

    /** Checks if present samsung MID. */
    public static boolean isSamsungDevice() {  
        if (null == samsungDevice) {
            Log.info("Detecting is samsung device");
            samsungDevice = new Boolean(false);
        }
        return samsungDevice.booleanValue();
    }
    

    /** Checks if present samsung Phone. */
    public static boolean isSamsungPhone() { 
        if (null == samsungPhone) {
            Log.info("Detecting is samsung device");
            samsungPhone = new Boolean(false);
        }
        return samsungPhone.booleanValue();
    }


    /** Checks for accel support. */
    public static boolean isAccelSupported() { 
        if (null == accelSupport) {
            Log.info("Detecting for accselSupport");
            accelSupport = new Boolean(false);
        }
        return accelSupport.booleanValue();
    }


    /** Checks for tactile feedback. */
    public static boolean isTactileFeedback() {
        if (null == tactileSupport) {
            Log.info("Detecting for tactileFeedback");
            tactileSupport = new Boolean(false);
        }
        return tactileSupport.booleanValue();
    }
}
