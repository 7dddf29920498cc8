/*
 * Logging helper whose debug, trace and init do nothing. print writes the text to standard output,
 * and logError prints only the exception's stack trace, ignoring the text.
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

    public static void print(String text)
    {
        System.out.println(text);
    }

    public static void logError(String text, Exception error)
    {
        error.printStackTrace();
    }
}
