/*
 * Drives the Options menu items for language and look and feel, checking both the rebuilt window
 * and the value stored in the ui node of the preferences. Each test sets the default locale to US
 * before ProgramDriver clears the preferences and starts the program, so the window starts in
 * English. To show that a choice is remembered, a test disposes the window, resets the state of
 * the JVM to something else and starts again, so only the stored preference can bring the choice
 * back.
 */
package net.ixnetro.rof.dsc;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives the Options menu: language and look and feel, each remembered across starts.
 */
public class OptionsTest
{
	private ProgramDriver program;

	@Before
	public void start() throws Exception
	{
		// Without this, the program would start in the language of the machine running the tests.
		Locale.setDefault(Locale.US);
		program = new ProgramDriver();
	}

	@Test
	public void languageRebuildsTheUiAndIsRememberedAcrossStarts() throws Exception
	{
		program.click("German");
		assertEquals(Arrays.asList("Datei", "Optionen", "Hilfe", "Allgemein", "Karten", "Realismus", "Einrichtung"), program.titles());

		ProgramDriver.onEdt(program.frame()::dispose);
		// Resetting the locale to US here leaves only the stored preference able to bring German
		// back at the next start.
		Locale.setDefault(Locale.US);
		// as in a new JVM, Swing takes its locale again from the first component
		JComponent.setDefaultLocale(null);
		program.start();
		assertEquals(Arrays.asList("Datei", "Optionen", "Hilfe", "Allgemein", "Karten", "Realismus", "Einrichtung"), program.titles());

		// In the German menu, the English item is labelled "Englisch".
		program.click("Englisch");
		assertEquals(Arrays.asList("File", "Options", "Help", "General", "Maps", "Realism", "Setup"), program.titles());
		assertEquals("en", ProgramDriver.preferences().node("ui").get("locale", null));
		program.click("Aiming help");
		program.clickLater("Exit");
		// The button texts are read before Cancel closes the question, and they show that the
		// option pane follows the chosen language too.
		JOptionPane question = program.findAll(program.dialog("Unsaved changes"), JOptionPane.class, p -> true).get(0);
		List<String> buttons = program.findAll(question, JButton.class, b -> true).stream().map(JButton::getText).collect(Collectors.toList());
		ProgramDriver.onEdt(() -> question.setValue(JOptionPane.CANCEL_OPTION));
		assertEquals(Arrays.asList("Yes", "No", "Cancel"), buttons);
	}

	@Test
	public void lookAndFeelDefaultsToNimbusAndEachItemSwitchesAndIsRemembered() throws Exception
	{
		// With cleared preferences, the program starts with Nimbus.
		assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
		String[][] items = { { "Metal", "javax.swing.plaf.metal.MetalLookAndFeel" },
				{ "Nimbus (default)", "javax.swing.plaf.nimbus.NimbusLookAndFeel" },
				{ "System", UIManager.getSystemLookAndFeelClassName() } };
		for (String[] item : items)
		{
			program.click(item[0]);
			assertEquals(item[1], UIManager.getLookAndFeel().getClass().getName());
			// The preference stores the full class name of the chosen look and feel.
			assertEquals(item[1], ProgramDriver.preferences().node("ui").get("LaF", null));
		}

		program.click("Metal");
		ProgramDriver.onEdt(program.frame()::dispose);
		// Nimbus is set by hand before the restart, so only the stored Metal choice can explain
		// Metal afterwards.
		UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		program.start();
		assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
	}
}
