/*
 * Builds and immediately shows a fixed-size window with a download progress bar, a byte-count
 * label and a cancel button, centred on the launcher's main frame. A download running on another
 * thread calls setProgress, which hands each update to the Swing event thread. That thread polls
 * isUserInterrupted to learn that the user confirmed cancelling. It calls dispose when finished.
 * The cancel button and the window's close box share one confirmation dialog, and only a "yes"
 * answer sets the interrupt flag.
 */
package bone008.syniobots.launcher;

import bone008.syniobots.shared.locale.Msg;
import bone008.syniobots.shared.util.GenericUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class UpdaterFrame extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;


	private final JFrame frame;
	private JProgressBar swingProgressBar = new JProgressBar();
	private JLabel swingProgressLabel = new JLabel();

	/**
	 * Volatile because the event thread writes it when the user confirms, while the download
	 * thread reads it through isUserInterrupted. Once set it is never cleared.
	 */
	private volatile boolean userInterrupted = false;


	public UpdaterFrame(String dlVersion)
	{
		setLayout(new BorderLayout(0, 5));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		add(new JLabel(Msg.translate("launcher.update.description", dlVersion), JLabel.CENTER), BorderLayout.NORTH);
		add(swingProgressBar, BorderLayout.CENTER);
		add(swingProgressLabel, BorderLayout.SOUTH);

		JButton cancelBtn = new JButton(Msg.translate("generic.action.cancel"));
		cancelBtn.addActionListener(this);
		add(cancelBtn, BorderLayout.EAST);

		swingProgressBar.setStringPainted(true);
		swingProgressBar.setPreferredSize(new Dimension(400, 40));
		frame = new JFrame(Msg.translate("launcher.update.update"));
		// An unreadable icon is rethrown unchecked, so construction fails instead of showing a
		// window without an icon.
		try (InputStream icon = GenericUtil.getResourceStream("textures", "icon_32.png"))
		{
			frame.setIconImage(ImageIO.read(icon));
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		frame.setResizable(false);
		// The close box does not close the window; the listener below sends it to
		// actionPerformed(null), so closing asks the same question as the cancel button.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				actionPerformed(null);
			}
		});
		frame.add(this);
		frame.pack();
		frame.setLocationRelativeTo(LauncherMain.mainFrame);
		frame.setVisible(true);

		setProgress(0, 100, 0);
	}


	/**
	 * Safe to call from any thread, since the values are captured and applied later on the event
	 * thread. max must not be zero, because the title percentage divides by it.
	 */
	public void setProgress(final int current, final int max, final long bytesPerSecond)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				swingProgressBar.setMaximum(max);
				swingProgressBar.setValue(current);
				swingProgressLabel.setText(String.format("%s / %s (%s/s)", GenericUtil.formatBytes(current), GenericUtil.formatBytes(max),
						GenericUtil.formatBytes(bytesPerSecond)));
				// The long cast keeps current*100 from overflowing int once current passes about
				// 21 million. For example, current 512 and max 2048 gives 51200/2048 = 25, shown
				// as "(25%)".
				frame.setTitle(Msg.translate("launcher.update.update") + " (" + (int) ((long) current * 100 / max) + "%)");
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent ignored)
	{
		int resp = JOptionPane.showConfirmDialog(frame, Msg.translate("launcher.update.cancelConfirm"), Msg.translate("generic.action.cancel"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		// "No" or a dismissed dialog leaves the flag as it was. The download itself is not stopped
		// here; it only stops when its thread sees the flag.
		if (resp == JOptionPane.YES_OPTION)
			userInterrupted = true;
	}

	public void dispose()
	{
		frame.dispose();
	}

	public boolean isUserInterrupted()
	{
		return userInterrupted;
	}
}
