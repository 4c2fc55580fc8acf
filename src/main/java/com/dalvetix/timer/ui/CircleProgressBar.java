/*
 * Shows a modal, undecorated, translucent dialog holding an animated GIF while other work runs,
 * and closes it once that work signals it has finished. incrementOverTime starts a Swing timer and
 * then blocks inside the modal dialog. Each timer tick bumps the progress counter and checks a
 * flag that setCommEndFlag can raise from any thread. The flag is guarded by a private lock and
 * cleared whenever it is read, so each raise ends one wait.
 */
package com.dalvetix.timer.ui;

import com.dalvetix.powertools.Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class CircleProgressBar extends JPanel {

	private JFrame mParentFrame;
	private final JDialog dialog;
	private final Object lock = new Object();

	/**
	 * Resolves the path against AppScreen's class, so a leading slash means the classpath root, as
	 * in the animation path below.
	 */
	protected static ImageIcon createImageIcon(String path) {
		URL imgURL = AppScreen.class.getResource(path);
		return new ImageIcon(imgURL);
	}

	public CircleProgressBar(JFrame parentframe) {

		mParentFrame = parentframe;
		// Modal dialog, so showing it blocks until the timer disposes it
		dialog = new JDialog(mParentFrame, "Child", true);
		dialog.setSize(Constants.APP_SIZE_WIDTH, Constants.APP_SIZE_HEIGHT);
		dialog.setLocationRelativeTo(parentframe);
		progressAnimationIcon = createImageIcon("/resources/anim_65.gif");

		circleProgressBarLabel = new JLabel();

		circleProgressBarLabel.setIcon(progressAnimationIcon);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(BorderFactory.createEmptyBorder(240, 160, 0, 0));
		panel.setBackground(new Color(0f, 0f, 0f, 0.0f));
		circleProgressBarLabel.setLocation(200, 200);
		panel.add(circleProgressBarLabel);

		// Add the panels to the dialog
		dialog.add(panel);

		// This must come before the translucent background below, because AWT accepts a non-opaque
		// background only on an undecorated window.
		dialog.setUndecorated(true);
		dialog.setBackground(new Color(0f, 0f, 0f, 0.2f));
	}

	private JLabel circleProgressBarLabel;
	private ImageIcon progressAnimationIcon;
	private boolean isEndComm = false;

	public void setCommEndFlag() {
		synchronized (lock) {
			isEndComm = true;
		}
	}

	/**
	 * Reads and clears the flag in one locked step, so a raise made before a wait starts still
	 * ends that wait on its first tick.
	 */
	public boolean getCommFlag() {
		boolean temp;
		synchronized (lock) {
			temp = isEndComm;
			isEndComm = false;
		}
		return temp;
	}

	private int progress = 0;

	@Override
	protected void paintComponent(Graphics g) {
		// Draws nothing; the animated icon in the dialog shows the progress
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(100, 100);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(50, 50);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		repaint();
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * The call stays blocked in setVisible on the modal dialog until a tick sees the flag and
	 * disposes the dialog. The timer fires every 5 ms on the event thread, so progress rises by
	 * about 200 per second until then.
	 */
	public void incrementOverTime() {
		Timer timer = new Timer(5, null);
		timer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				setProgress(progress + 1);
				if (getCommFlag()) {

					timer.stop();
					dialog.dispose();
				}
			}
		});
		timer.start();
		dialog.setVisible(true);
	}

}
