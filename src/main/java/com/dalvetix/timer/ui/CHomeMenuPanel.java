/*
 * Builds the home menu panel, a transparent bordered box holding three large image buttons plus a
 * smaller round-bordered button for closing the app. Each button reports itself by calling the
 * controller's buttonClicked with its own label text from the controller's bundle, so that text is
 * the identity the controller sees. The three image buttons also register this panel as a mouse
 * listener: a press swaps the matching button to the clicked image, found by searching the event's
 * string form for each label in turn, and a release resets all three to the default image.
 * RoundBorder draws the rounded outline used by the close button.
 */
package com.dalvetix.timer.ui;

import com.dalvetix.powertools.CAppController;
import com.dalvetix.powertools.Constants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The Class CHomeMenuPanel.
 */
public class CHomeMenuPanel extends JPanel implements MouseListener {
	
	/** The m app controller. */
	CAppController mAppController = null;    
    
	// ui components 
	/** The finish app button. */
	private JButton finishAppButton = null;
	
	/** The timer setting button. */
	private JButton timerSettingButton = null;
	
	/** The user registration button. */
	private JButton userRegistrationButton = null;
	
	/** The read status button. */
	private JButton readStatusButton = null;
	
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
		// Resolves paths against AppScreen's class, not this one; both sit in the same package, so
		// relative paths point at the same place.
		URL imgURL = AppScreen.class.getResource(path);
            return new ImageIcon(imgURL);
	}

	/**
	 * Instantiates a new c home menu panel.
	 * 
	 * @param appController
	 *            the app controller
	 */
	public CHomeMenuPanel(CAppController appController) {
		
		mAppController = appController;
				
		// The title is drawn in white over a lowered etched line, readable against the dark
		// gradient the frame paints behind this transparent panel.
		TitledBorder homeMenuPanelBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), mAppController.mLabels.getString("app_HomeScrn_HomeMenu_Title"), TitledBorder.LEADING,TitledBorder.TOP, null, Color.white);
		homeMenuPanelBorder.setTitleFont(Constants.APP_TITLE_FONT);
		setBorder(homeMenuPanelBorder);		
		// Height 440 starting at y 71, directly under the frame's header strip.
		setBounds(Constants.APP_BOARDER_X, 71, Constants.APP_PANEL_WIDTH, 440);
		setOpaque(false);
		setLayout(null);
				
			// Both icons are loaded before any button is built, because setButtonDetails reads
			// middleButtonIcon.
			middleButtonIcon = createImageIcon(Constants.BUTTON_DEFAULT_IMAGE);
			middleButtonIcon_Clicked = createImageIcon(Constants.BUTTON_CLICKED_IMAGE);

			timerSettingButton = new JButton(mAppController.mLabels.getString("app_TimerScrn_TimerSett_Title"));
			// The three image buttons share x 34 and size 292 by 53 and step down by 75 pixels
			// (58, 133, 208), leaving a 22-pixel gap between them.
			timerSettingButton.setBounds(34,58,292,53);
			setButtonDetails(timerSettingButton);
			add(timerSettingButton);
			timerSettingButton.addMouseListener(this);
			
			timerSettingButton.addActionListener(
		    new ActionListener(){
		        public void actionPerformed(ActionEvent ev) {
		        	mAppController.buttonClicked(mAppController.mLabels.getString("app_TimerScrn_TimerSett_Title"));
		        }
		    });

			userRegistrationButton = new JButton(mAppController.mLabels.getString("app_HomeScrn_Reg_Title"));
			userRegistrationButton.setBounds(34,133,292,53);
			setButtonDetails(userRegistrationButton);
			add(userRegistrationButton);
			userRegistrationButton.addMouseListener(this);
			
			userRegistrationButton.addActionListener(
		    new ActionListener(){
		        public void actionPerformed(ActionEvent ev) {
		        	mAppController.buttonClicked(mAppController.mLabels.getString("app_HomeScrn_Reg_Title"));
		        }
		    });

			readStatusButton = new JButton(mAppController.mLabels.getString("app_HomeScrn_ReadSts_Title"));
			readStatusButton.setBounds(34,208,292,53);
			setButtonDetails(readStatusButton);
			add(readStatusButton);  
			readStatusButton.addMouseListener(this);
			
			readStatusButton.addActionListener(
		    new ActionListener(){
		        public void actionPerformed(ActionEvent ev) {
		        	mAppController.buttonClicked(mAppController.mLabels.getString("app_HomeScrn_ReadSts_Title"));
		        }
		    });
			//finish application button
			
			finishAppButton = new JButton(mAppController.mLabels.getString("app_HomeScrn_CloApp_Title"));
			// Styled inline instead of through setButtonDetails, so it gets no image icon and
			// keeps a painted border.
			finishAppButton.setFont(new Font("SansSerif", Font.BOLD, 17));
			finishAppButton.setBounds(125,324,114,36);
			finishAppButton.setContentAreaFilled(false);
			finishAppButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			finishAppButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			finishAppButton.setBorderPainted(true);
			finishAppButton.setOpaque(false);
			finishAppButton.setFocusPainted(false);
			finishAppButton.setBackground(Color.DARK_GRAY);
			finishAppButton.setForeground(Color.white);
			// Replaces the bevel border set a few lines earlier, so the rounded border is the one
			// shown.
			finishAppButton.setBorder(new RoundBorder(15));
			finishAppButton.addActionListener(
		    new ActionListener(){
		        public void actionPerformed(ActionEvent ev) {
		        	mAppController.buttonClicked(mAppController.mLabels.getString("app_HomeScrn_CloApp_Title"));            
		    	}
			});		
			add(finishAppButton);
		}

	
	/**
	 * Sets the button details.
	 * 
	 * @param button
	 *            the new button details
	 */
	private void setButtonDetails(JButton button) {
		// Makes the icon fill the button's look: no background, border or focus ring is painted,
		// and the text is centred over the image.
		button.setIcon(middleButtonIcon);
		button.setFont(new Font("SansSerif", Font.BOLD, 17));
		button.setOpaque(false);
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent ev) {
					
		// Checks run in order and only the first label found in the string is acted on, so a label
		// that contains another one's text would be caught by the earlier branch.
		String eventName = ev.toString();
		
		if (eventName.indexOf(mAppController.mLabels.getString("app_TimerScrn_TimerSett_Title")) != -1) {
        	mAppController.buttonClicked(mAppController.mLabels.getString("app_TimerScrn_TimerSett_Title"));            
        } else if (eventName.indexOf(mAppController.mLabels.getString("app_HomeScrn_Reg_Title")) != -1) {
        	mAppController.buttonClicked(mAppController.mLabels.getString("app_HomeScrn_Reg_Title"));            
        } else if (eventName.indexOf(mAppController.mLabels.getString("app_HomeScrn_ReadSts_Title")) != -1) {
       
        	mAppController.buttonClicked(mAppController.mLabels.getString("app_HomeScrn_ReadSts_Title"));            
       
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
		
		// A fresh clicked icon is loaded on every press, replacing the one loaded in the
		// constructor.
		middleButtonIcon_Clicked = createImageIcon(Constants.BUTTON_CLICKED_IMAGE);
		
		// Which button was pressed is found by label text in the event's string form, so two
		// buttons with equal labels would both resolve to the first branch.
		String eventName = ev.toString();
		if (eventName.indexOf(mAppController.mLabels.getString("app_TimerScrn_TimerSett_Title")) != -1) {
			timerSettingButton.setIcon(middleButtonIcon_Clicked);
        } else if (eventName.indexOf(mAppController.mLabels.getString("app_HomeScrn_Reg_Title")) != -1) {
			userRegistrationButton.setIcon(middleButtonIcon_Clicked);
        } else if (eventName.indexOf(mAppController.mLabels.getString("app_HomeScrn_ReadSts_Title")) != -1) {
			readStatusButton.setIcon(middleButtonIcon_Clicked);
        } else if (eventName.indexOf(mAppController.mLabels.getString("app_HomeScrn_CloApp_Title")) != -1) {
			finishAppButton.setIcon(middleButtonIcon_Clicked);
		}
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent ev) {
		// All three are reset regardless of which one was pressed, so the release never needs to
		// know its source.
		timerSettingButton.setIcon(middleButtonIcon);
		userRegistrationButton.setIcon(middleButtonIcon);
		readStatusButton.setIcon(middleButtonIcon);
	}

	/**
	 * The Class RoundBorder.
	 */
	private static class RoundBorder implements Border {
		    
		    /** The radius. */
		    private int radius;
		    
		    /**
		     * Instantiates a new round border.
		     * 
		     * @param radius
		     *            the radius
		     */
		    RoundBorder(int radius) {
		        this.radius = radius;
		    }
		    
		    /* (non-Javadoc)
		     * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
		     */
		    public Insets getBorderInsets(Component c) {
		        // For radius 15 this gives insets of 16 top, 16 left, 17 bottom and 15 right,
		        // keeping the button text clear of the curved corners.
		        return new Insets(this.radius+1, this.radius+1, this.radius+2, this.radius);
		    }
		    
		    /* (non-Javadoc)
		     * @see javax.swing.border.Border#isBorderOpaque()
		     */
		    public boolean isBorderOpaque() {
		        return true;
		    }

		    /* (non-Javadoc)
		     * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
		     */
		    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		        // Width and height are reduced by one so the outline's right and bottom edges fall
		        // inside the painted area; the radius is used as both arc width and arc height.
		        g.drawRoundRect(x, y, width-1, height-1, radius, radius);
		        g.setColor(Color.white);
		    }
		}
	
}
