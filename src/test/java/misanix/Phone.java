package misanix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import ui.CaptionLabel;
import ui.Item;
import ui.ItemList;
import ui.ListItem;
import app.book.Book;
import app.book.view.MenuView;
import app.book.view.ReaderSurface;
import app.fb2.BookQueue;
import app.fb2.LibraryLoader;
import app.text.Dialog;

/**
 * Test helper: starts the real MIDlet in MicroEmulator (headless, in this JVM, memory RMS,
 * a temporary file system root) and drives it by key and pointer events, as a user does.
 * Each test class runs in its own JVM (Surefire forks), so it starts the phone once.
 */
public final class Phone {
	/** The phone's file system root {@code file:///e/}. */
	public static File e;

	/** Starts the phone with a screen of the given size and waits until the first menu shows. */
	public static void start(int width, int height, String... options) throws Exception {
		File home = File.createTempFile("phone", "");
		home.delete();
		e = new File(home, ".microemulator/filesystem/e");
		e.mkdirs();
		new File(home, ".microemulator/filesystem/c").mkdirs();
		System.setProperty("user.home", home.getPath());
		System.setProperty("java.awt.headless", "true");
		List<String> args = new ArrayList<String>(Arrays.asList("--usesystemclassloader", "--resizableDevice",
				"" + width, "" + height, "--impl", "org.microemu.cldc.file.FileSystem"));
		args.addAll(Arrays.asList(options));
		args.add("misanix.Misanix");
		org.microemu.app.Headless.main(args.toArray(new String[0]));
		until(MENU_SHOWN);
		settle();
	}

	/**
	 * Restarts the MIDlet in this JVM as the phone does: a new instance runs its start-up; the record
	 * stores stay, and so does the classes' static state.
	 */
	public static void restart() throws Exception {
		final Misanix old = Misanix.instance;
		MIDletBridge.getMIDletAccess(old).destroyApp(true);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		until(new Check() {
			public boolean ok() throws Exception {
				return Misanix.instance != old && MENU_SHOWN.ok();
			}
		});
		settle();
	}

	/**
	 * Starts this phone's home (started with {@code --rms file}) again as the README does, in a child
	 * JVM: MicroEmulator's MIDlet class loader and the start command's JVM options. Returns the
	 * entries of the first menu it shows, each with its subtitle.
	 */
	public static List<String> startAsReadme() throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				System.getProperty("phone.jvm"), "-Duser.home=" + System.getProperty("user.home"), "-Djava.awt.headless=true",
				"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), Phone.class.getName(),
				"--resizableDevice", "240", "320", "--impl", "org.microemu.cldc.file.FileSystem", "--rms", "file", "misanix.Misanix"));
		Process child = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), "UTF-8"));
		List<String> entries = new ArrayList<String>();
		for (String line = out.readLine(); line != null; line = out.readLine()) {
			if (line.startsWith("menu: ")) {
				entries.add(line.substring(6));
			}
		}
		child.waitFor();
		return entries;
	}

	/** In the child JVM of {@link #startAsReadme}: starts the phone, then prints its first menu, read through the MIDlet's own classes. */
	public static void main(String[] args) throws Exception {
		try {
			org.microemu.app.Headless.main(args);
			until(new Check() { public boolean ok() { return MIDletBridge.getCurrentMIDlet() != null; } });
			List<?> entries = (List<?>) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader()
					.loadClass(Phone.class.getName()).getMethod("menuEntries").invoke(null);
			PrintStream out = new PrintStream(System.out, true, "UTF-8");
			for (Object entry : entries) {
				out.println("menu: " + entry);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		System.exit(0);
	}

	/** In the child JVM, in the MIDlet's class loader: each entry of the first menu with its subtitle. */
	public static List<String> menuEntries() throws Exception {
		until(MENU_SHOWN);
		settle();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < menu().getCount(); i++) {
			Item item = menu().getItem(i);
			out.add(text(item) + (item instanceof ListItem ? ", " + field(item, "subtitle") : ""));
		}
		return out;
	}

	/** Writes a file under the phone's root {@code file:///e/}. */
	public static File file(String path, byte[] data) throws IOException {
		File f = new File(e, path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(Misanix.instance).getDisplayAccess();
	}

	public static void key(int code) throws Exception {
		display().keyPressed(code);
		display().keyReleased(code);
		settle();
	}

	public static void tap(int x, int y) throws Exception {
		display().pointerPressed(x, y);
		Thread.sleep(30);
		display().pointerReleased(x, y);
		settle();
	}

	public static void longPress(int x, int y) throws Exception {
		display().pointerPressed(x, y);
		Thread.sleep(1500);
		display().pointerReleased(x, y);
		settle();
	}

	public static void drag(int x, int y, int toX, int toY) throws Exception {
		display().pointerPressed(x, y);
		for (int i = 1; i <= 10; i++) {
			Thread.sleep(15);
			display().pointerDragged(x + (toX - x) * i / 10, y + (toY - y) * i / 10);
		}
		display().pointerReleased(toX, toY);
		settle();
	}

	/** Lets animations and background tasks run out. */
	public static void settle() throws InterruptedException {
		Thread.sleep(900);
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	/** A menu screen shows, holding its menu. */
	public static final Check MENU_SHOWN = new Check() {
		public boolean ok() throws Exception {
			return screen() instanceof MenuView && menu() != null;
		}
	};

	public static void until(Check check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				// the threads' stacks tell a slow phone from a stuck one
				for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
					System.err.println(t.getKey() + "\n\tat " + Arrays.toString(t.getValue()).replace(", ", "\n\tat "));
				}
				throw new AssertionError("timed out");
			}
			Thread.sleep(100);
		}
	}

	public static Object field(Object owner, String name) throws Exception {
		Class c = owner.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException ex) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static ReaderSurface screen() throws Exception {
		return Misanix.canvas == null ? null : (ReaderSurface) field(Misanix.canvas, "currentScreen");
	}

	public static ItemList menu() throws Exception {
		return (ItemList) field(screen(), "menu");
	}

	/** The visible text of each entry of the current menu: titles, captions, book lines. */
	public static List<String> titles() throws Exception {
		List<String> out = new ArrayList<String>();
		ItemList list = menu();
		for (int i = 0; i < list.getCount(); i++) {
			out.add(text(list.getItem(i)));
		}
		return out;
	}

	static String text(Item item) throws Exception {
		if (item instanceof ListItem) {
			return ((ListItem) item).getTitle();
		}
		if (item instanceof CaptionLabel) {
			return (String) field(item, "text");
		}
		return item.toString();
	}

	/** Index of the first entry whose text is the given one. */
	public static int indexOf(String title) throws Exception {
		return titles().indexOf(title);
	}

	/** Taps the entry with the given text, below the header, dragging the list until it is in view. */
	public static void open(String title) throws Exception {
		int i = indexOf(title);
		if (i < 0) {
			throw new AssertionError("no entry " + title + " in " + titles());
		}
		Item item = menu().getItem(i);
		int header = ((Integer) field(screen(), "headerHeight")).intValue();
		int bottom = header + ((javax.microedition.lcdui.Image) field(screen(), "backBuffer")).getHeight();
		for (int n = 0; n < 20 && header + item.getY() + item.getSlotHeight() / 2 + 4 > bottom; n++) {
			drag(10, bottom - 5, 10, bottom - 45);
		}
		for (int n = 0; n < 20 && item.getY() < 0; n++) {
			drag(10, header + 5, 10, header + 45);
		}
		tap(item.getWidth() / 2, header + item.getY() + item.getSlotHeight() / 2);
	}

	public static Dialog dialog() throws Exception {
		return (Dialog) field(screen(), "dialog");
	}

	/** The text lines of the open dialog, joined by new lines. */
	public static String dialogText() throws Exception {
		Vector lines = (Vector) field(dialog(), "lines");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			sb.append(lines.elementAt(i)).append('\n');
		}
		return sb.toString();
	}

	/** Writes a file and adds it to the library as the file system menu's "add" does; waits for its parse. */
	public static Book add(String name, byte[] data, String path) throws Exception {
		file(name, data);
		final Book book = new Book();
		book.setMode(0);
		book.title = name;
		book.setSourcePath(path != null ? path : "file:///e/" + name);
		LibraryLoader.instance.addBook(book);
		BookQueue.instance.addBook(book);
		until(new Check() { public boolean ok() { return book.getMode() != 0; } });
		Assert.assertEquals(1, book.getMode());
		return book;
	}

	/** Types into the open text box and presses its OK command. */
	public static void type(String text) throws Exception {
		TextBox box = (TextBox) display().getCurrent();
		box.setString(text);
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector list = (Vector) commands.invoke(box);
		for (int i = 0; i < list.size(); i++) {
			Command c = (Command) list.elementAt(i);
			if (c.getCommandType() == Command.OK) {
				display().commandAction(c, box);
			}
		}
		settle();
	}

	/** Calls a method of the program by name, for checks that no screen shows. */
	public static Object call(Object owner, String name) throws Exception {
		Method m = owner.getClass().getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(owner);
	}
}
