package net.ixnetro.rof.dsc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.ixnetro.rof.dsc.DServerConfigurator;

/**
 * Base dir setup pane.
 */
public class SetupPane extends JPanel {

	/**
	 * Serial version uid.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The parent user interface.
	 */
	private DServerConfiguratorUI ui;

	/**
	 * The base directory sub-pane.
	 */
	private JPanel baseDirPane;

	/**
	 * The label displaying whether the configured path is valid.
	 */
	private JLabel validLabel;

	/**
	 * Icon for valid paths.
	 */
	private Icon validIcon;

	/**
	 * Icon for invalid paths.
	 */
	private Icon invalidIcon;

	/**
	 * The path field.
	 */
	private JTextField pathField;

	/**
	 * The browse button.
	 */
	private JButton browseButton;

	/**
	 * Create a new instance of this setup pane.
	 * 
	 * @param parentUi
	 *            The parent UI.
	 */
	public SetupPane(DServerConfiguratorUI parentUi) {

		ui = parentUi;

		setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		baseDirPane = new JPanel();
		add(baseDirPane);

		baseDirPane.setBorder(BorderFactory.createTitledBorder(ui
				.getText("set_basePath")));

		validIcon = new ImageIcon("resource/valid.png");
		invalidIcon = new ImageIcon("resource/invalid.png");

		validLabel = new JLabel();
		baseDirPane.add(validLabel);

		pathField = new JTextField();
		baseDirPane.add(pathField);
		pathField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Runs when Enter is pressed in the field. The typed text becomes the base dir,
				// even if it turns out to be invalid.
				ui.getApp().setRofBaseDir(new File(pathField.getText()));
				// Shows the absolute form of the stored path, for example "rof" becomes the
				// working directory plus "rof". It also refreshes the validity icon.
				displayPath(ui.getApp().getRofBaseDir().getAbsolutePath());

				// Only a verified base dir loads the default config and enables the UI. With an
				// invalid path, only the field and the icon change.
				if (ui.getApp().verifyRofBaseDir()) {
					ui.updateAvailableMaps();
					ui.getApp().open(
							new File(ui.getApp().getRofBaseDir(),
									DServerConfigurator.DEFAULT_CONFIG));
					// Runs after open() so the refresh follows the newly loaded config.
					ui.update();
					ui.getStatusBar().setMessage(ui.getText("sta_noChanges"));
					ui.setEnabled(true);
				}
			}
		});
		pathField.setColumns(30);
		// Locks the minimum width to the 30-column preferred size.
		pathField.setMinimumSize(pathField.getPreferredSize());

		browseButton = new JButton(ui.getText("set_browse"));
		baseDirPane.add(browseButton);
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				ui.showBaseDirChooser("/");
			}
		});

	}

	/**
	 * Displays the specified path.
	 * 
	 * @param path
	 *            The path to be displayed.
	 */
	public void displayPath(String path) {
		pathField.setText(path);
		// Checks the app's stored base dir, not the path argument. The icon reflects the stored
		// value even if the two differ.
		if (ui.getApp().verifyRofBaseDir()) {
			validLabel.setToolTipText(ui.getText("set_pathValid"));
			validLabel.setIcon(validIcon);
		} else {
			validLabel.setToolTipText(ui.getText("set_pathInvalid"));
			validLabel.setIcon(invalidIcon);
		}
	}
}
