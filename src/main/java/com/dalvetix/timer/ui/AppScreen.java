/*
 * Builds the application's main window: a fixed-size frame with a gradient background, centred on
 * the screen, and a header strip holding a back button and a USB status icon. The constructor runs
 * all layout once, choosing Japanese or English labels from the default locale unless
 * AdapterTimer.isEnglish forces English. Back-button clicks go to the controller's buttonClicked
 * with the back label's text, which the controller's own label bundle supplies. Mouse press and
 * release swap the back button between its pressed and default icons, and setUSBIcon lets callers
 * switch the USB icon between success and fail images.
 */
package com.dalvetix.timer.ui;

import com.dalvetix.powertools.AdapterTimer;
import com.dalvetix.powertools.CAppController;
import com.dalvetix.powertools.Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The Class AppScreen.
 */
public class AppScreen extends JFrame implements  MouseListener, Observer {
		
	/** The m app controller. */
	CAppController mAppController = null;
	
	/** The content pane. */
	public JPanel contentPane = null;
	
	/** The header panel. */
	private JPanel headerPanel = null;
	
	/** The back button. */
	public JButton backButton = null;
	
	/** The m usb label. */
	private JLabel mUSBLabel = null;
	
	/** The labels. */
	private ResourceBundle labels = null;
	
	/** The middle button icon. */
	private ImageIcon middleButtonIcon = null;
	
	/** The middle button icon_ clicked. */
	private ImageIcon middleButtonIcon_Clicked = null;
	
	
	/**
	 * Creates the image icon.
	 * 
	 * @param path
	 *            the path
	 * @return the image icon
	 */
	protected static ImageIcon createImageIcon(String path){
		// Looks up the path as a class resource relative to AppScreen; a missing resource yields a
		// null URL, which ImageIcon's URL constructor does not accept.
		URL imgURL = AppScreen.class.getResource(path);
            return new ImageIcon(imgURL);
	}
	
	/**
	 * Instantiates a new app screen.
	 * 
	 * @param appController
	 *            the app controller
	 */
	public AppScreen(CAppController appController) {
		
		mAppController = appController;
		// The whole window is laid out here, so the frame is complete when the constructor
		// returns.
		setMainLayout();				
		
	}
	
	private void setMainLayout() {
		setResizable(false);
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				
		// Must run before the layout below is cleared, because it swaps in a new content pane; the
		// null layout set next then applies to the gradient panel rather than to the frame's
		// original pane.
		setBackground();
		
			setBounds(0, 0, Constants.APP_SIZE_WIDTH, Constants.APP_SIZE_HEIGHT);
				
		// A null layout means every child is placed only by its setBounds coordinates.
		getContentPane().setLayout(null);
		
		Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals("ja")) { 
             locale = new Locale("ja");
             labels = ResourceBundle.getBundle("resources.LabelsBundle_ja",locale);
         	 this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(Constants.APP_TITLE_IMAGE_JA))); 			
         	
         } else {
        	locale = new Locale("en");
             labels = ResourceBundle.getBundle("resources.LabelsBundle_en",locale);
         	this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(Constants.APP_TITLE_IMAGE_EN))); 
         }

		// Applied after the locale check, so it overrides it: with a Japanese default locale and
		// isEnglish true, the English bundle and English icon are what remain.
		if(AdapterTimer.isEnglish){
			locale = new Locale("en");
            labels = ResourceBundle.getBundle("resources.LabelsBundle_en",locale);
        	this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(Constants.APP_TITLE_IMAGE_EN)));
		}
		
		setTitle(labels.getString("app_title"));
		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Relies on setBounds having already fixed the frame's size; for example, a
		// 1920-pixel-wide screen and a 400-pixel-wide frame give x = 960 - 200 = 760.
		setLocation(dim.width/2-this.getSize().width/2, dim.height/2-this.getSize().height/2);

		headerPanel = new JPanel();
		headerPanel.setBorder(null);
		// Occupies y 11 to 67 of the window; the home menu panel starts at y 71, just below it.
		headerPanel.setBounds(Constants.APP_BOARDER_X, 11, Constants.APP_PANEL_WIDTH, 56);
		getContentPane().add(headerPanel);
		headerPanel.setOpaque(false);
		headerPanel.setLayout(null);

		mUSBLabel = new JLabel(createImageIcon(Constants.USB_COMM_FAIL_IMAGE));
		mUSBLabel.setBounds(329, 11, 35, 35);
		headerPanel.add(mUSBLabel);

		middleButtonIcon = createImageIcon(Constants.BUTTON_BACK_DEFAULT_IMAGE);

		backButton = new JButton(labels.getString("app_BackButn_Label"));
		backButton.setBounds(0,11,89,35);
		backButton.setIcon(middleButtonIcon);
		backButton.setFont(new Font("SansSerif", Font.BOLD, 14));
		backButton.setOpaque(false);
		backButton.setContentAreaFilled(false);
		backButton.setBorderPainted(false);
		backButton.setFocusPainted(false);
		backButton.setHorizontalTextPosition(SwingConstants.CENTER);
		headerPanel.add(backButton);
		backButton.addMouseListener(this);
		
		backButton.addActionListener(
		    new ActionListener(){
		        public void actionPerformed(ActionEvent ev) {
		        	// The label is read from the controller's bundle, not from this frame's labels
		        	// field, so the string passed is whatever the controller uses to identify the
		        	// back action.
		        	mAppController.buttonClicked(mAppController.mLabels.getString("app_BackButn_Label"));            
		    	}
		});
	}
		
	/**
	 * Sets the background.
	 */
	@SuppressWarnings("serial")
	private void setBackground() {
		
		contentPane = new JPanel() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				// Both points have x 0, so the colour changes only vertically, from the lighter
				// teal at the top to the darker one at the bottom, recomputed from the current
				// height on every repaint.
				GradientPaint gp = new GradientPaint(0.0f, 0.0f, new Color(100,150,160), 0.0f, getHeight(), new Color(0, 100, 110));
				g2d.setPaint(gp);
				g2d.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		
		setContentPane(contentPane);		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent ev) {

		String eventName = ev.toString();
		// Matching depends on the back label's text appearing in the event's string form, which
		// includes the source button's description and its text.
		if (eventName.indexOf(mAppController.mLabels.getString("app_BackButn_Label")) != -1) {
			mAppController.buttonClicked(mAppController.mLabels.getString("app_BackButn_Label"));
        } 
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent ev){}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent ev){}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent ev) {
		String eventName = ev.toString();
		
		// Uses this frame's own bundle for the label, whereas mouseClicked uses the controller's
		// bundle.
		if (eventName.indexOf(labels.getString("app_BackButn_Label")) != -1) {
			middleButtonIcon_Clicked = createImageIcon(Constants.BUTTON_BACK_CLICKED_IMAGE);
			backButton.setIcon(middleButtonIcon_Clicked);
        } 
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent ev) {
		// Runs on every release over the back button, the only component this frame listens to,
		// restoring the default icon whether or not the press changed it.
		middleButtonIcon = createImageIcon(Constants.BUTTON_BACK_DEFAULT_IMAGE);
        backButton.setIcon(middleButtonIcon);
	}
	
	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable obs, Object obj){
		
	}
	
	/**
	 * Sets the uSB icon.
	 * 
	 * @param isCommToAdapter
	 *            the new uSB icon
	 */
	public void setUSBIcon(boolean isCommToAdapter) {
		// A new icon is loaded from resources on each call rather than reused.
		if(isCommToAdapter){
			mUSBLabel.setIcon(createImageIcon(Constants.USB_COMM_SUCCESS_IMAGE));
		}
		
		else{
			mUSBLabel.setIcon(createImageIcon(Constants.USB_COMM_FAIL_IMAGE));
		}
		
	}

}
