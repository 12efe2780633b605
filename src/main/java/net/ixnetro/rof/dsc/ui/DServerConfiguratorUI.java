/*
 * Builds and runs the Swing window for editing a server configuration, handing file, directory and
 * exit actions to the DServerConfigurator it wraps. The constructor stores that application and
 * calls init, which sets locale and look and feel, builds the frame, menu, status bar and four
 * tabbed panes, and restores the saved window bounds; start then shows the frame. Window position,
 * size, locale and look and feel persist in a "ui" preferences node, which init and restoreBounds
 * read back. Switching language disposes the frame and reruns init, so every component and field
 * is rebuilt from scratch.
 */
package net.ixnetro.rof.dsc.ui;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import net.ixnetro.rof.dsc.DServerConfigurator;

import org.apache.log4j.Logger;

/**
 * Swing-based user interface for the DServerConfigurator.
 *
 */
public class DServerConfiguratorUI {
    
    /**
     * True only after init has run to the end; it stays false when the text bundle cannot be
     * loaded.
     */
    private boolean initialized = false;
    private Logger logger = Logger.getLogger(DServerConfiguratorUI.class);
    private DServerConfigurator app;
    /**
     * Child node "ui" of the application's preferences; holds the keys locale, LaF, width, height,
     * loc_x and loc_y.
     */
    private Preferences uiPrefs;
    
    /**
     * Stays null if the bundle failed to load, which getText tolerates by returning placeholders.
     */
    private ResourceBundle texts;
    
    private JFrame frame;
    
    private JMenuBar menuBar;
    private JMenuItem openItem;
    private JMenuItem saveItem;
    private JMenuItem saveAsItem;
    
    private JPanel master;
    private JTabbedPane tabPane;
    private JScrollPane generalScroller;
    private JScrollPane mapsScroller;
    private JScrollPane realismScroller;
    private JScrollPane setupScroller;
    private GeneralPane generalPane;
    private MapsPane mapsPane;
    private RealismPane realismPane;
    private SetupPane setupPane;
    private JStatusPanel statusBar;
    
    /**
     * Recreated on every look and feel change, so other code must not keep a reference to an older
     * instance.
     */
    private JFileChooser baseDirChooser;
    
    /**
     * Creates a new DServerConfiguratorUI for the specified DServerConfigurator.
     * 
     * @param app the DServerConfigurator to run within this UI
     */
    public DServerConfiguratorUI(DServerConfigurator app) {
        this.app = app;
        // Must be set before init, which reads the locale and look and feel from this node.
        uiPrefs = app.getPreferences().node("ui");
        // Callers should check isInitialized before start, because a failed init leaves frame
        // null.
        initialized = init();
    }

    /**
     * The order matters: the locale must be set before the bundle loads, the bundle before any
     * getText call, and the look and feel before components are created so they pick it up.
     * Returns false only when the bundle fails; a look and feel failure is logged and the previous
     * one stays in use.
     */
    private boolean init() {
        // Only the language code is stored and restored, so a saved "de" becomes a language-only
        // locale with no country.
        Locale.setDefault(new Locale(uiPrefs.get(
                "locale", Locale.getDefault().getLanguage())));
        // Swing keeps its own default locale for its dialog and chooser texts.
        JComponent.setDefaultLocale(Locale.getDefault());
        
        try {
            texts = ResourceBundle.getBundle(DServerConfiguratorUI.class.getName());
        } catch (Exception e) {
            logger.debug("Failed to load text bundle.",e);
            return false;
        }
        
        try {
            UIManager.setLookAndFeel(uiPrefs.get(
                    "LaF", "javax.swing.plaf.nimbus.NimbusLookAndFeel"));
        } catch (Exception e) {
            logger.debug("Failed to load look & feel.",e);
        }
        
        frame = new JFrame("[5D] DServer Configurator");
        frame.setIconImage(new ImageIcon("resource/appIcon.png").getImage());
        // Closing is routed through app.exit instead of letting Swing dispose the frame, so the
        // application decides whether and how to quit.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent event) {
                app.exit();
            }

        });
        // Position and size are written to preferences on every move or resize event, so the last
        // bounds are already stored when the application exits.
        frame.addComponentListener(new ComponentListener() {

            @Override
            public void componentHidden(ComponentEvent ce) {
            }

            @Override
            public void componentMoved(ComponentEvent ce) {
                uiPrefs.putInt("loc_x", frame.getLocation().x);
                uiPrefs.putInt("loc_y", frame.getLocation().y);
            }

            @Override
            public void componentResized(ComponentEvent ce) {
                uiPrefs.putInt("width", frame.getWidth());
                uiPrefs.putInt("height", frame.getHeight());
            }

            @Override
            public void componentShown(ComponentEvent ce) {
            }
            
        });
        
        createMenu();
        
        statusBar = new JStatusPanel();
        frame.add(statusBar, BorderLayout.PAGE_END);
        
        // create and add everything to frame
        master = new JPanel();
        frame.add(master, BorderLayout.CENTER);
        master.setLayout(new BorderLayout());
        tabPane = new JTabbedPane();
        master.add(tabPane, BorderLayout.CENTER);
        
        generalPane = new GeneralPane(this);
        generalScroller = new JScrollPane(generalPane);
        tabPane.addTab(getText("t_general"), generalScroller);
        
        mapsPane = new MapsPane(this);
        mapsScroller = new JScrollPane(mapsPane);
        tabPane.addTab(getText("t_maps"), mapsScroller);
        
        realismPane = new RealismPane(this);
        realismScroller = new JScrollPane(realismPane);
        tabPane.addTab(getText("t_realism"), realismScroller);
        
        setupPane = new SetupPane(this);
        setupScroller = new JScrollPane(setupPane);
        tabPane.addTab(getText("t_setup"), setupScroller);
        // The path is shown before any base directory check, so the Setup tab always displays the
        // current setting.
        setupPane.displayPath(getApp().getRofBaseDir().getAbsolutePath());
        
        // Packing first gives the frame its preferred size, which restoreBounds uses for its
        // defaults when no size has been saved.
        frame.pack();
        restoreBounds();
        
        // Created last because its labels come from getText and its listener refers to setupPane.
        createBaseDirFileChooser();
        
        return true;
    }
    
    /**
     * Saved width and height take priority; otherwise the packed size is clamped to between half
     * and all of the usable screen area. Example: usable area 1920x1040 and packed frame 800x600
     * give w = max(960, 800) = 960 and h = max(520, 600) = 600; with the centre at (960, 520) the
     * frame lands at x = 480, y = 220. A window that fills the whole area in both directions is
     * maximized.
     */
    private void restoreBounds() {
        
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Point center = ge.getCenterPoint();
        Rectangle bounds = ge.getMaximumWindowBounds();
        
        int w = uiPrefs.getInt("width", 
                Math.max(bounds.width/2,Math.min(frame.getWidth(),bounds.width)));
        int h = uiPrefs.getInt("height", 
                Math.max(bounds.height/2,Math.min(frame.getHeight(),bounds.height)));
        
        int x = uiPrefs.getInt("loc_x", center.x-(w/2));
        int y = uiPrefs.getInt("loc_y", center.y-(h/2));
        
        frame.setBounds(x, y, w, h);
        if (w >= bounds.width && h >= bounds.height) {
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
        
        frame.validate();
        
    }
    
    /**
     * Sets up the menu bar of the user interface.
     */
    private void createMenu() {
        
        menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);
        
        // File
        
        JMenu fileMenu = new JMenu(getText("m_file"));
        menuBar.add(fileMenu);
        
        openItem = new JMenuItem(getText("mi_open"));
        fileMenu.add(openItem);
        openItem.setIcon(new ImageIcon("resource/open.png"));
        openItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // A fresh chooser is built per use, so it always starts at the root directory and
                // uses the current look and feel.
                JFileChooser opener = new JFileChooser("/");
                opener.setAcceptAllFileFilterUsed(false);
                opener.setDialogTitle(getText("cfo_dialogTitle"));
                opener.setDialogType(JFileChooser.OPEN_DIALOG);
                opener.setFileFilter(new FileFilter() {

                    @Override
                    public String getDescription() {
                        return getText("cfo_configFile");
                    }

                    @Override
                    public boolean accept(File f) {
                        // Directories are accepted so the user can navigate; among plain files
                        // only names ending in ".sds" are shown.
                        if (!f.isDirectory() && (!f.isFile() || !f.getName().endsWith(".sds"))) {
                            return false;
                        }
                        
                        return true;
                    }
                    
                });
                if (opener.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                    app.open(opener.getSelectedFile());
                }
                
                // Runs even when the dialog is cancelled, which just redraws the panes from the
                // unchanged configuration.
                update();
            }
            
        });
        
        saveItem = new JMenuItem(getText("mi_save"));
        fileMenu.add(saveItem);
        saveItem.setIcon(new ImageIcon("resource/save.png"));
        saveItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                app.save();
            }
            
        });
        
        saveAsItem = new JMenuItem(getText("mi_saveAs"));
        fileMenu.add(saveAsItem);
        saveAsItem.setIcon(new ImageIcon("resource/saveAs.png"));
        saveAsItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                JFileChooser saver = new JFileChooser("/");
                // Unlike the open dialog, this one also offers the all-files filter, so other
                // extensions can be chosen.
                saver.setAcceptAllFileFilterUsed(true);
                saver.setDialogTitle(getText("cfs_dialogTitle"));
                saver.setDialogType(JFileChooser.SAVE_DIALOG);
                saver.setFileFilter(new FileFilter() {

                    @Override
                    public String getDescription() {
                        return getText("cfs_configFile");
                    }

                    @Override
                    public boolean accept(File f) {
                        if (!f.isDirectory() && (!f.isFile() || !f.getName().endsWith(".sds"))) {
                            return false;
                        }
                        
                        return true;
                    }
                    
                });
                if (saver.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION){
                    return;
                }
                File file = saver.getSelectedFile();
                if (file == null){
                    return;
                }
                // An extension is added only when the name has no dot at all: "server" becomes
                // "server.sds", while "server.cfg" is kept as typed.
                if (!file.getName().contains(".")){
                    file = new File(file.getAbsolutePath()+".sds");
                }
                // Asks before replacing an existing file; any answer other than yes, including
                // closing the dialog, cancels the save.
                if (file.exists()){
                    int res=JOptionPane.showConfirmDialog(frame, getText("cfs_overwriteQ"), getText("cfs_overwriteT"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (res!=JOptionPane.YES_OPTION){
                        return;
                    }
                }
                // saveAs clears the modified flag only when the config was written.
                app.saveAs(file);
                update();
            }
            
        });

        fileMenu.addSeparator();
        JMenuItem exitItem = new JMenuItem(getText("mi_exit"));
        fileMenu.add(exitItem);
        exitItem.setIcon(new ImageIcon("resource/exit.png"));
        exitItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                app.exit();
            }
            
        });
        
        // Options
        
        JMenu optionsMenu = new JMenu(getText("m_options"));
        menuBar.add(optionsMenu);
        
        JMenu langMenu = new JMenu(getText("sm_language"));
        optionsMenu.add(langMenu);
        langMenu.setIcon(new ImageIcon("resource/language.png"));
        
        // German language (Deutsch)
        JMenuItem deItem = new JMenuItem(getText("mi_german"));
        langMenu.add(deItem);
        deItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // Only the preference is changed here; the rerun init reads it back and makes it
                // the default locale before loading texts.
                uiPrefs.put("locale", Locale.GERMAN.getLanguage());
                // The old frame is thrown away and init builds a complete new one, since every
                // label was taken from the previous bundle when it was created.
                frame.dispose();
                initialized = init();
                start();
            }
            
        });
        
        // English language
        JMenuItem enItem = new JMenuItem(getText("mi_english"));
        langMenu.add(enItem);
        enItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                Locale.setDefault(Locale.ENGLISH);
                uiPrefs.put("locale", Locale.ENGLISH.getLanguage());
                frame.dispose();
                initialized = init();
                start();
            }
            
        });
        
        // Look and feel menu labels are fixed strings and are not taken from the text bundle.
        JMenu lafMenu = new JMenu("Look & Feel");
        optionsMenu.add(lafMenu);
        lafMenu.setIcon(new ImageIcon("resource/laf.png"));
        
        // Metal LaF (Java default)
        JMenuItem metalItem = new JMenuItem("Metal");
        lafMenu.add(metalItem);
        metalItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    String laf = "javax.swing.plaf.metal.MetalLookAndFeel";
                    // The preference is stored only after setLookAndFeel succeeds, so a failing
                    // class name is never saved.
                    UIManager.setLookAndFeel(laf);
                    uiPrefs.put("LaF", laf);
                    // The directory chooser is rebuilt because it is not part of the frame's
                    // component tree and would keep the old look.
                    createBaseDirFileChooser();
                    SwingUtilities.updateComponentTreeUI(frame);
                    // Repacking and restoring bounds adjusts for the new look's component sizes
                    // while keeping the saved window size and position.
                    frame.pack();
                    restoreBounds();
                } catch (Exception e) {
                    logger.error("Failed to load Metal Look&Feel.", e);
                }
            }
            
        });
        
        // Nimbus LaF
        JMenuItem nimbusItem = new JMenuItem("Nimbus (default)");
        lafMenu.add(nimbusItem);
        nimbusItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    String laf = "javax.swing.plaf.nimbus.NimbusLookAndFeel";
                    UIManager.setLookAndFeel(laf);
                    uiPrefs.put("LaF", laf);
                    createBaseDirFileChooser();
                    SwingUtilities.updateComponentTreeUI(frame);
                    frame.pack();
                    restoreBounds();
                } catch (Exception e) {
                    logger.error("Failed to load Nimbus Look&Feel.", e);
                }
            }
            
        });
        
        // System LaF
        JMenuItem systemItem = new JMenuItem("System");
        lafMenu.add(systemItem);
        systemItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    // Resolves to the platform's native look and feel class, and it is saved by
                    // class name like the others.
                    String laf = UIManager.getSystemLookAndFeelClassName();
                    UIManager.setLookAndFeel(laf);
                    uiPrefs.put("LaF", laf);
                    createBaseDirFileChooser();
                    SwingUtilities.updateComponentTreeUI(frame);
                    frame.pack();
                    restoreBounds();
                } catch (Exception e) {
                    logger.error("Failed to load System Look&Feel.", e);
                }
            }
            
        });
        
        // Help
        
        JMenu helpMenu = new JMenu(getText("m_help"));
        menuBar.add(helpMenu);
        
        JMenuItem aboutItem = new JMenuItem(getText("mi_about"));
        helpMenu.add(aboutItem);
        aboutItem.setIcon(new ImageIcon("resource/info.png"));
        aboutItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                showAboutDialog();
            }
            
        });
        
    }
    
    /**
     * Builds the modal chooser used by the Setup tab to pick the base directory; it shows
     * directories only and applies the choice from its own action listener instead of from the
     * return value of showOpenDialog.
     */
    private void createBaseDirFileChooser() {
        baseDirChooser = new JFileChooser("/");
        baseDirChooser.setAcceptAllFileFilterUsed(false);
        baseDirChooser.setApproveButtonText(getText("bdc_approve"));
        baseDirChooser.setApproveButtonToolTipText(getText("bdc_approve_tt"));
        baseDirChooser.setDialogTitle(getText("bdc_dialogTitle"));
        baseDirChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        baseDirChooser.setFileFilter(new FileFilter() {

            @Override
            public String getDescription() {
                return getText("bdc_directory");
            }

            @Override
            public boolean accept(File f) {
                return f.isDirectory();
            }

        });
        baseDirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        baseDirChooser.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // Cancel also fires an action event, with a different command, so only the approve
                // command changes anything.
                if (ae.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
                    app.setRofBaseDir(baseDirChooser.getSelectedFile().getAbsoluteFile());
                    setupPane.displayPath(baseDirChooser.getSelectedFile().getAbsolutePath());
                    // On success the map list, the default configuration file inside the chosen
                    // directory and the panes are reloaded and the other tabs are unlocked; on
                    // failure the status is cleared and only the Setup tab stays usable.
                    if (app.verifyRofBaseDir()) {
                        updateAvailableMaps();
                        getApp().open(new File(
                                getApp().getRofBaseDir(),
                                DServerConfigurator.DEFAULT_CONFIG));
                        update();
                        getStatusBar().setMessage(getText("sta_noChanges"));
                        setEnabled(true);
                    } else {
                        getStatusBar().setMessage(getText("sta_baseDirNotSet"));
                        getStatusBar().setStatus("");
                        setEnabled(false);
                    }
                }
            }
            
        });
        JLabel acc = new JLabel(getText("bdc_instructions"));
        acc.setBorder(BorderFactory.createTitledBorder(getText("bdc_borderTitle")));
        baseDirChooser.setAccessory(acc);
    }
    
    /**
     * Enables or disables tabs apart from the "Setup" tab and enables or
     * disables the menu according to the specified boolean.
     * 
     * @param enabled the boolean specifying whether the tabs should be enabled
     */
    public void setEnabled(boolean enabled) {
        for (int i=0; i < tabPane.getTabCount(); i++) {
            tabPane.setEnabledAt(i, enabled);
        }
        if (!enabled) {
            tabPane.setSelectedComponent(setupScroller);
            tabPane.setEnabledAt(tabPane.getSelectedIndex(), true);
        }
        openItem.setEnabled(enabled);
        saveItem.setEnabled(enabled);
        saveAsItem.setEnabled(enabled);
    }
    
    /**
     * Gets the text associated with the specified key.
     * 
     * @param key the key of the text in the resources bundle
     * @return the text associated with the specified key
     */
    public String getText(String key) {
        if (key == null) {
            return "??null??";
        }
        return (texts != null && texts.containsKey(key)) 
                ? texts.getString(key) : "??"+key+"??";
    }
    
    /**
     * Gets all available maps.
     * 
     * @return The names of all available maps as strings.
     */
    public String[] getAvailableMaps() {
        List<File> fileList = app.getAvailableMaps();
        if (fileList == null){
            return new String[]{};
        }
        String[] ret = new String[fileList.size()];
        for (int i=0;i<fileList.size();i++){
            String fileName=fileList.get(i).getAbsolutePath();
            // Files outside the data folder keep their full absolute path, since replace only
            // removes the prefix where it appears.
            fileName=fileName.replace(app.getRofBaseDir().getAbsolutePath()+File.separator+"data"+File.separator,"");
            ret[i] = fileName.substring(0, fileName.lastIndexOf('.'));
        }
        return ret;
    }
    
    /**
     * Reloads all maps available.
     */
    public void updateAvailableMaps() {
        // Call after the base directory changes, because map names are computed relative to it.
        mapsPane.setAvailableMaps(getAvailableMaps());
    }
    
    /**
     * Checks whether this UI is properly initialized and ready for use.
     * 
     * @return <code>true</code> if ready for use; <code>false</code> otherwise
     */
    public boolean isInitialized() {
        return initialized;
    }
    
    /**
     * Enables this UI in order to allow user interaction.
     */
    public void start() {
        frame.setVisible(true);
    }
    
    /**
     * The dialog is modal for the whole application, so setVisible blocks until it is closed; it
     * is placed so its centre lines up with the centre of the main frame.
     */
    private void showAboutDialog() {
        JDialog aboutDialog = new JDialog(frame, getText("mi_about"), Dialog.ModalityType.APPLICATION_MODAL);
        aboutDialog.setLayout(new FlowLayout());
        
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<html>");
        
        htmlBuilder.append("<span style=\"margin: 50px;\">");
        htmlBuilder.append("<span style=\"font-weight: bold;\">");
        htmlBuilder.append("[5D] DServer Configurator");
        htmlBuilder.append("</span>");
        htmlBuilder.append("<br />");
        htmlBuilder.append("Version ");
        htmlBuilder.append(DServerConfigurator.VERSION);
        htmlBuilder.append("<br /><br />");
        htmlBuilder.append("by Sample Team");
        htmlBuilder.append("</span>");
        
        htmlBuilder.append("</html>");
        JLabel aboutLabel = new JLabel(htmlBuilder.toString());
        aboutLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        aboutDialog.add(aboutLabel);
        
        JButton urlButton = new JButton("<html><a href=http://www.sample-team.example>www.sample-team.example</a></html>");
        urlButton.setBorderPainted(false);
        // The size is fixed to the preferred size so the link button does not stretch within the
        // flow layout.
        urlButton.setMinimumSize(urlButton.getPreferredSize());
        urlButton.setMaximumSize(urlButton.getPreferredSize());
        aboutDialog.add(urlButton);
        urlButton.addMouseListener(new MouseAdapter() {
            
            @Override
            public void mouseClicked(MouseEvent me) {
                try {
                    // Failures, for example on platforms without desktop browsing support, are
                    // only logged.
                    Desktop.getDesktop().browse(new URI("http://www.sample-team.example"));
                } catch (Exception e) {
                    logger.error("Failed to open URL in browser.", e);
                }
            }
        
        });
        
        aboutDialog.pack();
        
        int x = frame.getX() + frame.getWidth()/2 - aboutDialog.getWidth()/2;
        int y = frame.getY() + frame.getHeight()/2 - aboutDialog.getHeight()/2;
        aboutDialog.setLocation(x, y);
        
        aboutDialog.setVisible(true);
    }
    
    /**
     * Launches a dialog for the user to select the base directory.
     * 
     * @param path the initial path of the dialog
     */
    public void showBaseDirChooser(String path) {
        // The chooser opens at the given path; the result is applied by the listener set up in
        // createBaseDirFileChooser.
        baseDirChooser.setCurrentDirectory(new File(path));
        baseDirChooser.showOpenDialog(frame);
    }
    
    /**
     * Updates the UI.
     */
    public void update() {
        generalPane.update();
        mapsPane.update();
        realismPane.update();
    }
    
    /**
     * Gets the status bar for messages to the user.
     * 
     * @return the status bar of this UI
     */
    public JStatusPanel getStatusBar() {
        return statusBar;
    }
    
    /**
     * Gets the application of this UI.
     * 
     * @return the application of this UI
     */
    public DServerConfigurator getApp() {
        return app;
    }
    
}
