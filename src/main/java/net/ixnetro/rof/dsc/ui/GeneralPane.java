/*
 * Swing panel that edits the shared string settings map reached through the parent UI's app. Each
 * control writes back on its own event: text fields on focus loss, wrapped in double quotes; check
 * boxes and mode radio buttons through actionPerformed with their action command as the key;
 * spinners on every value change. update() reads the map back into the controls, removing quotes
 * and turning the lobby timer from milliseconds into seconds. The constructor calls update() last,
 * after all listeners exist, so spinner values it sets are also written back through their change
 * listeners.
 */
package net.ixnetro.rof.dsc.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * general settings tab in the main window
 *
 */
public class GeneralPane extends JPanel implements ActionListener
{
	/**
	 * serial version uid for serializable class
	 */
	private static final long serialVersionUID = 1L;

	// logging
	private Logger logger = Logger.getLogger( GeneralPane.class );
	
	// parent ui
	private DServerConfiguratorUI ui;
	
	// text fields
	private JTextField loginField;
	private JPasswordField passwordField;
	private JTextField serverNameField;
	/**
	 * Editable only while protectionCheckBox is selected; unchecking the box deletes the
	 * protection key from the settings.
	 */
	private JTextField protectionField;
	private JCheckBox protectionCheckBox;
	
	// check boxes
	private JCheckBox externalIpBox;
	private JCheckBox rankedCheckBox;
	
	// number spinners
	private JSpinner maxClientsSpinner;
	
	// radio buttons
	private JRadioButton modeCoopButton;
	private JRadioButton modeDfButton;
	
	/**
	 * Shows seconds, while the settings map holds milliseconds under "LobbyTimer".
	 */
	private JSpinner victoryCountSpinner;
	private JSpinner lobbyTimerSpinner;

	/**
	 * @param parentUi parent ui
	 */
	public GeneralPane(DServerConfiguratorUI parentUi)
	{
		// Kept as a field because the anonymous listeners read ui.getApp() when they fire, not at
		// construction.
		this.ui = parentUi;
		
		setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
		// login
		JLabel loginLabel = new JLabel(parentUi.getText("gen_login"));
		loginField = new JTextField(10);
		loginField.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent fe)
			{
				// The map holds values with their quotes, so the old value is compared with the
				// quoted new text; typing abc stores "\"abc\"" and writes only when it differs.
				String oldText = ui.getApp().getSettings().get("login");
				String newText = "\"" + loginField.getText() + "\"";
				
				if (!newText.equals(oldText))
				{
					ui.getApp().getSettings().put("login", newText);
				}
			}

			public void focusGained(FocusEvent fe)
			{
			}
		});
		
		JLabel passwordLabel = new JLabel(parentUi.getText("gen_password"));
		passwordField = new JPasswordField(20);
		passwordField.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent fe)
			{
				String oldText = ui.getApp().getSettings().get("password");
				// getPassword returns a char array, turned into a String here so it can be quoted
				// like the other fields.
				String newText = "\"" + new String(passwordField.getPassword()) + "\"";
				
				if (!newText.equals(oldText))
				{
					ui.getApp().getSettings().put("password", newText);
				}
			}

			public void focusGained(FocusEvent fe)
			{
			}
		});
		
		// server name
		JLabel serverNameLabel = new JLabel(parentUi.getText("gen_serverName"));
		serverNameField = new JTextField(10);
		serverNameField.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent fe)
			{
				String oldText = ui.getApp().getSettings().get("ServerName");
				String newText = "\"" + serverNameField.getText() + "\"";
				
				if (!newText.equals(oldText))
				{
					ui.getApp().getSettings().put("ServerName", newText);
				}
			}

			public void focusGained(FocusEvent fe)
			{
			}
		});
		
		// protection
		JLabel protectionLabel = new JLabel(parentUi.getText("gen_protection"));
		protectionField = new JTextField(10);
		// Starts disabled; the check box listener or update() enables it.
		protectionField.setEnabled(false);
		protectionField.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent fe)
			{
				String oldText = ui.getApp().getSettings().get("protection");
				String newText = "\"" + protectionField.getText() + "\"";
				
				if (!newText.equals(oldText))
				{
					ui.getApp().getSettings().put("protection", newText);
				}
			}

			public void focusGained(FocusEvent fe)
			{
			}
		});
		protectionCheckBox = new JCheckBox();
		protectionCheckBox.setToolTipText(parentUi.getText("gen_protection_hint"));
		protectionCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Checking the box only enables the field; nothing is stored until the field loses
				// focus with text in it.
				boolean enabled = e.getStateChange() == ItemEvent.SELECTED;
				protectionField.setEnabled(enabled);
				
				if (!enabled)
				{
					// The key is removed, not emptied, so update() sees null for it and leaves the
					// field and box as they are.
					ui.getApp().getSettings().remove("protection");
				}
			}
		});
		
		// check boxes
		externalIpBox = new JCheckBox(parentUi.getText("gen_externalIp"));
		// The action command doubles as the settings key; actionPerformed stores "1" or "0" under
		// it.
		externalIpBox.setActionCommand("ExternalIP");
		externalIpBox.addActionListener(this);
		rankedCheckBox = new JCheckBox(parentUi.getText("gen_ranked"));
		rankedCheckBox.setActionCommand("ranked");
		rankedCheckBox.addActionListener(this);
		
		// maxClients
		JLabel maxClientsLabel = new JLabel(parentUi.getText("gen_maxClients"));
		// Default 10 clients, allowed range 1 to 999 in steps of 1.
		SpinnerModel playersModel = new SpinnerNumberModel(10, 1, 999, 1);
		maxClientsSpinner = new JSpinner(playersModel);
		maxClientsSpinner.setName("maxClients");
		// Equal minimum and maximum widths of 100 keep GroupLayout from stretching or shrinking
		// the spinner.
		maxClientsSpinner.setMaximumSize(new Dimension(100, maxClientsSpinner.getPreferredSize().height));
		maxClientsSpinner.setMinimumSize(new Dimension(100, maxClientsSpinner.getPreferredSize().height));
		maxClientsSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				// Stored as a plain decimal string without quotes, unlike the text fields.
				ui.getApp().getSettings().put("maxClients", Integer.toString((Integer) maxClientsSpinner.getValue()));
			}
		});
		
		// mode
		JLabel typeLabel = new JLabel(parentUi.getText("gen_mode"));
		modeCoopButton = new JRadioButton(parentUi.getText("gen_modeCoop"));
		// actionPerformed maps "mode_0" to mode "0" and "mode_1" to mode "1".
		modeCoopButton.setActionCommand("mode_0");
		modeCoopButton.setSelected(true);
		modeCoopButton.addActionListener(this);
		modeDfButton = new JRadioButton(parentUi.getText("gen_modeDf"));
		modeDfButton.setActionCommand("mode_1");
		// Only co-op can be picked by the user. The dogfight button can still be selected from
		// the settings.
		modeDfButton.setEnabled(false);
		modeDfButton.addActionListener(this);
		
		// The group keeps at most one of the two mode buttons selected.
		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(modeCoopButton);
		modeGroup.add(modeDfButton);
		
		// victory count
		JLabel victoryCountLabel = new JLabel(parentUi.getText("gen_victoryCount"));
		// Lower bound 1; the upper bound is the largest int.
		SpinnerModel victoriesModel = new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1);
		victoryCountSpinner = new JSpinner(victoriesModel);
		victoryCountSpinner.setName("victoryCount");
		victoryCountSpinner.setMaximumSize(new Dimension(100, victoryCountSpinner.getPreferredSize().height));
		victoryCountSpinner.setMinimumSize(new Dimension(100, victoryCountSpinner.getPreferredSize().height));
		victoryCountSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				ui.getApp().getSettings().put("victoryCount", Integer.toString((Integer) victoryCountSpinner.getValue()));
			}
		});
		
		// lobby timer
		JLabel lobbyTimerLabel = new JLabel(parentUi.getText("gen_lobbyTimer"));
		SpinnerModel lobbyTimerModel = new SpinnerNumberModel(15, 1, Integer.MAX_VALUE, 1);
		lobbyTimerSpinner = new JSpinner(lobbyTimerModel);
		lobbyTimerSpinner.setName("LobbyTimer");
		lobbyTimerSpinner.setMaximumSize(new Dimension(100, lobbyTimerSpinner.getPreferredSize().height));
		lobbyTimerSpinner.setMinimumSize(new Dimension(100, lobbyTimerSpinner.getPreferredSize().height));
		lobbyTimerSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				// Seconds are multiplied into milliseconds, e.g. 15 becomes "15000"; the product
				// is int arithmetic, so a value above 2147483 seconds wraps around.
				ui.getApp().getSettings().put("LobbyTimer", Integer.toString((Integer) lobbyTimerSpinner.getValue() * 1000));
			}
		});
		
		// layout
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		// Four columns left to right: labels, their fields and the two check boxes, a 50-pixel
		// gap, then labels and spinners or mode buttons; the protection field and its check box
		// share one slot.
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
						.addComponent(loginLabel)
						.addComponent(passwordLabel)
						.addComponent(serverNameLabel)
						.addComponent(protectionLabel))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
						.addComponent(loginField)
						.addComponent(passwordField)
						.addComponent(serverNameField)
						.addGroup(layout.createSequentialGroup()
								.addComponent(protectionField)
								.addComponent(protectionCheckBox))
						.addComponent(externalIpBox)
						.addComponent(rankedCheckBox))
				.addGap(50)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
						.addComponent(maxClientsLabel)
						.addComponent(typeLabel)
						.addComponent(victoryCountLabel)
						.addComponent(lobbyTimerLabel))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
						.addComponent(maxClientsSpinner)
						.addComponent(modeCoopButton)
						.addComponent(modeDfButton)
						.addComponent(victoryCountSpinner)
						.addComponent(lobbyTimerSpinner))
		);
		
		// Each row aligns a left-hand pair with a right-hand pair on their baselines: login with
		// max clients, password with victory count, server name with lobby timer, protection with
		// mode and co-op, then external IP with dogfight, and ranked alone.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createBaselineGroup(false, false)
						.addComponent(loginLabel)
						.addComponent(loginField)
						.addComponent(maxClientsLabel)
						.addComponent(maxClientsSpinner))
				.addGroup(layout.createBaselineGroup(false, false)
						.addComponent(passwordLabel)
						.addComponent(passwordField)
						.addComponent(victoryCountLabel)
						.addComponent(victoryCountSpinner))
				.addGroup(layout.createBaselineGroup(false, false)
						.addComponent(serverNameLabel)
						.addComponent(serverNameField)
						.addComponent(lobbyTimerLabel)
						.addComponent(lobbyTimerSpinner))
				.addGroup(layout.createBaselineGroup(false, false)
						.addComponent(protectionLabel)
						.addComponent(protectionField)
						.addComponent(protectionCheckBox)
						.addComponent(typeLabel)
						.addComponent(modeCoopButton))
				.addGroup(layout.createBaselineGroup(false, false)
						.addComponent(externalIpBox)
						.addComponent(modeDfButton))
				.addGroup(layout.createBaselineGroup(false, false)
						.addComponent(rankedCheckBox))
		);
		
		// load current settings
		update();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// Events without a command are ignored before any settings are touched.
		if (ae.getActionCommand() == null) return;
		
		// check box -> action command is the settings key
		if (ae.getSource() instanceof JCheckBox)
		{
			// A check box stores "1" when selected and "0" otherwise; update() treats only "1" as
			// checked.
			int value = (((JCheckBox) ae.getSource()).isSelected()) ? 1 : 0;
			ui.getApp().getSettings().put(ae.getActionCommand(), Integer.toString(value));
		}
		
		// radio buttons
		if ("mode_0".equals(ae.getActionCommand()))
		{
			// Radio buttons are not JCheckBox instances, so only these command checks apply to
			// them.
			ui.getApp().getSettings().put("mode", "0");
		}
		if ("mode_1".equals(ae.getActionCommand()))
		{
			ui.getApp().getSettings().put("mode", "1");
		}
	}
	
	/**
	 * update all components from the current settings map
	 */
	public void update()
	{
		// Any failure below ends the whole update, so controls after the failing key keep their
		// previous values.
		try
		{
			// get current settings
			Map<String, String> settings = ui.getApp().getSettings();
			
			// A missing key makes get return null and throws here; replaceAll removes every quote
			// character, including any inside the value.
			loginField.setText(settings.get("login").replaceAll("\"", ""));
			passwordField.setText(settings.get("password").replaceAll("\"", ""));
			
			serverNameField.setText(settings.get("ServerName").replaceAll("\"", ""));
			
			// An absent protection key leaves the field and check box unchanged rather than
			// clearing them.
			if (settings.get("protection") != null)
			{
				protectionField.setText(settings.get("protection").replaceAll("\"", ""));
				protectionField.setEnabled(true);
				protectionCheckBox.setSelected(true);
			}
			
			// Any value other than "1", including a missing one, unchecks the box.
			externalIpBox.setSelected("1".equals(settings.get("ExternalIP")));
			rankedCheckBox.setSelected("1".equals(settings.get("ranked")));
			
			// setValue fires the change listener, which writes the same number back as a decimal
			// string.
			maxClientsSpinner.setValue(Integer.parseInt(settings.get("maxClients")));
			
			String mode = settings.get("mode");
			// Deselecting a button in a ButtonGroup is ignored. A mode other than "0" or "1"
			// therefore keeps the previous selection. "1" selects the disabled dogfight button
			// even though the user cannot.
			modeCoopButton.setSelected("0".equals(mode));
			modeDfButton.setSelected("1".equals(mode));
			
			victoryCountSpinner.setValue(Integer.parseInt(settings.get("victoryCount")));
			
			// Integer division drops the remainder, e.g. "15500" shows as 15 seconds and is
			// written back as "15000" by the listener.
			lobbyTimerSpinner.setValue(Integer.parseInt(settings.get("LobbyTimer")) / 1000);
		}
		catch (Exception e)
		{
			// Errors are only logged at debug level; the panel shows whatever values were set
			// before the failure.
			logger.debug("Update error.", e);
		}
	}
}
