package bone008.syniobots.launcher;

import bone008.syniobots.shared.locale.GameLocale;
import bone008.syniobots.shared.locale.LocaleManager;
import bone008.syniobots.shared.locale.Msg;
import bone008.syniobots.shared.util.GenericUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class LauncherMain extends JPanel{
	private static final long serialVersionUID = 1L;
	
	
	private static String[] javaArgs = null;
	// reference to the main frame
	public static JFrame mainFrame = null; 
	
	
	private final PreferenceManager preferences;
	
	// swing components
	private File swingGameDir = null;
	private JButton swingGameDirButton = null;
	private JTextField swingUsernameField = null;
	private JComboBox swingLanguageCombo = null;
	private JCheckBox swingSaveDataCheckbox = null;
	private JButton swingLaunchButton = null;
	
	// flag value to lock the entire interface while the game gets launched
	private volatile boolean windowLocked = false; 
	
	
	
	/**
	 * Launches the launcher.
	 * @param args java arguments
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		
		// enable log output
		if (Arrays.asList(args).contains("enable-logs")) {
			System.out.println("Enabling log file ...");
			GenericUtil.redirectStreams(new File("launcher-logs.txt"), "Starting launcher at " + DateFormat.getDateTimeInstance().format(new Date()));
		}
		
		javaArgs = args;
		LauncherMain main = new LauncherMain();
		
		mainFrame = new JFrame("Syniobots Launcher");
		try (InputStream icon = GenericUtil.getResourceStream("textures", "icon_32.png")) {
			mainFrame.setIconImage(ImageIO.read(icon));
		}
		mainFrame.setResizable(false);
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.setLayout(new BorderLayout());
		mainFrame.add(main, BorderLayout.CENTER);
		
		repackWindow();
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
	}
	
	
	public LauncherMain(){
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		// must be loaded before so the preferences can be applied
		LocaleManager.loadLocaleList();
		
		this.preferences = new PreferenceManager();
		
		changeLocale(LocaleManager.getActiveLocale());
	}
	
	
	/**
	 * @param flag if true, sets all input components to disabled
	 */
	private void setWindowLocked(boolean flag) {
		this.windowLocked = flag;

		if (flag) {
			swingGameDirButton.setEnabled(false);
			swingUsernameField.setEnabled(false);
			swingLanguageCombo.setEnabled(false);
			swingSaveDataCheckbox.setEnabled(false);
			swingLaunchButton.setEnabled(false);
		} else {
			swingGameDirButton.setEnabled(true);
			swingUsernameField.setEnabled(true);
			swingLanguageCombo.setEnabled(true);
			swingSaveDataCheckbox.setEnabled(true);
			swingLaunchButton.setEnabled(true);
		}
	}
	
	
	private void changeLocale(GameLocale locale) {
		LocaleManager.makeActiveLocale(locale);
		setupComponents();
	}
	
	
	private void setupComponents(){
		// start with a clean slate
		this.removeAll();
		
		JPanel contentWrapper = new JPanel();
		contentWrapper.setLayout(new BoxLayout(contentWrapper, BoxLayout.Y_AXIS));
		
		
		// add content
		Box gameDirBox = Box.createHorizontalBox();
		gameDirBox.add(new JLabel(Msg.translate("launcher.label.gameDir") + ":"));
		gameDirBox.add(Box.createHorizontalStrut(10));
		
		if (this.swingGameDir == null) this.swingGameDir = preferences.getGameDir();
		swingGameDirButton = new JButton(swingGameDir.getAbsolutePath());
		swingGameDirButton.setForeground(Color.blue);
		swingGameDirButton.addActionListener(changeGameDirCallback);
		gameDirBox.add(swingGameDirButton);
		
		
		Box langBox = Box.createHorizontalBox();
		langBox.add(new JLabel(Msg.translate("launcher.label.language") + ":"));
		langBox.add(Box.createHorizontalStrut(10));
		
		// create the language chooser combo box
		swingLanguageCombo = new JComboBox();
		for(GameLocale locale : LocaleManager.getAllLocales()){
			swingLanguageCombo.addItem(locale);
		}
		swingLanguageCombo.setSelectedItem(LocaleManager.getActiveLocale());
		swingLanguageCombo.addItemListener(languageChangeCallback);
		langBox.add(swingLanguageCombo);
		langBox.add(Box.createHorizontalGlue()); // make it shrink
		
		
		Box usernameBox = Box.createHorizontalBox();
		usernameBox.add(new JLabel(Msg.translate("launcher.label.username") + ":"));
		usernameBox.add(Box.createHorizontalStrut(10));
		// store the entered text if we are rebuilding the components
		String defUsername = (swingUsernameField == null) ? preferences.getUsername() : swingUsernameField.getText();
		swingUsernameField = new JTextField(defUsername);
		swingUsernameField.addActionListener(submitCallback);
		usernameBox.add(swingUsernameField);
		
		
		Box submitBox = Box.createHorizontalBox();
		swingLaunchButton = new JButton(Msg.translate("launcher.button.startGame"));
		swingLaunchButton.addActionListener(submitCallback);
		submitBox.add(swingLaunchButton);
		submitBox.add(Box.createHorizontalStrut(10));
		// remember the checkbox's state
		boolean defSavedData = (swingSaveDataCheckbox == null) ? preferences.hasSavedData() : swingSaveDataCheckbox.isSelected();
		submitBox.add(swingSaveDataCheckbox = new JCheckBox(Msg.translate("launcher.label.saveData")));
		swingSaveDataCheckbox.setSelected(defSavedData);
		
		
		// ensure consistent alignment
		gameDirBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		langBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		usernameBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		submitBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		
		// afterwards add everything in the correct order
		contentWrapper.add(gameDirBox);
		contentWrapper.add(Box.createVerticalStrut(10));
		contentWrapper.add(langBox);
		contentWrapper.add(Box.createVerticalStrut(10));
		contentWrapper.add(usernameBox);
		contentWrapper.add(Box.createVerticalStrut(10));
		contentWrapper.add(submitBox);
		
		
		this.add(contentWrapper, BorderLayout.NORTH);
		this.validate();
		
		// focus the language chooser after the component rebuild
		swingLanguageCombo.requestFocus(); 
		
		repackWindow();
	}
	
	
	private final ActionListener changeGameDirCallback = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setSelectedFile(swingGameDir);
			
			int result = fileChooser.showDialog(mainFrame, Msg.translate("launcher.gameDir.approveButtonText"));
			if(result == JFileChooser.APPROVE_OPTION){
				File selected = fileChooser.getSelectedFile();
				if(selected.isDirectory()){
					swingGameDir = selected;
					swingGameDirButton.setText(swingGameDir.getAbsolutePath());
					repackWindow();
				}
			}
		}
	};
	
	private final ItemListener languageChangeCallback = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				final GameLocale newLocale = (GameLocale) e.getItem();

				// change the locale later on the event queue
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						changeLocale(newLocale);
					}
				});
			}
		}
	};
	
	private final ActionListener submitCallback = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			startGame();
		}
	};
	
	
	/**
	 * Repacks the main window, use this whenever the UI changes in a way that
	 * alters the preferred size of the frame.
	 */
	private static void repackWindow(){
		if(mainFrame != null) mainFrame.pack();
	}
	
	
	/**
	 * Starts the game by starting the GameUpdater and waiting for the result.
	 * If the result was successful, it closes the launcher and starts the actual game Jar!
	 */
	private void startGame(){
		if(windowLocked) return;
		
		// capture the states of changable items, because preferences will be saved 
		// only if the user really starts the game
		String username = swingUsernameField.getText().trim();
		boolean saveData = swingSaveDataCheckbox.isSelected();
		
		// now lock the window for further changes
		setWindowLocked(true);
		
		if(username.isEmpty()){
			JOptionPane.showMessageDialog(mainFrame, Msg.translate("launcher.error.noUsername"),
					Msg.translate("launcher.error.title"), JOptionPane.ERROR_MESSAGE);
			setWindowLocked(false);
			return;
		}
		
		// preferences only get saved if the user starts the game
		preferences.setState(swingGameDir, username, saveData);
		
		// launch the game creator; if no success occurs, perform needed actions
		// to communicate the error and unlock the window again
		GameCreator.launchGame(swingGameDir, username, javaArgs, new Runnable() {
			// update completed successfully and game was created
			@Override
			public void run() {
				mainFrame.dispose();
			}
		}, new GameCreator.FailureCallback() {
			// some error occurred while updating
			@Override
			public void onFail(final String message) {
				SwingUtilities.invokeLater(new Runnable() {
					// unlock the gui since we are now on the "swing thread"
					@Override
					public void run() {
						setWindowLocked(false);
						JOptionPane.showMessageDialog(mainFrame, message,
								Msg.translate("launcher.error.title"), JOptionPane.ERROR_MESSAGE);
					}
				});
			}
		});
	}
	
	
	

}
