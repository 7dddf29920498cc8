/*
 * Answers two yes/no questions about the phone from MIDP system properties and caches each answer
 * in a Boolean that stays null until first asked. Each cache is set to false before the property
 * is read. A failed probe therefore leaves the answer false, and the property is never read again.
 */
package app.text;

public final class Device
{
    private static Boolean nokiaUiCache = null;


    public static boolean hasNokiaUi()
    {
        if (nokiaUiCache == null)
        {
            Log.trace("Detecting freeHeight font support");
            nokiaUiCache = new Boolean(false);


            try
            {
                String nokiaUI = System.getProperty(
                    "com.nokia.mid.ui.version"
                );


                if (nokiaUI != null)
                {
                    // A version string that is not a number throws here, and the catch below keeps
                    // the answer false.
                    double version = Double.valueOf(nokiaUI).doubleValue();


                    // For example, version 1.1 stays false, while 1.2 or 2.0 gives true.
                    if (version >= 1.2)
                    {
                        nokiaUiCache = new Boolean(true);
                    }
                }
            }
            catch (Exception E)
            {
                Log.error("SpecificAPISupport.isNokiaUISupport", E);
            }
        }
        return nokiaUiCache.booleanValue();
    }

    private static Boolean nokiaDeviceCache = null;


    public static boolean isNokiaDevice()
    {
        if (nokiaDeviceCache == null)
        {
            Log.trace("Detecting is nokia device");
            nokiaDeviceCache = new Boolean(false);


            try
            {
                String platform = System.getProperty(
                    "microedition.platform"
                );


                // The match is a case-insensitive substring test. A null property throws here, and
                // the catch turns that into a false answer.
                if (platform.toLowerCase().indexOf("nokia") >= 0)
                {
                    Log.trace("It is Nokia device");
                    nokiaDeviceCache = new Boolean(true);
                }
            }
            catch (Exception E)
            {
                Log.error("isNokiaDevice", E);
            }
        }
        return nokiaDeviceCache.booleanValue();
    }
}
