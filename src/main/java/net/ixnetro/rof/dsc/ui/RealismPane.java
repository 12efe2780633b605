/*
 * A Swing panel that shows boolean realism options as check boxes in four titled groups, with two
 * icon buttons that tick or clear them all at once. The boxes and the parent UI's application
 * settings map are kept in step both ways. A click stores "true" or "false" under the box's action
 * command. The two buttons write every box into the map. update() reads the map back into the
 * boxes. The action command is the settings key, so each box's command must match the key update()
 * reads for it.
 */
package net.ixnetro.rof.dsc.ui;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * A Pane with all realism settings.
 */
public class RealismPane extends JPanel implements ActionListener {

	/**
	 * The serial version uid.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The realism logger.
	 */
	private Logger logger = Logger.getLogger(RealismPane.class);

	/**
	 * The parent UI.
	 */
	private DServerConfiguratorUI ui;

	/**
	 * The content pane.
	 */
	private JPanel contentPane;

	/**
	 * There are 24 check boxes. Each box's action command equals the settings key it writes and
	 * update() reads, and its label text comes from the same key prefixed with "real_".
	 */
	private JCheckBox aimingHelpCheckBox;
	private JCheckBox autoCoordinationCheckBox;
	private JCheckBox autoMixCheckBox;
	private JCheckBox autoPilotCheckBox;
	private JCheckBox autoRadiatorCheckBox;
	private JCheckBox autoStartCheckBox;
	private JCheckBox autoThrottleCheckBox;
	private JCheckBox autoThrottleLimitCheckBox;
	private JCheckBox easyFlightCheckBox;
	private JCheckBox enemyIconsCheckBox;
	private JCheckBox friendlyIconsCheckBox;
	private JCheckBox hotEngineCheckBox;
	private JCheckBox invulnerabilityCheckBox;
	private JCheckBox navigationIconsCheckBox;
	private JCheckBox noBreakCheckBox;
	private JCheckBox noMisfireCheckBox;
	private JCheckBox noMomentCheckBox;
	private JCheckBox noOverflowCheckBox;
	private JCheckBox noWindCheckBox;
	private JCheckBox padlockCheckBox;
	private JCheckBox simpleDevices;
	private JCheckBox subtitlesCheckBox;
	private JCheckBox unlimitedAmmoCheckBox;
	private JCheckBox unlimitedFuelCheckBox;
	/**
	 * These four group panels are the only children of contentPane, which setCheckBoxesSelection
	 * relies on because it searches exactly one level below contentPane.
	 */
	private JPanel visualAidsPane;
	private JPanel engineManagmentPane;
	private JPanel flightModelPane;
	private JPanel simplificationsPane;
	/**
	 * The buttons live in a separate panel, not in contentPane, so the select-all loop never
	 * visits them.
	 */
	private JButton selectAllButton;
	private JButton deselectAllButton;

	/**
	 * Creates a new realism pane.
	 * 
	 * @param parentUi
	 *            The parent ui.
	 */
	public RealismPane(DServerConfiguratorUI parentUi) {

		// ui must be set before update() runs at the end of this constructor, and before any
		// listener fires, since both go through it to reach the settings.
		ui = parentUi;

		// Leaves a 20-pixel empty margin on every side of the pane.
		setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		contentPane = new JPanel();
		add(contentPane);
		// A two-by-two grid with 10-pixel gaps fills in add order. Visual aids goes top-left,
		// engine management top-right, flight model bottom-left and simplifications bottom-right.
		contentPane.setLayout(new GridLayout(2, 2, 10, 10));

		visualAidsPane = new JPanel();
		contentPane.add(visualAidsPane);
		// PAGE_AXIS stacks the group's check boxes vertically in the order they are added below.
		visualAidsPane.setLayout(new BoxLayout(visualAidsPane,
				BoxLayout.PAGE_AXIS));
		// Group titles come from parentUi.getText, so the displayed wording is whatever that
		// lookup returns for the "real_" key.
		visualAidsPane.setBorder(BorderFactory.createTitledBorder(parentUi
				.getText("real_visualAids")));

		engineManagmentPane = new JPanel();
		contentPane.add(engineManagmentPane);
		engineManagmentPane.setLayout(new BoxLayout(engineManagmentPane,
				BoxLayout.PAGE_AXIS));
		engineManagmentPane.setBorder(BorderFactory.createTitledBorder(parentUi
				.getText("real_engineManagment")));

		flightModelPane = new JPanel();
		contentPane.add(flightModelPane);
		flightModelPane.setLayout(new BoxLayout(flightModelPane,
				BoxLayout.PAGE_AXIS));
		flightModelPane.setBorder(BorderFactory.createTitledBorder(parentUi
				.getText("real_flightModel")));

		simplificationsPane = new JPanel();
		contentPane.add(simplificationsPane);
		simplificationsPane.setLayout(new BoxLayout(simplificationsPane,
				BoxLayout.PAGE_AXIS));
		simplificationsPane.setBorder(BorderFactory.createTitledBorder(parentUi
				.getText("real_simplifications")));

		// Every check-box block below follows one pattern. It takes its label from getText("real_"
		// + key), joins its group panel, gets 5-pixel padding, gets the key as its action command,
		// and gets this pane as its listener. The blocks run alphabetically by key, so a group's
		// vertical order is the alphabetical order of its own keys.
		aimingHelpCheckBox = new JCheckBox(parentUi.getText("real_aimingHelp"));
		visualAidsPane.add(aimingHelpCheckBox);
		aimingHelpCheckBox
				.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// "aimingHelp" is the key actionPerformed writes on a click and the key update() reads.
		// Renaming it in one place only would break that round trip.
		aimingHelpCheckBox.setActionCommand("aimingHelp");
		// Registering this pane means each user click is written to the settings at once, with no
		// separate save step in this class.
		aimingHelpCheckBox.addActionListener(this);

		autoCoordinationCheckBox = new JCheckBox(
				parentUi.getText("real_autoCoordination"));
		flightModelPane.add(autoCoordinationCheckBox);
		autoCoordinationCheckBox.setBorder(BorderFactory.createEmptyBorder(5,
				5, 5, 5));
		autoCoordinationCheckBox.setActionCommand("autoCoordination");
		autoCoordinationCheckBox.addActionListener(this);

		autoMixCheckBox = new JCheckBox(parentUi.getText("real_autoMix"));
		engineManagmentPane.add(autoMixCheckBox);
		autoMixCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		autoMixCheckBox.setActionCommand("autoMix");
		autoMixCheckBox.addActionListener(this);

		autoPilotCheckBox = new JCheckBox(parentUi.getText("real_autoPilot"));
		simplificationsPane.add(autoPilotCheckBox);
		autoPilotCheckBox
				.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		autoPilotCheckBox.setActionCommand("autoPilot");
		autoPilotCheckBox.addActionListener(this);

		autoRadiatorCheckBox = new JCheckBox(
				parentUi.getText("real_autoRadiator"));
		engineManagmentPane.add(autoRadiatorCheckBox);
		autoRadiatorCheckBox.setBorder(BorderFactory
				.createEmptyBorder(5, 5, 5, 5));
		autoRadiatorCheckBox.setActionCommand("autoRadiator");
		autoRadiatorCheckBox.addActionListener(this);

		autoStartCheckBox = new JCheckBox(parentUi.getText("real_autoStart"));
		engineManagmentPane.add(autoStartCheckBox);
		autoStartCheckBox
				.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		autoStartCheckBox.setActionCommand("autoStart");
		autoStartCheckBox.addActionListener(this);

		autoThrottleCheckBox = new JCheckBox(
				parentUi.getText("real_autoThrottle"));
		simplificationsPane.add(autoThrottleCheckBox);
		autoThrottleCheckBox.setBorder(BorderFactory
				.createEmptyBorder(5, 5, 5, 5));
		autoThrottleCheckBox.setActionCommand("autoThrottle");
		autoThrottleCheckBox.addActionListener(this);

		autoThrottleLimitCheckBox = new JCheckBox(
				parentUi.getText("real_autoThrottleLimit"));
		engineManagmentPane.add(autoThrottleLimitCheckBox);
		autoThrottleLimitCheckBox.setBorder(BorderFactory.createEmptyBorder(5,
				5, 5, 5));
		autoThrottleLimitCheckBox.setActionCommand("autoThrottleLimit");
		autoThrottleLimitCheckBox.addActionListener(this);

		easyFlightCheckBox = new JCheckBox(parentUi.getText("real_easyFlight"));
		flightModelPane.add(easyFlightCheckBox);
		easyFlightCheckBox
				.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		easyFlightCheckBox.setActionCommand("easyFlight");
		easyFlightCheckBox.addActionListener(this);

		enemyIconsCheckBox = new JCheckBox(
				parentUi.getText("real_enemyIcons"));
		visualAidsPane.add(enemyIconsCheckBox);
		enemyIconsCheckBox
				.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		enemyIconsCheckBox.setActionCommand("enemyIcons");
		enemyIconsCheckBox.addActionListener(this);

		friendlyIconsCheckBox = new JCheckBox(
				parentUi.getText("real_friendlyIcons"));
		visualAidsPane.add(friendlyIconsCheckBox);
		friendlyIconsCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5,
				5, 5));
		friendlyIconsCheckBox.setActionCommand("friendlyIcons");
		friendlyIconsCheckBox.addActionListener(this);

		hotEngineCheckBox = new JCheckBox(parentUi.getText("real_hotEngine"));
		engineManagmentPane.add(hotEngineCheckBox);
		hotEngineCheckBox
				.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		hotEngineCheckBox.setActionCommand("hotEngine");
		hotEngineCheckBox.addActionListener(this);

		invulnerabilityCheckBox = new JCheckBox(
				parentUi.getText("real_invulnerability"));
		simplificationsPane.add(invulnerabilityCheckBox);
		invulnerabilityCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5,
				5, 5));
		invulnerabilityCheckBox.setActionCommand("invulnerability");
		invulnerabilityCheckBox.addActionListener(this);

		navigationIconsCheckBox = new JCheckBox(
				parentUi.getText("real_navigationIcons"));
		visualAidsPane.add(navigationIconsCheckBox);
		navigationIconsCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5,
				5, 5));
		navigationIconsCheckBox.setActionCommand("navigationIcons");
		navigationIconsCheckBox.addActionListener(this);

		noBreakCheckBox = new JCheckBox(parentUi.getText("real_noBreak"));
		simplificationsPane.add(noBreakCheckBox);
		noBreakCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		noBreakCheckBox.setActionCommand("noBreak");
		noBreakCheckBox.addActionListener(this);

		noMisfireCheckBox = new JCheckBox(parentUi.getText("real_noMisfire"));
		simplificationsPane.add(noMisfireCheckBox);
		noMisfireCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		noMisfireCheckBox.setActionCommand("noMisfire");
		noMisfireCheckBox.addActionListener(this);

		noMomentCheckBox = new JCheckBox(parentUi.getText("real_noMoment"));
		flightModelPane.add(noMomentCheckBox);
		noMomentCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		noMomentCheckBox.setActionCommand("noMoment");
		noMomentCheckBox.addActionListener(this);

		noOverflowCheckBox = new JCheckBox(parentUi.getText("real_noOverflow"));
		engineManagmentPane.add(noOverflowCheckBox);
		noOverflowCheckBox.setBorder(BorderFactory
				.createEmptyBorder(5, 5, 5, 5));
		noOverflowCheckBox.setActionCommand("noOverflow");
		noOverflowCheckBox.addActionListener(this);

		noWindCheckBox = new JCheckBox(parentUi.getText("real_noWind"));
		flightModelPane.add(noWindCheckBox);
		noWindCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		noWindCheckBox.setActionCommand("noWind");
		noWindCheckBox.addActionListener(this);

		padlockCheckBox = new JCheckBox(parentUi.getText("real_padlock"));
		visualAidsPane.add(padlockCheckBox);
		padlockCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		padlockCheckBox.setActionCommand("padlock");
		padlockCheckBox.addActionListener(this);

		// This box lands in the visual-aids group, which ends up holding seven boxes, like the
		// simplifications group.
		simpleDevices = new JCheckBox(parentUi.getText("real_simpleDevices"));
		visualAidsPane.add(simpleDevices);
		simpleDevices.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		simpleDevices.setActionCommand("simpleDevices");
		simpleDevices.addActionListener(this);

		subtitlesCheckBox = new JCheckBox(parentUi.getText("real_subtitles"));
		visualAidsPane.add(subtitlesCheckBox);
		subtitlesCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		subtitlesCheckBox.setActionCommand("subtitles");
		subtitlesCheckBox.addActionListener(this);

		unlimitedAmmoCheckBox = new JCheckBox(
				parentUi.getText("real_unlimitedAmmo"));
		simplificationsPane.add(unlimitedAmmoCheckBox);
		unlimitedAmmoCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5,
				5, 5));
		unlimitedAmmoCheckBox.setActionCommand("unlimitedAmmo");
		unlimitedAmmoCheckBox.addActionListener(this);

		unlimitedFuelCheckBox = new JCheckBox(
				parentUi.getText("real_unlimitedFuel"));
		simplificationsPane.add(unlimitedFuelCheckBox);
		unlimitedFuelCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5,
				5, 5));
		unlimitedFuelCheckBox.setActionCommand("unlimitedFuel");
		unlimitedFuelCheckBox.addActionListener(this);

		// buttonsPane is added to this panel beside contentPane, not inside it. Its one-column,
		// two-row grid stacks the select button above the deselect button.
		JPanel buttonsPane = new JPanel();
		buttonsPane.setLayout(new GridLayout(2, 1, 10, 10));
		add(buttonsPane);

		selectAllButton = new JButton();
		buttonsPane.add(selectAllButton);
		selectAllButton.setMinimumSize(selectAllButton.getPreferredSize());
		selectAllButton.setMaximumSize(selectAllButton.getPreferredSize());
		selectAllButton.setToolTipText(ui.getText("real_selectAll_tt"));
		// The icon is loaded from a path relative to the working directory. The button has no
		// text, so the icon and tooltip are its only visible cues.
		selectAllButton.setIcon(new ImageIcon("resource/plus.png"));
		selectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Passing true both ticks every box and stores "true" for each key, through
				// setCheckBoxesSelection.
				setCheckBoxesSelection(true);
			}
		});

		deselectAllButton = new JButton();
		buttonsPane.add(deselectAllButton);
		deselectAllButton.setMinimumSize(deselectAllButton.getPreferredSize());
		deselectAllButton.setMaximumSize(deselectAllButton.getPreferredSize());
		deselectAllButton.setToolTipText(ui.getText("real_deselectAll_tt"));
		deselectAllButton.setIcon(new ImageIcon("resource/minus.png"));
		deselectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Passing false clears every box and stores "false" for each key.
				setCheckBoxesSelection(false);
			}
		});

		// update() is called last because it dereferences every check-box field. Calling it
		// earlier would hit boxes not yet created. This call makes the boxes show whatever
		// settings the application already holds.
		update();
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// Only check-box events are handled here. The select and deselect buttons have their own
		// listeners and never reach this method.
		if (ae.getSource() instanceof JCheckBox) {
			// By the time the action event fires, isSelected already holds the new state.
			// Boolean.toString yields exactly "true" or "false", matching what update() compares
			// against.
			String value = Boolean
					.toString(((JCheckBox) ae.getSource()).isSelected());
			// The put replaces any earlier value for the key, or adds the key if it is absent. For
			// example, unticking the padlock box stores "false" under "padlock".
			ui.getApp().getSettings().put(ae.getActionCommand(), value);
		}
	}

	/**
	 * Sets all checkboxes to a specified selection.
	 * 
	 * @param selected
	 *            True, if the checkboxes shall be selected, false otherwise.
	 */
	private void setCheckBoxesSelection(boolean selected) {
		// The search goes two levels deep: from the group panels in contentPane to their direct
		// children. A check box nested any deeper would be skipped, and non-JCheckBox children are
		// ignored.
		for (Component component : contentPane.getComponents()) {
			if (component instanceof JPanel) {
				for (Component checkBox : ((JPanel) component).getComponents()) {
					if (checkBox instanceof JCheckBox) {
						((JCheckBox) checkBox).setSelected(selected);
						// setSelected fires no ActionEvent, so the value is stored here as a click
						// would store it.
						ui.getApp().getSettings().put(((JCheckBox) checkBox).getActionCommand(),
								Boolean.toString(selected));
					}
				}
			}
		}
	}

	/**
	 * Updates the display of this pane.
	 */
	public void update() {
		// One try block covers both the settings lookup and all 24 setSelected calls. If an
		// exception occurs partway through, the boxes after the failing one keep their previous
		// state.
		try {
			Map<String, String> settings = ui.getApp().getSettings();

			// "true".equals is used so that a missing key (null) or any other value, such as
			// "TRUE" or "1", leaves the box unticked rather than throwing. Because setSelected
			// fires no action event, this method only reads the map and never writes back to it.
			aimingHelpCheckBox
					.setSelected("true".equals(settings.get("aimingHelp")));
			autoCoordinationCheckBox.setSelected("true".equals(settings
					.get("autoCoordination")));
			autoMixCheckBox.setSelected("true".equals(settings.get("autoMix")));
			autoPilotCheckBox.setSelected("true".equals(settings
					.get("autoPilot")));
			autoRadiatorCheckBox.setSelected("true".equals(settings
					.get("autoRadiator")));
			autoStartCheckBox.setSelected("true".equals(settings
					.get("autoStart")));
			autoThrottleCheckBox.setSelected("true".equals(settings
					.get("autoThrottle")));
			autoThrottleLimitCheckBox.setSelected("true".equals(settings
					.get("autoThrottleLimit")));
			easyFlightCheckBox.setSelected("true".equals(settings
					.get("easyFlight")));
			enemyIconsCheckBox.setSelected("true".equals(settings
					.get("enemyIcons")));
			friendlyIconsCheckBox.setSelected("true".equals(settings
					.get("friendlyIcons")));
			hotEngineCheckBox.setSelected("true".equals(settings
					.get("hotEngine")));
			invulnerabilityCheckBox.setSelected("true".equals(settings
					.get("invulnerability")));
			navigationIconsCheckBox.setSelected("true".equals(settings
					.get("navigationIcons")));
			noBreakCheckBox.setSelected("true".equals(settings.get("noBreak")));
			noMisfireCheckBox.setSelected("true".equals(settings
					.get("noMisfire")));
			noMomentCheckBox.setSelected("true".equals(settings.get("noMoment")));
			noOverflowCheckBox.setSelected("true".equals(settings
					.get("noOverflow")));
			noWindCheckBox.setSelected("true".equals(settings.get("noWind")));
			padlockCheckBox.setSelected("true".equals(settings.get("padlock")));
			simpleDevices.setSelected("true".equals(settings
					.get("simpleDevices")));
			subtitlesCheckBox
					.setSelected("true".equals(settings.get("subtitles")));
			unlimitedAmmoCheckBox.setSelected("true".equals(settings
					.get("unlimitedAmmo")));
			unlimitedFuelCheckBox.setSelected("true".equals(settings
					.get("unlimitedFuel")));
		} catch (Exception e) {
			// The exception is logged at debug level and not rethrown, so the caller of update()
			// sees no failure.
			logger.debug("Update error.", e);
		}
	}
}
