/*
 * The user interface texts. Each language has a table /lang/<code>.txt (UTF-8, key=value lines,
 * '#' starts a comment, "\n" in a value is a line break). A text missing from the current table is
 * taken from the English one, and a key missing from both is shown as it is.
 */
package lang;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import app.fb2.AppState;
import app.text.Log;

public final class I18n
{
    private static final String DEFAULT_LANGUAGE = "en";

    private static String currentLanguage = DEFAULT_LANGUAGE;

    // texts of the current language
    private static Hashtable texts = new Hashtable();

    // English texts, loaded when first needed
    private static Hashtable englishTexts;

    /**
     * Applies the language stored in the settings, or English when none is stored or it has no table.
     */
    public static void init()
    {
        String code = AppState.instance.getConfig().language;
        Hashtable table = (code == null || code.length() == 0) ? null : load(code);
        if (table == null)
        {
            code = DEFAULT_LANGUAGE;
            table = load(code);
        }
        apply(code, table);
    }

    public static void setLanguage(String code)
    {
        apply(code, load(code));
    }

    private static void apply(String code, Hashtable table)
    {
        currentLanguage = code;
        texts = table != null ? table : new Hashtable();
    }

    public static String getCurrentLanguage()
    {
        return currentLanguage;
    }

    /**
     * @return the selectable languages, each a String[] {code, label}
     */
    public static Vector getLanguages()
    {
        Vector languages = new Vector();
        languages.addElement(new String[] {"en", "English"});
        languages.addElement(new String[] {"ru", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439"});
        languages.addElement(new String[] {"ua", "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430"});
        return languages;
    }

    /**
     * @return the language matching the phone's locale: ru, ua or en
     */
    public static String defaultLanguage()
    {
        String locale = System.getProperty("microedition.locale");
        if (locale == null)
        {
            return DEFAULT_LANGUAGE;
        }
        locale = locale.toLowerCase();
        if (locale.startsWith("ru"))
        {
            return "ru";
        }
        if (locale.startsWith("uk") || locale.startsWith("ua"))
        {
            return "ua";
        }
        return DEFAULT_LANGUAGE;
    }

    public static String get(String key)
    {
        String text = (String) texts.get(key);
        if (text == null)
        {
            if (englishTexts == null)
            {
                englishTexts = load(DEFAULT_LANGUAGE);
                if (englishTexts == null)
                {
                    englishTexts = new Hashtable();
                }
            }
            text = (String) englishTexts.get(key);
        }
        return text != null ? text : key;
    }

    /**
     * @return the text with "{0}" replaced by arg
     */
    public static String get(String key, String arg)
    {
        String text = get(key);
        int index = text.indexOf("{0}");
        if (index < 0)
        {
            return text;
        }
        return text.substring(0, index) + arg + text.substring(index + 3);
    }

    // Reads /lang/<code>.txt; null if there is no such table
    private static Hashtable load(String code)
    {
        InputStream in = I18n.class.getResourceAsStream("/lang/" + code + ".txt");
        if (in == null)
        {
            return null;
        }
        Hashtable table = new Hashtable();
        try
        {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer content = new StringBuffer();
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1)
            {
                content.append(buffer, 0, count);
            }
            reader.close();

            String all = content.toString();
            int start = 0;
            while (start < all.length())
            {
                int end = all.indexOf('\n', start);
                if (end < 0)
                {
                    end = all.length();
                }
                addLine(table, all.substring(start, end));
                start = end + 1;
            }
        }
        catch (IOException e)
        {
            Log.error("I18n.load " + code, e);
        }
        return table;
    }

    private static void addLine(Hashtable table, String line)
    {
        if (line.length() > 0 && line.charAt(0) == '\uFEFF')
        {
            line = line.substring(1);
        }
        if (line.endsWith("\r"))
        {
            line = line.substring(0, line.length() - 1);
        }
        int eq = line.indexOf('=');
        if (line.startsWith("#") || eq <= 0)
        {
            return;
        }
        String key = line.substring(0, eq).trim();
        String value = line.substring(eq + 1);
        StringBuffer text = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length())
            {
                char next = value.charAt(++i);
                text.append(next == 'n' ? '\n' : next);
            }
            else
            {
                text.append(c);
            }
        }
        table.put(key, text.toString());
    }
}
