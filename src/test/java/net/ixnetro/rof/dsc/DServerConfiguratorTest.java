/*
 * Runs the whole program through ProgramDriver and checks each job of the main window by clicking
 * and typing as a user would, then reading the labels, the preferences and the written config
 * file. Each test starts from a fresh copy of stubs/basedir with cleared preferences, and the text
 * of its config is kept in original so that backups and unchanged files can be compared with it. A
 * click that opens a modal dialog goes through clickLater, and then choose or answer finds the
 * dialog by its title and works it. clickExit swaps in a SecurityManager so that System.exit can
 * be seen without ending the test JVM.
 */
package net.ixnetro.rof.dsc;

import static net.ixnetro.rof.dsc.ProgramDriver.idle;
import static net.ixnetro.rof.dsc.ProgramDriver.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import net.ixnetro.rof.dsc.ui.GeneralPane;
import net.ixnetro.rof.dsc.ui.MapsPane;
import net.ixnetro.rof.dsc.ui.RealismPane;
import net.ixnetro.rof.dsc.ui.SetupPane;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the jobs of the main window, started through DServerConfigurator.main on a copy of the
 * stand-in base dir.
 */
public class DServerConfiguratorTest
{
	private ProgramDriver program;
	/**
	 * The config text as it was before the test, used to check the backup and that a cancelled
	 * exit wrote nothing.
	 */
	private String original;

	@Before
	public void start() throws Exception
	{
		program = new ProgramDriver();
		original = FileUtils.readFileToString(program.config, "UTF-8");
	}

	@Test
	public void startShowsMenusTabsStatusAndTheStoredConfig() throws Exception
	{
		// Menu titles come first, then the tab titles, as ProgramDriver.titles collects them.
		assertEquals(Arrays.asList("File", "Options", "Help", "General", "Maps", "Realism", "Setup"), program.titles());
		assertEquals("No changes", program.message());
		assertEquals(program.config.getAbsolutePath(), program.status());
		// Index 1 of generalFields is the server name field.
		assertEquals("Stand-in Server", generalFields().get(1).getText());
		assertEquals(32, spinner("maxClients").getValue());
	}

	@Test
	public void typedBaseDirIsVerifiedOpenedAndRemembered() throws Exception
	{
		File other = copyOfBaseWithServerName("Typed");

		// A path without the needed folders disables every tab but Setup (index 3) and the Open,
		// Save and Save As items. The preference keeps the earlier base dir, so an invalid path is
		// never remembered.
		typeBaseDir(program.baseDir.getAbsolutePath() + "/missing");
		assertFalse(tabs().isEnabledAt(0));
		assertTrue(tabs().isEnabledAt(3));
		for (String item : new String[] { "Open...", "Save", "Save As..." })
			assertFalse(program.button(item).isEnabled());
		assertEquals("Base directory not set", program.message());
		assertEquals("The base directory is invalid: it needs data/Multiplayer and data/dedicated_config.sds.", validLabel().getToolTipText());
		assertEquals(program.baseDir.getAbsolutePath(), ProgramDriver.preferences().get("RofBaseDir", null));

		// A valid copy whose server name differs shows that the typed directory was really loaded.
		typeBaseDir(other.getAbsolutePath());
		assertOpenedAsBaseDir(other, "Typed");
		assertEquals("The base directory is valid.", validLabel().getToolTipText());
	}

	@Test
	public void browsedBaseDirIsOpenedAndRemembered() throws Exception
	{
		File other = copyOfBaseWithServerName("Browsed");
		program.clickLater("Browse...");
		program.choose("Choose the game base directory", other);
		assertOpenedAsBaseDir(other, "Browsed");
	}

	@Test
	public void openShowsTheChosenConfig() throws Exception
	{
		File chosen = new File(program.baseDir, "other.sds");
		// The chosen file differs from the stored one in its server name and in its first rotation
		// map, so the display shows which file was loaded.
		FileUtils.writeStringToFile(chosen, original.replace("Stand-in Server", "Opened").replace("Cooperative/Patrol", "Dogfight/Verdun"), "UTF-8");
		program.clickLater("Open...");
		JFileChooser chooser = program.choose("Open config file", chosen);

		// The Open filter lets directories and .sds files through, and rejects other files such as
		// the .txt file under data/Multiplayer.
		assertTrue(chooser.getFileFilter().accept(program.baseDir));
		assertTrue(chooser.getFileFilter().accept(chosen));
		assertFalse(chooser.getFileFilter().accept(new File(program.baseDir, "data/Multiplayer/Dogfight/Channel.txt")));
		assertEquals("Opened", generalFields().get(1).getText());
		// The rotation now begins with Verdun, the map put in place of Cooperative/Patrol.
		assertEquals(Arrays.asList("Verdun", "Channel"), names(lists().get(1)));
		assertEquals(chosen.getAbsolutePath(), program.status());

		// a config without a delay still shows its own rotation
		FileUtils.writeStringToFile(chosen, original.replace("delay=30000", ""), "UTF-8");
		program.clickLater("Open...");
		program.choose("Open config file", chosen);
		assertEquals(Arrays.asList("Patrol", "Channel"), names(lists().get(1)));

		// Cancel loads nothing, not even a clicked file, and a missing file is reported
		FileUtils.writeStringToFile(chosen, original.replace("Stand-in Server", "Cancelled"), "UTF-8");
		program.clickLater("Open...");
		// Passing false selects the file and then cancels, so a file selected before Cancel must
		// not be loaded.
		program.choose("Open config file", chosen, false);
		assertEquals("Stand-in Server", generalFields().get(1).getText());
		program.clickLater("Open...");
		program.choose("Open config file", new File(program.baseDir, "missing.sds"));
		program.answer("Open failed", "OK");
		// After the failed open, the status still shows the file that was opened last.
		assertEquals(chosen.getAbsolutePath(), program.status());
	}

	@Test
	public void saveWritesTheFormatAndKeepsTheFirstVersionAsBackup() throws Exception
	{
		// Any edit, here one realism check box, switches the message to unsaved changes.
		program.click("Aiming help");
		assertEquals("Unsaved changes", program.message());
		Map<String, String> saved = program.save();

		List<String> lines = Files.readAllLines(program.config.toPath());
		assertTrue(lines.get(0).startsWith("// created with") && lines.get(1).startsWith("//"));
		List<String> keys = new ArrayList<String>(saved.keySet());
		List<String> sorted = new ArrayList<String>(keys);
		Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
		// save reads the keys in file order, so the settings must be written sorted without regard
		// to case, with 35 keys in all.
		assertEquals(sorted, keys);
		assertEquals(35, keys.size());
		// The rotation block is always written last, as tab-indented, quoted file lines between
		// [rotation] and [end].
		assertEquals(Arrays.asList("[rotation]", "\tfile=\"Multiplayer/Cooperative/Patrol\"", "\tfile=\"Multiplayer/Dogfight/Channel\"", "[end]"),
				lines.subList(lines.size() - 4, lines.size()));
		assertEquals("No changes", program.message());

		// The first save copies the old config to a .bak file next to it. A second save leaves
		// that backup as it was, so the backup keeps the version from before the first save.
		File backup = new File(program.config.getPath() + ".bak");
		assertEquals(original, FileUtils.readFileToString(backup, "UTF-8"));
		program.save();
		assertEquals(original, FileUtils.readFileToString(backup, "UTF-8"));
	}

	@Test
	public void saveAsAddsTheExtensionAndOverwritesOnlyOnYes() throws Exception
	{
		File target = new File(program.baseDir, "server.sds");
		program.clickLater("Save As...");
		// The name is given without an extension, and server.sds must appear, so Save As adds the
		// .sds extension.
		program.choose("Save config file as", new File(program.baseDir, "server"));
		assertTrue(FileUtils.readFileToString(target, "UTF-8").contains("ServerName=\"Stand-in Server\""));

		FileUtils.writeStringToFile(target, "kept", "UTF-8");
		program.clickLater("Save As...");
		program.choose("Save config file as", target);
		// Answering No to the overwrite question leaves the existing file untouched.
		program.answer("Overwrite file", "No");
		assertEquals("kept", FileUtils.readFileToString(target, "UTF-8"));

		program.clickLater("Save As...");
		program.choose("Save config file as", target);
		program.answer("Overwrite file", "Yes");
		assertTrue(FileUtils.readFileToString(target, "UTF-8").contains("[rotation]"));

		// Cancel saves nothing, and a failed write leaves the changes unsaved
		File cancelled = new File(program.baseDir, "cancelled.sds");
		program.clickLater("Save As...");
		// Cancel writes no file, even for a name that is selected.
		program.choose("Save config file as", cancelled, false);
		assertFalse(cancelled.exists());
		program.click("Aiming help");
		program.clickLater("Save As...");
		// The parent folder does not exist, so the write fails, and the message must stay at
		// unsaved changes.
		program.choose("Save config file as", new File(program.baseDir, "missing/server.sds"));
		program.answer("Save failed", "OK");
		assertEquals("Unsaved changes", program.message());
	}

	@Test
	public void exitAndClosingAskToSaveAndCancelKeepsRunning() throws Exception
	{
		program.click("Aiming help");
		program.clickLater("Exit");
		program.answer("Unsaved changes", "Cancel");
		// The close event is posted with invokeLater because the question dialog is modal and
		// would block onEdt until it was answered.
		SwingUtilities.invokeLater(() -> program.frame().dispatchEvent(new WindowEvent(program.frame(), WindowEvent.WINDOW_CLOSING)));
		program.answer("Unsaved changes", "Cancel");

		assertTrue(program.frame().isShowing());
		assertEquals("Unsaved changes", program.message());
		// Cancel on both questions leaves the window open and the config file as it was.
		assertEquals(original, FileUtils.readFileToString(program.config, "UTF-8"));

		// Yes with a save that fails keeps the program running
		FileUtils.deleteDirectory(new File(program.baseDir, "data"));
		assertEquals(Collections.emptyList(), clickExit("Unsaved changes", "Yes", "Save failed", "OK"));
		assertTrue(program.frame().isShowing());
	}

	@Test
	public void exitAfterOnlyLoadingEndsWithoutAQuestionButAsksAfterAnEdit() throws Exception
	{
		File chosen = new File(program.baseDir, "other.sds");
		// The opened file differs from the stored one in maxClients (12 against 32) and in delay,
		// so loading it changes the shown values without counting as an edit.
		FileUtils.writeStringToFile(chosen, original.replace("maxClients=32", "maxClients=12").replace("delay=30000", "delay=120000"), "UTF-8");
		program.clickLater("Open...");
		program.choose("Open config file", chosen);
		assertEquals(12, spinner("maxClients").getValue());
		// One exit with status 0 and no question: loading a file alone does not mark the config as
		// changed.
		assertEquals(Arrays.asList(0), clickExit());

		// Setup loads the stored config again, whose values differ from the opened ones.
		typeBaseDir(program.baseDir.getAbsolutePath());
		assertEquals(32, spinner("maxClients").getValue());
		assertEquals(Arrays.asList(0), clickExit());

		program.click("Aiming help");
		program.clickLater("Exit");
		// After an edit, Exit asks again; Cancel keeps the program running for the next test.
		program.answer("Unsaved changes", "Cancel");
	}

	/**
	 * Clicks Exit and gives the answers, title then button, with System.exit recorded and turned
	 * into a SecurityException, so the end of the program is seen without ending the test JVM.
	 */
	private List<Integer> clickExit(String... answers) throws Exception
	{
		List<Integer> exits = new ArrayList<Integer>();
		// checkPermission allows everything, so the test can later remove this manager, while
		// checkExit records the status and throws, so System.exit returns to the caller instead of
		// ending the JVM.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission permission)
			{
			}

			@Override
			public void checkExit(int status)
			{
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			program.clickLater("Exit");
			// Lets the Exit handler run before any dialog is looked for. With no answers, an exit
			// without a question has already been recorded when this returns.
			idle();
			for (int i = 0; i < answers.length; i += 2)
				program.answer(answers[i], answers[i + 1]);
		}
		finally
		{
			// The manager is removed even when an answer fails, so later tests are not blocked
			// from exiting.
			System.setSecurityManager(null);
		}
		return exits;
	}

	@Test
	public void generalTabStoresItsFieldsAsTheConfigWants() throws Exception
	{
		JTextField login = generalFields().get(0);
		JTextField protection = generalFields().get(2);
		// Setting the text alone stores nothing; loseFocus fires the focus-lost handling that
		// copies the field into the config.
		onEdt(() -> {
			login.setText("admin");
			loseFocus(login);
		});
		assertEquals("Unsaved changes", program.message());
		// The protection field is enabled only while this check box is on.
		program.click("Protect the server with this password");
		assertTrue(protection.isEnabled());
		onEdt(() -> {
			protection.setText("secret");
			loseFocus(protection);
			spinner("LobbyTimer").setValue(20);
			spinner("maxClients").setValue(40);
		});
		program.click("External IP");
		program.click("Ranked");

		Map<String, String> saved = program.save();
		// Text values are saved in quotes, the two clicked boxes become 1 and 0, and the lobby
		// timer is saved times 1000: 20 becomes "20000". Ranked is 0 because the click switches
		// off the state loaded from the config.
		assertEquals("\"admin\"", saved.get("login"));
		assertEquals("\"secret\"", saved.get("protection"));
		assertEquals("1", saved.get("ExternalIP"));
		assertEquals("0", saved.get("ranked"));
		assertEquals("20000", saved.get("LobbyTimer"));
		assertEquals("40", saved.get("maxClients"));

		program.click("Protect the server with this password");
		assertFalse(protection.isEnabled());
		// Unchecking the box drops the protection key from the file instead of writing an empty
		// value.
		assertNull(program.save().get("protection"));
	}

	@Test
	public void mapsTabEditsTheRotationThatSaveWrites() throws Exception
	{
		JList<?> available = lists().get(0);
		JList<?> rotation = lists().get(1);
		List<String> availableMaps = elements(available.getModel());
		Collections.sort(availableMaps);
		// The available maps are the mission files found under data/Multiplayer of the copy. They
		// are sorted here first because the list order is not checked.
		assertEquals(Arrays.asList("Multiplayer/Cooperative/Patrol", "Multiplayer/Dogfight/Channel", "Multiplayer/Dogfight/Verdun"), availableMaps);

		onEdt(() -> available.setSelectedValue("Multiplayer/Dogfight/Verdun", false));
		program.click("Add to the rotation");
		assertEquals(Arrays.asList("Patrol", "Channel", "Verdun"), names(rotation));
		// Moving up the first entry wraps it to the end: Patrol, Channel, Verdun becomes Channel,
		// Verdun, Patrol. Moving down the last entry wraps it to the front.
		moveInRotation(rotation, 0, "Move up");
		assertEquals(Arrays.asList("Channel", "Verdun", "Patrol"), names(rotation));
		moveInRotation(rotation, 2, "Move down");
		assertEquals(Arrays.asList("Patrol", "Channel", "Verdun"), names(rotation));
		// Down on index 0 gives Channel, Patrol, Verdun; up on index 2 then gives Channel, Verdun,
		// Patrol.
		moveInRotation(rotation, 0, "Move down");
		moveInRotation(rotation, 2, "Move up");
		assertEquals(Arrays.asList("Channel", "Verdun", "Patrol"), names(rotation));
		// Removing index 0 (Channel) leaves Verdun and Patrol, which the file must list in that
		// order.
		moveInRotation(rotation, 0, "Remove from the rotation");
		program.click("Random order");
		// The delay spinner is the first JSpinner inside MapsPane.
		JSpinner delay = program.findAll(program.find(MapsPane.class, p -> true), JSpinner.class, s -> true).get(0);
		onEdt(() -> delay.setValue(45));

		Map<String, String> saved = program.save();
		assertEquals("true", saved.get("random"));
		// The delay is saved times 1000: 45 becomes "45000".
		assertEquals("45000", saved.get("delay"));
		List<String> lines = Files.readAllLines(program.config.toPath());
		// The two lines just before [end] hold the rotation.
		assertEquals(Arrays.asList("\tfile=\"Multiplayer/Dogfight/Verdun\"", "\tfile=\"Multiplayer/Cooperative/Patrol\""),
				lines.subList(lines.size() - 3, lines.size() - 1));
	}

	@Test
	public void realismBoxesAndSelectAllReachTheSavedConfig() throws Exception
	{
		program.click("Aiming help");
		assertEquals("Unsaved changes", program.message());
		assertEquals("true", program.save().get("aimingHelp"));

		List<JCheckBox> boxes = program.findAll(program.find(RealismPane.class, p -> true), JCheckBox.class, b -> true);
		// The action command of each box is the config key it writes, which the loop below uses to
		// look up the saved value.
		assertEquals(24, boxes.size());
		for (String button : new String[] { "Select all", "Deselect all" })
		{
			program.click(button);
			assertEquals("Unsaved changes", program.message());
			Map<String, String> saved = program.save();
			for (JCheckBox box : boxes)
				assertEquals(box.getActionCommand(), button.equals("Select all") ? "true" : "false", saved.get(box.getActionCommand()));
		}
	}

	@Test
	public void aboutShowsNameAndVersionAndSurvivesTheLink() throws Exception
	{
		program.clickLater("About");
		JDialog about = program.dialog("About");
		assertTrue(about.isModal());
		String text = program.findAll(about, JLabel.class, l -> true).get(0).getText();
		// The first label in the dialog holds the program name and version.
		assertTrue(text, text.contains("DServer Configurator") && text.contains("Version 0.3"));

		JButton link = program.findAll(about, JButton.class, b -> true).get(0);
		// A MOUSE_CLICKED event at 5,5 on the link button sets off its click handling; the only
		// check is that the dialog is still showing afterwards.
		onEdt(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
		assertTrue(about.isShowing());
		// The dialog is modal, so it is closed here to leave no window behind.
		onEdt(about::dispose);
	}

	@Test
	public void windowBoundsAreStoredAndRestoredAtTheNextStart() throws Exception
	{
		onEdt(() -> program.frame().setBounds(30, 40, 500, 400));
		// the X server may still move the window
		Thread.sleep(300);
		idle();
		Preferences ui = ProgramDriver.preferences().node("ui");
		// The bounds are kept in the ui node of the preferences; -1 as the default makes a missing
		// key fail the comparison.
		Rectangle stored = new Rectangle(ui.getInt("loc_x", -1), ui.getInt("loc_y", -1), ui.getInt("width", -1), ui.getInt("height", -1));
		assertEquals(program.frame().getBounds(), stored);
		assertEquals(new Dimension(500, 400), stored.getSize());

		onEdt(program.frame()::dispose);
		// Starting again with the same preferences must restore the stored size.
		program.start();
		// Without a window manager, Java may report the restored window at 0,0 for a while,
		// although the X server shows it at the stored place, so only the size is compared.
		assertEquals(stored.getSize(), program.frame().getSize());
	}

	/**
	 * Copies the base dir to a new temporary folder and puts the given server name into its
	 * config, so the loaded dir can be told apart from the first one.
	 */
	private File copyOfBaseWithServerName(String serverName) throws Exception
	{
		File other = Files.createTempDirectory("other").toFile();
		FileUtils.copyDirectory(program.baseDir, other);
		File config = new File(other, "data/dedicated_config.sds");
		FileUtils.writeStringToFile(config, original.replace("Stand-in Server", serverName), "UTF-8");
		return other;
	}

	/**
	 * Checks the state after a valid base dir: the four tabs and Save enabled, the three maps
	 * listed, no changes, the status showing the config path, and the dir stored in the
	 * preferences.
	 */
	private void assertOpenedAsBaseDir(File baseDir, String serverName) throws Exception
	{
		assertEquals(serverName, generalFields().get(1).getText());
		for (int i = 0; i < 4; i++)
			assertTrue(tabs().isEnabledAt(i));
		assertTrue(program.button("Save").isEnabled());
		assertEquals(3, lists().get(0).getModel().getSize());
		assertEquals("No changes", program.message());
		assertEquals(new File(baseDir, "data/dedicated_config.sds").getAbsolutePath(), program.status());
		assertEquals(baseDir.getAbsolutePath(), ProgramDriver.preferences().get("RofBaseDir", null));
	}

	private void typeBaseDir(String path) throws Exception
	{
		// postActionEvent fires the field's action listeners, as Enter would, and idle then waits
		// for the loading that they start.
		JTextField field = program.findAll(program.find(SetupPane.class, p -> true), JTextField.class, f -> true).get(0);
		onEdt(() -> {
			field.setText(path);
			field.postActionEvent();
		});
		idle();
	}

	private JLabel validLabel()
	{
		// The first label in SetupPane is the one whose tooltip tells whether the base dir is
		// valid.
		return program.findAll(program.find(SetupPane.class, p -> true), JLabel.class, l -> true).get(0);
	}

	private JTabbedPane tabs()
	{
		return program.find(JTabbedPane.class, t -> true);
	}

	/**
	 * The login, server name and protection fields, in that order.
	 */
	private List<JTextField> generalFields()
	{
		// The exact class test leaves out subclasses such as the JFormattedTextField inside
		// spinner editors, so only the plain text fields are counted.
		return program.findAll(program.find(GeneralPane.class, p -> true), JTextField.class, f -> f.getClass() == JTextField.class);
	}

	private JSpinner spinner(String name)
	{
		// Spinners are found by their component name.
		return program.find(JSpinner.class, s -> name.equals(s.getName()));
	}

	/**
	 * The available maps and the rotation.
	 */
	private List<JList> lists()
	{
		return program.findAll(program.find(MapsPane.class, p -> true), JList.class, l -> true);
	}

	private void moveInRotation(JList<?> rotation, int index, String button) throws Exception
	{
		onEdt(() -> rotation.setSelectedIndex(index));
		program.click(button);
	}

	private static List<String> elements(ListModel<?> model)
	{
		List<String> elements = new ArrayList<String>();
		for (int i = 0; i < model.getSize(); i++)
			elements.add((String) model.getElementAt(i));
		return elements;
	}

	private static List<String> names(JList<?> list)
	{
		List<String> names = new ArrayList<String>();
		for (String map : elements(list.getModel()))
			names.add(map.substring(map.lastIndexOf('/') + 1));
		return names;
	}

	private static void loseFocus(JTextField field)
	{
		// Calls each focus listener directly, so the field's focus-lost handling runs without a
		// real change of focus.
		for (FocusListener listener : field.getFocusListeners())
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
	}
}
