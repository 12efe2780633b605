package net.ixnetro.rof.dsc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.ixnetro.rof.dsc.ui.DServerConfiguratorUI;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class DServerConfigurator
{
	private static boolean modified = false;
	/**
	 * The leading separator is harmless, since new File(parent, child) joins the two parts.
	 */
	public static final String DEFAULT_CONFIG = File.separator + "data" + File.separator + "dedicated_config.sds";
	public static final String VERSION = "0.3";

	private Logger logger = Logger.getLogger(DServerConfigurator.class);
	private ConfigParser parser;
	private static DServerConfiguratorUI ui;
	private Preferences preferences = Preferences.userNodeForPackage(this.getClass());

	private File rofBaseDir;

	private DServerConfigurator()
	{
		BasicConfigurator.configure();

		// create instance of parser
		parser = new ConfigParser();

		// This runs before the UI exists, so verification only checks the paths and stores a valid
		// base dir.
		if (verifyRofBaseDir())
		{
			try
			{
				parser.parse(new File(rofBaseDir, DEFAULT_CONFIG));
			}
			catch (Exception e)
			{
				logger.error("Failed to parse default config file in \"" + getRofBaseDir().getAbsolutePath() + "\".", e);
			}
		}

		// create UI
		ui = new DServerConfiguratorUI(this);
		if (ui.isInitialized())
			ui.start();

		// The UI now exists, so this refreshes the status bar, which parse() could not do.
		setModified(false);
		ui.getStatusBar().setStatus(new File(rofBaseDir, DEFAULT_CONFIG).getAbsolutePath());
	}

	public static void main(String[] args)
	{
		// The UI is built on the event dispatch thread, so the resize events of pack() wait until
		// restoreBounds has read the stored window size.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				new DServerConfigurator();
			}
		});
	}

	/**
	 * This is static so the tracking collections in ConfigParser can call it without an instance.
	 * The status bar is only touched once the UI is initialized.
	 */
	public static void setModified(boolean modified)
	{
		DServerConfigurator.modified = modified;

		if (ui != null && ui.isInitialized())
			ui.getStatusBar().setMessage(modified ? ui.getText("sta_unsavedChanges") : ui.getText("sta_noChanges"));
	}

	public boolean verifyRofBaseDir()
	{
		boolean valid = false;

		// A base dir is valid only if both data/Multiplayer and the default config exist. Only a
		// valid dir is stored in the preferences.
		File missionsDir = new File(getRofBaseDir(), File.separator + "data" + File.separator + "Multiplayer");
		File dserverConfig = new File(getRofBaseDir(), DEFAULT_CONFIG);
		valid = missionsDir.exists() && dserverConfig.exists();

		// toggle UI
		if (ui != null && ui.isInitialized())
		{
			ui.setEnabled(valid);
			if (!valid)
			{
				ui.getStatusBar().setMessage(ui.getText("sta_baseDirNotSet"));
				ui.getStatusBar().setStatus("");
			}
		}

		if (valid)
			preferences.put("RofBaseDir", rofBaseDir.getAbsolutePath());
		return valid;
	}

	public void exit()
	{
		if (modified)
		{
			int res = JOptionPane.showConfirmDialog(null, ui.getText("msg_saveB4Exit"), ui.getText("msg_saveB4ExitTitle"), JOptionPane.YES_NO_CANCEL_OPTION);
			switch (res)
			{
				// "No", or closing the dialog, falls through to exit without saving. Only "Cancel",
				// or a save that fails and so leaves the changes unsaved, keeps the program running.
				case JOptionPane.YES_OPTION:
					save();
					if (modified)
						return;
					break;
				case JOptionPane.CANCEL_OPTION:
					return;
			}
		}
		System.exit(0);
	}

	public void open(File configFile)
	{
		try
		{
			// reload the current config file or open new one; a file that parse() rejects is
			// reported like one that cannot be read
			if (!parser.parse(configFile))
				throw new IOException("Config file \"" + configFile + "\" is invalid.");
			// make sure UI is up-2-date
			if (ui != null && ui.isInitialized())
			{
				ui.update();
				// update() fills the spinners, whose listeners mark the config modified
				setModified(false);
				ui.getStatusBar().setStatus(configFile.getAbsolutePath());
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, ui.getText("err_parse"), ui.getText("err_parseTitle"), JOptionPane.ERROR_MESSAGE);
			logger.debug("Error parsing config file \"" + configFile + "\".", e);
		}
	}

	public void save()
	{
		saveAs(new File(rofBaseDir, DEFAULT_CONFIG));
	}

	public void saveAs(File targetFile)
	{
		// make copy of original config if there is none yet
		boolean exists = targetFile.exists();
		if (exists)
		{
			File backupFile = new File(targetFile.getAbsolutePath() + ".bak");
			// The backup is made only once, so it keeps the oldest version. Later saves leave an
			// existing .bak alone.
			if (!backupFile.exists())
				targetFile.renameTo(backupFile);
		}

		// now write the new config, first next to the target, so a failed write leaves the latest
		// config in place; only a written config replaces it and clears the modified flag
		try
		{
			File tempFile = new File(targetFile.getAbsolutePath() + ".tmp");
			parser.write(tempFile);
			Files.move(tempFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			setModified(false);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, ui.getText("err_save"), ui.getText("err_saveTitle"), JOptionPane.ERROR_MESSAGE);
			logger.error("Failed to write config to \"" + targetFile.getAbsolutePath() + "\"", e);
		}
	}

	public Preferences getPreferences()
	{
		return preferences;
	}

	public List<File> getAvailableMaps()
	{
		if (rofBaseDir == null)
		{
			logger.warn("RoF base dir is not set.");
			// An unset base dir returns null, while a walk error returns an empty list.
			return null;
		}

		List<File> res = new ArrayList<File>();
		try
		{
			MissionsWalker walker = new MissionsWalker();
			res = walker.findMissionFiles(new File(rofBaseDir, File.separator + "data" + File.separator + "Multiplayer"));
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, ui.getText("err_availableMaps"), ui.getText("err_availableMapsTitle"), JOptionPane.ERROR_MESSAGE);
			logger.debug("Error finding available maps.", e);
		}
		return res;
	}

	public Map<String, String> getSettings()
	{
		return parser.getSettings();
	}

	public List<String> getMaps()
	{
		return parser.getMaps();
	}

	public File getRofBaseDir()
	{
		if (rofBaseDir == null)
			rofBaseDir = new File(preferences.get("RofBaseDir", "/"));
		return rofBaseDir;
	}

	public void setRofBaseDir(File rofBaseDir)
	{
		this.rofBaseDir = rofBaseDir;
	}
}
