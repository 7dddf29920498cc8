/*
 * Logging helper whose debug, trace and init do nothing. info writes the text to standard output,
 * error prints only the exception's stack trace, ignoring the text, and flush flushes standard output.
 */
package app.text;

public final class Log
{

    private static String debugFile = "misanix_debug.txt";

    public static boolean debugEnabled = false;

    public static void debug(String str)
    {
    }

    public static void trace(String text)
    {
    }

    public static void init()
    {
    }

    public static void info(String text)
    {
        System.out.println(text);
    }

    public static void error(String text, Exception error)
    {
        error.printStackTrace();
    }

    public static void flush()
    {
        System.out.flush();
    }
}
