/*
 * A Swing panel for choosing which maps a server configuration uses, in what order, plus a random
 * flag and a delay. Maps move from an available list into a selected list through arrow buttons,
 * and up and down buttons reorder the selected list. After every button action, updateMapsModel
 * rewrites the app's map list from the selected list's model. The checkbox and spinner write
 * straight into the app's settings map. update() reads the settings and maps back into the
 * widgets, and the constructor calls it once, after the layout is built.
 */
package net.ixnetro.rof.dsc.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class MapsPane extends JPanel {
	private static final long 	serialVersionUID	= 1L;
	private Logger				logger				= Logger.getLogger(MapsPane.class);
	/**
	 * Source of the localized texts, the available map names and the app whose settings and map
	 * list this panel reads and writes.
	 */
	private DServerConfiguratorUI	ui;
	private JCheckBox			randomCheckBox;
	private JSpinner			delaySpinner;
	private JList				availableMapsList;
	private JList				selectedMapsList;
	private JButton				rightButton;
	private JButton				leftButton;
	private JButton				upButton;
	private JButton				downButton;
	
	public MapsPane(DServerConfiguratorUI ui) {
		this.ui = ui;
		
		setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
		randomCheckBox = new JCheckBox(ui.getText("map_random"));
		randomCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Stored as "true" or "false"; update() checks for exactly "true", so any other or
				// absent value shows unchecked.
				ui.getApp().getSettings().put("random", Boolean.toString(randomCheckBox.isSelected()));
			}
		});
		
		JLabel delayLabel = new JLabel(ui.getText("map_delay"));
		// The spinner counts whole seconds, from 0 upward in steps of 1.
		SpinnerModel delayModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
		delaySpinner = new JSpinner(delayModel);
		// The minimum and maximum are both 100 pixels wide, so GroupLayout keeps the spinner at
		// that width instead of stretching it.
		delaySpinner.setMaximumSize(new Dimension(100, delaySpinner.getPreferredSize().height));
		delaySpinner.setMinimumSize(new Dimension(100, delaySpinner.getPreferredSize().height));
		delaySpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				// The setting holds milliseconds, so 5 seconds in the spinner is stored as "5000".
				ui.getApp().getSettings().put("delay", Integer.toString((Integer)delaySpinner.getValue() * 1000));
			}
		});
		
		availableMapsList = new JList(new DefaultListModel());
		availableMapsList.setVisibleRowCount(20);
		// setListData installs its own model in place of the DefaultListModel above, so only the
		// selected list's model is ever cast to DefaultListModel.
		availableMapsList.setListData(ui.getAvailableMaps());
		availableMapsList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent lse) {
				// Adding needs at least one selected entry.
				boolean enabled = availableMapsList.getSelectedValues().length > 0;
				rightButton.setEnabled(enabled);
			}
		});
		JScrollPane availableMapsScroller = new JScrollPane(availableMapsList);
		availableMapsScroller.setPreferredSize(new Dimension(300, 300));
		availableMapsScroller.setBorder(BorderFactory.createTitledBorder(ui.getText("map_availableMaps")));
		
		selectedMapsList = new JList(new DefaultListModel());
		selectedMapsList.setVisibleRowCount(20);
		selectedMapsList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent lse) {
				// Moving works on getSelectedIndex, a single position, so up and down need exactly
				// one selected entry, while removal works for any number.
				boolean moveEnabled = selectedMapsList.getSelectedValues().length == 1;
				upButton.setEnabled(moveEnabled);
				downButton.setEnabled(moveEnabled);
				
				boolean removeEnabled = selectedMapsList.getSelectedValues().length > 0;
				leftButton.setEnabled(removeEnabled);
			}	
		});
		JScrollPane selectedMapsScroller = new JScrollPane(selectedMapsList);
		// Both lists share one preferred size, so the two columns match.
		selectedMapsScroller.setPreferredSize(availableMapsScroller.getPreferredSize());
		selectedMapsScroller.setBorder(BorderFactory.createTitledBorder(ui.getText("map_selectedMaps")));
		
		// ImageIcon(String) loads from a file path, resolved against the working directory.
		rightButton = new JButton(new ImageIcon("resource/right.png"));
		rightButton.setEnabled(false);
		rightButton.setToolTipText(ui.getText("map_add"));
		rightButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Entries are appended in selection order, and nothing checks for duplicates, so a
				// map added twice appears twice.
				for (Object selected : availableMapsList.getSelectedValues()) {
					((DefaultListModel)selectedMapsList.getModel()).addElement(selected);
				}
				
				updateMapsModel();
			}
		});
		
		leftButton = new JButton(new ImageIcon("resource/left.png"));
		leftButton.setEnabled(false);
		leftButton.setToolTipText(ui.getText("map_remove"));
		leftButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Removes by index, from the last, so each selected entry goes and not an equal one
				// before it.
				int[] removed = selectedMapsList.getSelectedIndices();
				for (int i = removed.length - 1; i >= 0; i--) {
					((DefaultListModel)selectedMapsList.getModel()).remove(removed[i]);
				}
				
				updateMapsModel();
			}
		});
		
		upButton = new JButton(new ImageIcon("resource/up.png"));
		upButton.setEnabled(false);
		upButton.setToolTipText(ui.getText("map_up"));
		upButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				DefaultListModel model = (DefaultListModel)selectedMapsList.getModel();
				int idx = selectedMapsList.getSelectedIndex();
				// Up wraps around: for [a, b, c], index 1 gives [b, a, c], while index 0 sends the
				// first entry to the end, giving [b, c, a] with index 2 selected.
				if (idx > 0) {
					model.add(idx - 1, model.remove(idx));
					// Reselecting the moved entry keeps it selected, so repeated clicks keep
					// moving the same map.
					selectedMapsList.setSelectedIndex(idx - 1);
				} else {
					model.addElement(model.remove(idx));
					selectedMapsList.setSelectedIndex(model.size() - 1);
				}
				
				updateMapsModel();
			}
		});
		
		downButton = new JButton(new ImageIcon("resource/down.png"));
		downButton.setEnabled(false);
		downButton.setToolTipText(ui.getText("map_down"));
		downButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				DefaultListModel model = (DefaultListModel)selectedMapsList.getModel();
				int idx = selectedMapsList.getSelectedIndex();
				// Down mirrors up: for [a, b, c], index 0 gives [b, a, c], while the last entry at
				// index 2 moves to the front, giving [c, a, b] with index 0 selected.
				if (idx < model.size() - 1) {
					model.add(idx + 1, model.remove(idx));
					selectedMapsList.setSelectedIndex(idx + 1);
				} else {
					model.add(0, model.remove(model.size() - 1));
					selectedMapsList.setSelectedIndex(0);
				}
				
				updateMapsModel();
			}
		});
		
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		// Four columns from left to right: checkbox over available list, add and remove buttons,
		// the delay row aligned to the trailing edge over the selected list, then up and down.
		layout.setHorizontalGroup(
				layout.createSequentialGroup()
					.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.LEADING, true)
								.addComponent(randomCheckBox)
								.addComponent(availableMapsScroller))
					.addGroup(
							layout.createParallelGroup()
								.addComponent(leftButton)
								.addComponent(rightButton))
								
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, true)
								.addGroup(layout.createSequentialGroup()
									.addComponent(delayLabel)
									.addComponent(delaySpinner))
								.addComponent(selectedMapsScroller)) 
								
					.addGroup(
						layout.createParallelGroup()
							.addComponent(upButton)
							.addComponent(downButton)));

		// The checkbox and delay row share a baseline, followed by a 50-pixel gap, then the lists
		// and both button stacks centred on one another.
		layout.setVerticalGroup(
				layout.createSequentialGroup()
					.addGroup(
							layout.createBaselineGroup(false, false)
								.addComponent(randomCheckBox)
								
								.addComponent(delayLabel)
								.addComponent(delaySpinner)
								)
					.addGap(50)
					.addGroup( 
							layout.createParallelGroup(GroupLayout.Alignment.CENTER)
								.addComponent(availableMapsScroller)
								.addGroup(layout.createSequentialGroup()
									.addComponent(rightButton)
									.addComponent(leftButton))
								.addComponent(selectedMapsScroller)
								.addGroup(layout.createSequentialGroup()
									.addComponent(upButton)
									.addComponent(downButton))));
		
		update();
	}
	
	private List<String> getSelectedMaps() {
		List<String> ret = new ArrayList<String>();
		// The model holds only Strings, because entries come from the available list or from the
		// app's map list.
		Enumeration<String> selectedMaps = ((DefaultListModel)selectedMapsList.getModel()).elements();
		while (selectedMaps.hasMoreElements()) {
			ret.add(selectedMaps.nextElement());
		}
		return ret;
	}
	
	public void setAvailableMaps(String[] availableMaps) {
		// Only the available list changes; selected entries stay even if they are no longer
		// offered.
		availableMapsList.setListData(availableMaps);
	}
	
	private void updateMapsModel() {
		// The app's list is cleared and refilled whole, so it matches the displayed order after
		// each add, remove or move.
		ui.getApp().getMaps().clear();
		ui.getApp().getMaps().addAll(getSelectedMaps());
	}
	
	public void update() {
		try {
			// setSelected fires no ActionEvent, so this does not write "random" back.
			randomCheckBox.setSelected("true".equals(ui.getApp().getSettings().get("random")));
			// The selected list is refilled before the delay, so an absent or non-numeric "delay"
			// cannot leave it showing another config's maps.
			((DefaultListModel)selectedMapsList.getModel()).clear();
			// Filling the model here does not call updateMapsModel, so the app's map list is read
			// and not rewritten.
			for (String map : ui.getApp().getMaps()) {
				((DefaultListModel)selectedMapsList.getModel()).addElement(map);
			}
			// Integer division turns the stored milliseconds back into whole seconds, so "1500"
			// shows as 1. Setting the value fires the spinner's change listener, which then
			// rewrites the setting as "1000".
			delaySpinner.setValue(Integer.parseInt(ui.getApp().getSettings().get("delay")) / 1000);
			
		} catch (Exception e) {
			// A missing delay makes parseInt throw a NumberFormatException, which is logged at
			// debug level only; the spinner then keeps its previous value.
			logger.debug("Update error.", e);
		}
	}
}
