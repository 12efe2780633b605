package net.ixnetro.rof.dsc;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.ixnetro.rof.dsc.ui.JStatusPanel;

import org.apache.commons.io.FileUtils;

/**
 * Starts the program through its main method on a copy of the stand-in base dir, with the
 * preferences in a temporary folder, and finds and works its components as a user would.
 */
public class ProgramDriver
{
	static
	{
		try
		{
			System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public final File baseDir;
	public final File config;

	/**
	 * Closes the windows of an earlier start, clears the preferences, copies the stand-in base
	 * dir, stores it as the base dir and starts the program.
	 */
	public ProgramDriver() throws Exception
	{
		onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		preferences().removeNode();
		baseDir = Files.createTempDirectory("base").toFile();
		FileUtils.copyDirectory(new File("stubs/basedir"), baseDir);
		config = new File(baseDir, "data/dedicated_config.sds");
		preferences().put("RofBaseDir", baseDir.getAbsolutePath());
		start();
	}

	public static Preferences preferences()
	{
		return Preferences.userRoot().node("net/ixnetro/rof/dsc");
	}

	/**
	 * Starts the program again, keeping the preferences.
	 */
	public void start() throws Exception
	{
		DServerConfigurator.main(new String[0]);
		idle();
	}

	public JFrame frame()
	{
		Frame[] frames = Frame.getFrames();
		for (int i = frames.length - 1; i >= 0; i--)
			if (frames[i] instanceof JFrame && frames[i].isShowing())
				return (JFrame) frames[i];
		throw new AssertionError("no window shows");
	}

	public <T> List<T> findAll(Container root, Class<T> type, Predicate<T> test)
	{
		List<T> found = new ArrayList<T>();
		List<Component> children = new ArrayList<Component>(Arrays.asList(root.getComponents()));
		if (root instanceof JMenu)
			children.addAll(Arrays.asList(((JMenu) root).getMenuComponents()));
		for (Component child : children)
		{
			if (type.isInstance(child) && test.test(type.cast(child)))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type, test));
		}
		return found;
	}

	public <T> T find(Class<T> type, Predicate<T> test)
	{
		List<T> found = findAll(frame(), type, test);
		if (found.isEmpty())
			fail("no " + type.getSimpleName() + " found");
		return found.get(0);
	}

	/**
	 * A button, check box or menu item by its text or, for icon-only buttons, its tooltip.
	 */
	public AbstractButton button(String text)
	{
		return find(AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
	}

	public void click(String text) throws Exception
	{
		AbstractButton button = button(text);
		onEdt(button::doClick);
	}

	/**
	 * Clicks without waiting, for a click that opens a modal dialog.
	 */
	public void clickLater(String text)
	{
		SwingUtilities.invokeLater(button(text)::doClick);
	}

	public JDialog dialog(String title) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
					return (JDialog) window;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog \"" + title + "\"");
	}

	/**
	 * Approves the file in the file chooser of the dialog with that title.
	 */
	public JFileChooser choose(String title, File file) throws Exception
	{
		return choose(title, file, true);
	}

	/**
	 * Selects the file in the file chooser of the dialog with that title, then approves or
	 * cancels.
	 */
	public JFileChooser choose(String title, File file, boolean approve) throws Exception
	{
		JFileChooser chooser = findAll(dialog(title), JFileChooser.class, c -> true).get(0);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			if (approve)
				chooser.approveSelection();
			else
				chooser.cancelSelection();
		});
		idle();
		return chooser;
	}

	/**
	 * Presses the button with that text in the option pane of the dialog with that title.
	 */
	public void answer(String title, String buttonText) throws Exception
	{
		JOptionPane pane = findAll(dialog(title), JOptionPane.class, p -> true).get(0);
		AbstractButton button = findAll(pane, AbstractButton.class, b -> buttonText.equals(b.getText())).get(0);
		onEdt(button::doClick);
		idle();
	}

	/**
	 * The menu titles, then the tab titles.
	 */
	public List<String> titles()
	{
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < frame().getJMenuBar().getMenuCount(); i++)
			titles.add(frame().getJMenuBar().getMenu(i).getText());
		JTabbedPane tabs = find(JTabbedPane.class, t -> true);
		for (int i = 0; i < tabs.getTabCount(); i++)
			titles.add(tabs.getTitleAt(i));
		return titles;
	}

	public String message()
	{
		return statusLabels().get(0).getText();
	}

	public String status()
	{
		return statusLabels().get(1).getText();
	}

	private List<JLabel> statusLabels()
	{
		return findAll(find(JStatusPanel.class, p -> true), JLabel.class, l -> true);
	}

	/**
	 * Clicks File > Save and reads back the settings of the written config, in file order.
	 */
	public Map<String, String> save() throws Exception
	{
		click("Save");
		Map<String, String> settings = new LinkedHashMap<String, String>();
		for (String line : Files.readAllLines(config.toPath()))
			if (line.contains("=") && !line.startsWith("\t"))
				settings.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		return settings;
	}

	public static void onEdt(Runnable runnable) throws Exception
	{
		try
		{
			SwingUtilities.invokeAndWait(runnable);
		}
		catch (InvocationTargetException e)
		{
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}

	/**
	 * Waits until the events posted so far have been handled.
	 */
	public static void idle() throws Exception
	{
		onEdt(() -> {
		});
		onEdt(() -> {
		});
	}
}
