package net.ixnetro.rof.dsc.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status bar at the bottom of the main window.
 */
public class JStatusPanel extends JPanel {

	/**
	 * Serial version uid.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The label showing the state of the configuration.
	 */
	private JLabel messageLabel;

	/**
	 * The label showing the path of the configuration file.
	 */
	private JLabel statusLabel;

	/**
	 * Creates a new, empty status bar.
	 */
	public JStatusPanel() {
		super(new BorderLayout(10, 0));
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

		messageLabel = new JLabel(" ");
		add(messageLabel, BorderLayout.LINE_START);

		statusLabel = new JLabel(" ");
		add(statusLabel, BorderLayout.LINE_END);
	}

	/**
	 * Displays the specified message.
	 * 
	 * @param message
	 *            The state of the configuration.
	 */
	public void setMessage(String message) {
		messageLabel.setText(message);
	}

	/**
	 * Displays the specified status.
	 * 
	 * @param status
	 *            The path of the configuration file.
	 */
	public void setStatus(String status) {
		statusLabel.setText(status);
	}
}
