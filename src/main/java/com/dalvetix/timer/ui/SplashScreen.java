/*
 * Shows the startup splash window for about two seconds, then hands over to the main application
 * screen. The constructor picks a label bundle and window icon from the default locale, with
 * AdapterTimer.isEnglish forcing English. It then centres a gradient-filled frame and stacks the
 * logo images on it. A background thread waits out the delay and then, on the event thread,
 * disposes the splash, shows the controller's main screen and asks the controller to show its
 * not-communicating dialog. The controller sits in a static field, which that deferred step reads
 * when it runs.
 */
package com.dalvetix.timer.ui;

import com.dalvetix.powertools.AdapterTimer;
import com.dalvetix.powertools.CAppController;
import com.dalvetix.powertools.Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class SplashScreen extends JFrame {
	/**
	 * This field is static, so every instance shares it, and the hand-over uses whichever
	 * controller was assigned last.
	 */
	public static CAppController mAppController;
	private JPanel contentPane;
	/**
	 * A static bundle holding the window title, replaced on each constructor run.
	 */
	private static ResourceBundle labels;
	private ImageIcon logoIcon;

	public SplashScreen(CAppController appController) {

		Locale locale = Locale.getDefault();
		mAppController = appController;

		// Only a default language of "ja" selects the Japanese bundle and icon; every other
		// language falls back to English.
		if (locale.getLanguage().equals("ja")) {
			// Applicable only for Japanese language
			locale = new Locale("ja");
			labels = ResourceBundle.getBundle("resources.LabelsBundle_ja",
					locale);
			setIconImage(Toolkit.getDefaultToolkit().getImage(
					getClass().getResource(Constants.APP_TITLE_IMAGE_JA)));
		} else {
			// Applicable for English and other languages
			locale = new Locale("en");
			labels = ResourceBundle.getBundle("resources.LabelsBundle_en",
					locale);
			setIconImage(Toolkit.getDefaultToolkit().getImage(
					getClass().getResource(
							Constants.APP_TITLE_IMAGE_EN)));
		}

		// Checked after the locale branch so that it overrides it. The locale is also reset to
		// English, which steers the inner and outer logo choices below.
		if (AdapterTimer.isEnglish) {
			// English forced regardless of the system language
			locale = new Locale("en");
			labels = ResourceBundle.getBundle("resources.LabelsBundle_en",
					locale);
			setIconImage(Toolkit.getDefaultToolkit().getImage(
					getClass().getResource(
							Constants.APP_TITLE_IMAGE_EN)));
		}

		// The title comes from this class's bundle, while the splash caption further down comes
		// from the controller's mLabels.
		setTitle(labels.getString("app_title"));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(0, 0, 515, 410);

		// Screen size detection, calculate center x,y and places the frame
		// accordingly
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1920 by 1080 screen the 515 by 410 frame lands at 960 - 257 = 703 and 540 - 205 =
		// 335.
		setLocation(dim.width / 2 - this.getSize().width / 2, dim.height / 2
				- this.getSize().height / 2);

		contentPane = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				// The gradient runs from the top colour to the bottom colour over the panel's
				// current height, which is read again on each paint.
				GradientPaint gp = new GradientPaint(0, 0, new Color(100, 150,
						160), 0, getHeight(), new Color(0, 100, 110));
				g2d.setPaint(gp);
				g2d.fillRect(0, 0, getWidth(), getHeight());
			}
		};

		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		// logoIcon serves as scratch storage: each setLogo...Details call reads whatever it holds
		// at that moment, so it has to be loaded just before the matching button is set up.
		logoIcon = createImageIcon(Constants.APP_TITLE);

		JButton logoButton = new JButton("");
		logoButton.setIcon(logoIcon);

		logoButton.setOpaque(false);
		logoButton.setBounds(100, 110, 100, 100);
		logoButton.setContentAreaFilled(false);
		logoButton.setBorderPainted(false);
		logoButton.setFocusPainted(false);
		logoButton.setHorizontalTextPosition(JButton.CENTER);

		JButton logoInnerButton = new JButton();

		logoInnerButton.setFont(new Font("SansSerif", Font.BOLD, 20));
		// The inner 145-pixel button at 178,128 and the outer 180-pixel button at 160,110 have
		// nearly the same centre, 250.5,200.5 against 250,200, so the two images sit
		// concentrically.
		logoInnerButton.setBounds(178, 128, 145, 145);

		if (locale.getLanguage().equals("ja")) {
			// Applicable only for Japanese language
			logoIcon = createImageIcon(Constants.BUTTON_LOGO_INNERIMAGE_JA);
		} else {
			// Applicable for English and other languages
			logoIcon = createImageIcon(Constants.BUTTON_LOGO_INNERIMAGE_EN);
		}

		if (AdapterTimer.isEnglish) {
			// English forced regardless of the system language
			logoIcon = createImageIcon(Constants.BUTTON_LOGO_INNERIMAGE_EN);
		}

		setLogoInnerButtonDetails(logoInnerButton);
		// JFrame.add places the button on the content pane set above.
		add(logoInnerButton);
		JButton logoOuterButton = new JButton();
		logoOuterButton.setFont(new Font("SansSerif", Font.BOLD, 20));
		logoOuterButton.setBounds(160, 110, 180, 180);

		if (locale.getLanguage().equals("ja")) {
			// Applicable only for Japanese language
			logoIcon = createImageIcon(Constants.BUTTON_LOGO_OUTERIMAGE_JA);
		} else {
			// Applicable for English and other languages
			logoIcon = createImageIcon(Constants.BUTTON_LOGO_OUTERIMAGE_EN);
		}
		if (AdapterTimer.isEnglish) {
			// English forced regardless of the system language
			logoIcon = createImageIcon(Constants.BUTTON_LOGO_OUTERIMAGE_EN);
		}

		setLogoOuterButtonDetails(logoOuterButton);
		add(logoOuterButton);

		JLabel appTitleLabel = new JLabel(
				mAppController.mLabels.getString("app_splash_title"));
		appTitleLabel.setFont(new Font("SansSerif", Font.BOLD, 25));
		appTitleLabel.setBounds(60, 320, 400, 30);
		appTitleLabel.setForeground(Color.white);
		appTitleLabel.setBackground(null);
		add(appTitleLabel);

		GroupLayout gl = new GroupLayout(contentPane);
		gl.setHorizontalGroup(gl.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				gl.createSequentialGroup().addComponent(logoButton, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)));
		gl.setVerticalGroup(gl.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(
				gl.createSequentialGroup()
						.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(logoButton, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))));

		contentPane.setLayout(gl);

		final Thread thread = new Thread() {

			@Override
			public void run() {

				// The loop runs 101 times, 0 through 100, so the wait is about 2.02 seconds.
				for (int i = 0; i <= 100; i++) {
					try {
						sleep(20); /*
									 * 20*100 = 2000. Hence splash screen of a
									 * delay of 2 seconds
									 */
					} catch (InterruptedException ex) {
						// An interrupt is only logged; the loop carries on and the hand-over still
						// happens.
						Logger.getLogger(SplashScreen.class.getName()).log(
								Level.SEVERE, null, ex);
					}

				}
				// Swing is changed on the event thread only
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						// The splash is disposed before the main screen appears, and the
						// not-communicating dialog is requested last, once the main screen is
						// visible and fixed in size.
						dispose();
						mAppController.mAppScreen.setVisible(true);
						mAppController.mAppScreen.setResizable(false);
						mAppController.showDialogOfNotCommToAdapter();
					}
				});

			}
		};

		thread.start();

	}

	/** Returns an ImageIcon for the given resource path. */
	protected static ImageIcon createImageIcon(String path) {
		URL imgURL = AppScreen.class.getResource(path);

		return new ImageIcon(imgURL);
	}

	/**
	 * Both helpers apply the same transparent, borderless styling and take the icon from logoIcon
	 * rather than from a parameter.
	 */
	private void setLogoOuterButtonDetails(JButton button) {
		button.setIcon(logoIcon);
		button.setFont(new Font("SansSerif", Font.BOLD, 17));
		button.setOpaque(false);
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setHorizontalTextPosition(JButton.CENTER);
	}

	private void setLogoInnerButtonDetails(JButton button) {
		button.setIcon(logoIcon);
		button.setFont(new Font("SansSerif", Font.BOLD, 17));
		button.setOpaque(false);
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setHorizontalTextPosition(JButton.CENTER);
	}

}
