/*
 * Builds the Swing panel where a user enters the battery's current PIN and can also set a new PIN,
 * a user name, or both, then sends the request through the app controller. Both PIN fields share
 * one digit-only document filter, and the user name field has an alphanumeric filter; every PIN
 * edit recolours the transmit button to show whether a transmit would go through. Two switch boxes
 * enable or disable the optional fields, and the new-PIN "show" check box re-applies the same
 * styling. On transmit, the panel copies the entered values and flags into one reused
 * CRequestData. It checks which options are on, may ask whether to forward the new PIN, and then
 * calls fnUserRegistration or shows a warning dialog.
 */
package com.dalvetix.timer.ui;

import com.dalvetix.nfc.protocol.CRequestData;
import com.dalvetix.powertools.CAppController;
import com.dalvetix.powertools.Constants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/*
 * This class allows the user to input the current PIN of the battery and, optionally,
 * a new PIN and a user name to register.
 * A PIN consists of up to 4 digits (0 to 9999); transmitting requires exactly 4 digits.
 * A valid user name contains alphanumerals of maximum upto 10 chars.
 * */
@SuppressWarnings("serial")
public class CUserRegistrationPanel extends JPanel implements MouseListener {

	/*Declaration of variables*/
	CAppController mAppController;
	/**
	 * Created once per panel and reused on every transmit, so values from an earlier transmit stay
	 * in it; the enabled flags set each time decide which of them apply.
	 */
	CRequestData mCRequestData;
	private ImageIcon middleButtonIcon;
	private ImageIcon middleButtonIcon_Clicked;
	/**
	 * Background colour given to the new PIN and user name fields while they are disabled.
	 */
	private final static Color disabledColor = new Color(149, 179, 215);//buttonDisabled
	/**
	 * A single border instance shared by the new PIN field and the user name field.
	 */
	private Border textFieldBorder = BorderFactory.createLineBorder(
	Color.DARK_GRAY, 2);
	/**
	 * Throughout this class a selected switch box means its field is disabled, and an unselected
	 * one means the field is editable.
	 */
	private JSwitchBox newPINSwitchBox;
	private JSwitchBox userNameSwitchBox;
	private JCheckBox currentPINCheckBox;
	private JCheckBox newPINCheckBox;
	private JPanel currentPINPanel;
	private JPanel registrationInfoPanel;
	private static JCheckBox newPINSwitchCheckBox;
	private static JCheckBox userNameSwitchCheckBox;
	private JButton transmitButton;
	private PasswordField currentPINPasswordField;
	private PasswordField newPINPasswordField;
	private JTextField userNameTextField;
	/**
	 * Constructor of CUserRegistrationPanel
	 */
	public CUserRegistrationPanel(CAppController inController) {

		mAppController = inController;
		mCRequestData = new CRequestData();
		middleButtonIcon = createImageIcon(Constants.BUTTON_TRANSMIT_DEFAULT_IMAGE);
		middleButtonIcon_Clicked = createImageIcon(Constants.BUTTON_TRANSMIT_CLICKED_IMAGE);
		
		/*User Registration panel creation*/
		final TitledBorder userRegistrationPanelBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), mAppController.mLabels.getString("app_RegScreen_Title"), TitledBorder.LEADING, TitledBorder.TOP, null, Color.white);
		userRegistrationPanelBorder.setTitleFont(Constants.APP_TITLE_FONT);
		setBorder(userRegistrationPanelBorder);
		setBounds(Constants.APP_BOARDER_X, 71, Constants.APP_PANEL_WIDTH, 440);
		setOpaque(false);
		/*New PIN switch box creation*/
		newPINSwitchBox = new JSwitchBox(mAppController.mLabels.getString("NO"),mAppController.mLabels.getString("YES"),10,44 , Constants.TOGGLEBUTTON_NEWPIN_ID);
		/*User name switch box creation*/
		userNameSwitchBox = new JSwitchBox(mAppController.mLabels.getString("NO"),mAppController.mLabels.getString("YES"),10, 114, Constants.TOGGLEBUTTON_USERNAME_ID);
		// Both switches start selected, matching the initially disabled new PIN and user name
		// fields, so at first there is nothing to register and the transmit button is grey.
		newPINSwitchBox.setSelected(true);
		userNameSwitchBox.setSelected(true);
		// With a null layout, every child below is placed by its own setBounds call, and the sizes
		// are absolute pixels.
		setLayout(null);
		/*Current PIN panel creation*/
		currentPINPanel = new JPanel() {
			// Draws a 2-pixel white rounded outline over the default painting; the panel is not
			// opaque, so the parent's background shows inside the outline.
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Dimension arcs = new Dimension(15, 15); //Border corners arcs {width,height}, change this to alter the curve
				int width = getWidth();
				int height = getHeight();
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setColor(new Color(255, 255, 255, 255));
				Stroke oldStroke = g2d.getStroke();
				g2d.setStroke(new BasicStroke(2f));
				// width-1 and height-1 keep the right and bottom edges of the outline inside the
				// component's bounds, where they would otherwise be clipped.
				g2d.drawRoundRect(0, 0, width-1, height-1, arcs.width, arcs.height); //border
				g2d.setStroke(oldStroke);	
			}
		};
		/*Current PIN panel layout setting*/
		currentPINPanel.setLayout(null);
		currentPINPanel.setOpaque(false);
		currentPINPanel.setBounds(12, 33, 340, 78);
		add(currentPINPanel);
		
		/*Current PIN label creation*/
		final JLabel currentPINLabel = new JLabel(mAppController.mLabels.getString("app_RegScreen_RegCrsPIN"));
		currentPINLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		currentPINLabel.setForeground(Color.WHITE);
		currentPINLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
		currentPINLabel.setBounds(10, 5, 263, 26);
		currentPINPanel.add(currentPINLabel);
		
		/*Current PIN password field creation*/
		currentPINPasswordField = new PasswordField(mAppController.mLabels.getString("app_Enter_PIN"));
		currentPINPasswordField.setHorizontalAlignment(SwingConstants.CENTER);
		currentPINPasswordField.setBounds(40, 40, 120, 28);
		// U+25CF is a filled circle, so the PIN starts masked until the show-PIN check box is
		// ticked.
		currentPINPasswordField.setEchoChar('\u25cf');
		// Installs the digit filter; it may call setTransmitButtonBackground before the transmit
		// button exists, which that method guards against.
		validateCurrentPINInputValue(currentPINPasswordField);			
		currentPINPanel.add(currentPINPasswordField);
		/*Current PIN Check box creation*/
		currentPINCheckBox = new JCheckBox(mAppController.mLabels.getString("app_TimerScrn_ShowPIN"));
		currentPINCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		currentPINCheckBox.setForeground(Color.WHITE);
		currentPINCheckBox.setOpaque(false);
		currentPINCheckBox.setBounds(176, 42, 134, 23);
		currentPINCheckBox.setIcon(createImageIcon(Constants.CHECKBOX_DEFAULT));
		currentPINCheckBox.setFocusPainted(false);
		currentPINCheckBox.setSelectedIcon(createImageIcon(Constants.CHECKBOX_CHECKED));
		currentPINPanel.add(currentPINCheckBox);
		// Shows or masks the current PIN as the box is toggled, using a larger font for readable
		// digits and a small one for the circles.
		currentPINCheckBox.addActionListener(new ActionListener() {
	 		public void actionPerformed(ActionEvent ev) {			
	 			if(currentPINCheckBox.isSelected()) {
	 				currentPINPasswordField.setFont(new Font("SansSerif", Font.BOLD, 12));
	        		// An echo char of 0 makes a JPasswordField display its text unmasked.
	        		currentPINPasswordField.setEchoChar((char) 0);
	        		// Records the choice in a shared static so code outside this panel can read
	        		// it; setCheckBox applies a state without writing this flag.
	        		Constants.CHECKBOX_STATUS = true;
	 			}
	 			else { 	
	 				currentPINPasswordField.setFont(new Font("SansSerif", Font.BOLD, 8));
	 			 	currentPINPasswordField.setEchoChar('\u25cf');
	 			 	Constants.CHECKBOX_STATUS = false;
	 			}	 			   
		    }
		});
		/*Registration Information panel creation*/
		registrationInfoPanel = new JPanel() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Dimension arcs = new Dimension(15, 15); //Border corners arcs {width,height}, change this to alter the curve
				int width = getWidth();
				int height = getHeight();
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setColor(new Color(255, 255, 255, 255));
				Stroke oldStroke = g2d.getStroke();
				g2d.setStroke(new BasicStroke(2f));
				g2d.drawRoundRect(0, 0, width-1, height-1, arcs.width, arcs.height); //border
				g2d.setStroke(oldStroke);	
			}
		};
		/*Registration Information panel layout setting*/
		registrationInfoPanel.setLayout(null);
		registrationInfoPanel.setOpaque(false);
		registrationInfoPanel.setBounds(12, 125, 340, 179);
		add(registrationInfoPanel);
		/*Title of Registration Panel*/
		final JLabel registrationInfoLabel = new JLabel(mAppController.mLabels.getString("app_RegScreen_RegData_Heading") );
		registrationInfoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		registrationInfoLabel.setForeground(Color.WHITE);
		registrationInfoLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
		registrationInfoLabel.setBounds(10, 5, 289, 26);
		registrationInfoPanel.add(registrationInfoLabel);
			
		/*New PIN label creation*/
		final JLabel newPINLabel = new JLabel(mAppController.mLabels.getString("app_RegScreen_New_PIN"));
		newPINLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
		newPINLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		newPINLabel.setForeground(Color.WHITE);
		newPINLabel.setFont(new Font("SansSerif", Font.PLAIN, 15));
		newPINLabel.setBounds(82, 45, 95, 28);
		registrationInfoPanel.add(newPINLabel);
		/*New PIN Set check box creation*/
		newPINSwitchCheckBox = new JCheckBox(mAppController.mLabels.getString("app_RegScreen_Set"));
		newPINSwitchCheckBox.setOpaque(false);
		newPINSwitchCheckBox.setForeground(Color.WHITE);
		newPINSwitchCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 15));
		newPINSwitchCheckBox.setBounds(12, 47, 85, 28);
		newPINSwitchCheckBox.setFocusPainted(false);
		// The switch box, not the "Set" check box created above, is what is placed at this spot in
		// the info panel.
		registrationInfoPanel.add(newPINSwitchBox);
		newPINSwitchCheckBox.addActionListener(new ActionListener() {
	 		public void actionPerformed(ActionEvent ev) {	
	 			setTransmitButtonBackground();
		    }
		});
		// Reacts on both click and release and reads the switch state each time, so the field's
		// enabled state and the button colour follow the switch as it is when the event arrives.
		userNameSwitchBox.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent ev) {
				setTransmitButtonBackground();
				if(userNameSwitchBox.isSelected()) {
					// When the switch is selected, the user name field gets the disabled colour
					// and stops taking input.
					setUserNameSwitchBoxBackground(disabledColor, false);
				}
				else {
					setUserNameSwitchBoxBackground(Color.white, true);
				}
			}
			@Override
			public void mouseEntered(MouseEvent ev) {
			}
			@Override
			public void mouseExited(MouseEvent ev) {
			}
			@Override
			public void mousePressed(MouseEvent ev) {
			}
			@Override
			public void mouseReleased(MouseEvent ev) {
				setTransmitButtonBackground();
				if(userNameSwitchBox.isSelected()) {
					setUserNameSwitchBoxBackground(disabledColor, false);
				}
				else {
					setUserNameSwitchBoxBackground(Color.white, true);
				}
			}
	    });
		// Same as the user name switch, but also swaps the new PIN hint so a disabled field shows
		// no prompt.
		newPINSwitchBox.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent ev) {
				setTransmitButtonBackground();
				if(newPINSwitchBox.isSelected()) {
					setNewPINSwitchBoxBackground(disabledColor, false);
				}
				else {
					setNewPINSwitchBoxBackground(Color.white, true);
				}
			}
			@Override
			public void mouseEntered(MouseEvent ev) {

			}
			@Override
			public void mouseExited(MouseEvent ev) {
			}
			@Override
			public void mousePressed(MouseEvent ev) {
			}
			@Override
			public void mouseReleased(MouseEvent ev) {
				setTransmitButtonBackground();
				if(newPINSwitchBox.isSelected()) {
					setNewPINSwitchBoxBackground(disabledColor, false);
					newPINPasswordField.setHint("");
				}
				else {
					setNewPINSwitchBoxBackground(Color.white, true);
					newPINPasswordField.setHint(mAppController.mLabels.getString("app_Enter_PIN"));
				}	
			}
	    });
		
		// Created with a null hint because the field starts disabled; the release handler above
		// sets the hint when the field is enabled.
		newPINPasswordField = new PasswordField(null);
		newPINPasswordField.setHorizontalAlignment(SwingConstants.CENTER);
		newPINPasswordField.setBounds(184, 45, 146, 28);
		newPINPasswordField.setEchoChar('\u25cf');		
		// The disabled colour and state here must agree with the switch's initial selected state
		// set earlier.
		newPINPasswordField.setBackground(disabledColor);
		newPINPasswordField.setEnabled(false);
		newPINPasswordField.setDisabledTextColor(Color.black);
		newPINPasswordField.setBorder(textFieldBorder);
		// Reuses the current-PIN filter, so the new PIN follows the same rules: at most 4 digits,
		// no sign.
		validateCurrentPINInputValue(newPINPasswordField);	
		registrationInfoPanel.add(newPINPasswordField);

		/*User name Set check box creation*/
		userNameSwitchCheckBox = new JCheckBox(mAppController.mLabels.getString("app_RegScreen_Set"));
		userNameSwitchCheckBox.setOpaque(false);
		userNameSwitchCheckBox.setForeground(Color.WHITE);
		userNameSwitchCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 15));
		userNameSwitchCheckBox.setBounds(12, 118, 85, 28);
		userNameSwitchCheckBox.setFocusPainted(false);
		registrationInfoPanel.add(userNameSwitchBox);
		userNameSwitchCheckBox.addActionListener(new ActionListener() {
	 		public void actionPerformed(ActionEvent ev) {	
	 			if(userNameSwitchCheckBox.isSelected()) {
	 				userNameTextField.setEnabled(true);
		 		}
		 		else {
		 			userNameTextField.setEnabled(false);
		 		}	
	 			setTransmitButtonBackground();
		    }
		});
		
		/*User name label creation*/
		final JLabel userNameLabel = new JLabel(mAppController.mLabels.getString("app_RegScreen_UserName"));
		userNameLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
		userNameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		userNameLabel.setForeground(Color.WHITE);
		userNameLabel.setFont(new Font("SansSerif", Font.PLAIN, 15));
		userNameLabel.setBounds(82, 116, 95, 28);
		registrationInfoPanel.add(userNameLabel);
		
		/*User name text field creation*/
		userNameTextField = new JTextField();
		userNameTextField.setHorizontalAlignment(SwingConstants.CENTER);
		userNameTextField.setFont(new Font("SansSerif", Font.BOLD, 12));
		userNameTextField.setBounds(184, 116, 146, 28);
		userNameTextField.setBackground(disabledColor);
		userNameTextField.setEnabled(false);
		userNameTextField.setDisabledTextColor(Color.black);
		userNameTextField.setBorder(textFieldBorder);
		// A JTextField's default document is a PlainDocument, which is why this cast holds for a
		// field created with new JTextField().
		PlainDocument doc = (PlainDocument) userNameTextField.getDocument();
		doc.setDocumentFilter(new DocumentFilter() {
	        @Override
	        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
	                throws BadLocationException {
	        	// Builds the text as it would read after the insert and lets the insert through
	        	// only if that whole result is valid, so a partly valid paste is refused entirely
	        	// rather than trimmed.
	        	StringBuilder sb = new StringBuilder();
	            sb.append(fb.getDocument().getText(0, fb.getDocument().getLength()));
	            sb.insert(offset, text);
	            if (isValidInputValue(sb.toString())) {
	                super.insertString(fb, offset, text, attr);
	            }
	        }

	        @Override
	        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
	                throws BadLocationException {
	        	StringBuilder sb = new StringBuilder();
	            sb.append(fb.getDocument().getText(0, fb.getDocument().getLength()));
	            int end = offset + length;
	            // For a replace, the selected range offset..offset+length is swapped for the new
	            // text before the result is validated.
	            sb.replace(offset, end, text);
	            if (isValidInputValue(sb.toString())) {
	                super.replace(fb, offset, length, text, attrs);
	            }
	        }

	        @Override
	        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
	        	StringBuilder sb = new StringBuilder();
	            sb.append(fb.getDocument().getText(0, fb.getDocument().getLength()));
	            int end = offset + length;
	            sb.delete(offset, end);
	            if (isValidInputValue(sb.toString())) {
	                super.remove(fb, offset, length);
	            }
	        }

	        // Allows at most 10 characters, all ASCII letters or digits; for example "abc_" is
	        // refused because the regex finds "_", and an 11-character paste is refused whole,
	        // while an empty field passes.
	        private  boolean isValidInputValue(String text) {
	            if (text.length() > 10)
	                return false;
	            final String invaildchar = "[^A-Za-z0-9]+";
	            Pattern pattern = Pattern.compile(invaildchar);
	            Matcher matcher = pattern.matcher(text);
	            boolean invalidcharfound = matcher.find();
	            if (invalidcharfound)
	            	return false;
	            return true;
	        }

	    
		});

		registrationInfoPanel.add(userNameTextField);
		
		/*New PIN check box creation*/
		newPINCheckBox = new JCheckBox(mAppController.mLabels.getString("app_TimerScrn_ShowPIN"));
		newPINCheckBox.setOpaque(false);
		newPINCheckBox.setForeground(Color.WHITE);
		newPINCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		newPINCheckBox.setBounds(184, 75, 85, 23);
		newPINCheckBox.setIcon(createImageIcon(Constants.CHECKBOX_DEFAULT));
		newPINCheckBox.setSelectedIcon(createImageIcon(Constants.CHECKBOX_CHECKED));
		newPINCheckBox.setFocusPainted(false);
		newPINCheckBox.setEnabled(false);
		newPINCheckBox.setForeground(Color.white);
		// This changes the look-and-feel default for every check box whose UI is installed
		// afterwards, not only this one, so disabled check box text renders white.
		UIManager.put("CheckBox.disabledText", Color.WHITE);
		// Reinstalls this check box's UI so it picks up the white disabled-text default just set.
		SwingUtilities.updateComponentTreeUI(newPINCheckBox);
		registrationInfoPanel.add(newPINCheckBox);
		// Reapplies the new PIN field's state through setNewPINSwitchBoxBackground, which reads
		// this box to choose between masked and plain display.
		newPINCheckBox.addActionListener(new ActionListener() {
	 		public void actionPerformed(ActionEvent ev) {		
	 			if(!newPINSwitchBox.isSelected()) {
	 				setNewPINSwitchBoxBackground(Color.white, true);
	 			}
				else {
					setNewPINSwitchBoxBackground(disabledColor, false);
				}	
		    }
		});
			
		/*User name, Max 10 letters label creation*/
		final JLabel max10LettersLabel = new JLabel(mAppController.mLabels.getString("app_RegScreen_Max_10_Chars"));
		max10LettersLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
		max10LettersLabel.setForeground(Color.WHITE);
		max10LettersLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		max10LettersLabel.setHorizontalAlignment(SwingConstants.CENTER);
		max10LettersLabel.setBounds(184, 145, 146, 23);
		registrationInfoPanel.add(max10LettersLabel);
		
		/*Transmit button creation*/
		transmitButton = new JButton(mAppController.mLabels.getString("app_TimerScrn_TimSett_Trans"));
		transmitButton.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 15));
		transmitButton.setBounds(120, 348, 137, 42);
		transmitButton.setForeground(Color.LIGHT_GRAY);
		// Gives the button the default transmit icon with no painted background, border or focus
		// ring, so only the icon and its centred text show.
		setButtonDetails(transmitButton);
		// The panel itself listens for press and release to swap between the default and clicked
		// icons.
		transmitButton.addMouseListener(this);
		add(transmitButton);
		transmitButton.addActionListener(new ActionListener() {
	 		public void actionPerformed(ActionEvent ev) {			
	 			// The filter lets through only 0 to 4 digits, so a length of exactly 4 means a
	 			// complete PIN.
	 			if(currentPINPasswordField.getPassword().length ==4) {
					// Leading zeros are lost in the stored integer; for example "0042" is stored
					// as 42.
					mCRequestData.setmCurrentPINOfBattery(Integer.parseInt(currentPINPasswordField.getText()));
					// The flag is the inverse of the switch: new PIN enabled exactly when the
					// switch is not selected.
					if(!newPINSwitchBox.isSelected()){
						mCRequestData.setmNewPINEnabled(true);
					}
					else {
						mCRequestData.setmNewPINEnabled(false);
					}
					// When the user name is on, the current text is stored even if it is empty;
					// the button colour logic also treats an empty name as sendable.
					if(!userNameSwitchBox.isSelected()){
						/*To update the user_name*/
						if(userNameTextField.getText() != null) {
							mCRequestData.setmUserName(userNameTextField.getText());
							mCRequestData.setmUserNameEnabled(true);
						}
					}
					else {
						mCRequestData.setmUserNameEnabled(false);
					}
					// With both switches selected, there is nothing to register, so only a warning
					// is shown and nothing is sent.
					if(newPINSwitchBox.isSelected() && userNameSwitchBox.isSelected()) {
						mAppController.showDialog(mAppController.mLabels.getString("Dialog_BOX_8_Message"),mAppController.mLabels.getString("Dialog_BOX_8_Title"),JOptionPane.WARNING_MESSAGE,CUserRegistrationPanel.createImageIcon(Constants.DIALOG_WARNING_IMAGE));			
					}
					else if(!newPINSwitchBox.isSelected()) {
						// If the new PIN option is on, the new PIN must also be exactly 4 digits,
						// otherwise a different warning is shown and nothing is sent.
						if(newPINPasswordField.getPassword().length ==4) {
							// OK sets the forwarding flag. Cancel, or closing the dialog, which
							// returns CLOSED_OPTION, still sends the new PIN with forwarding off.
							if(showDialog() == JOptionPane.OK_OPTION) {
								mCRequestData.setmNewPIN(Integer.parseInt(newPINPasswordField.getText()));
								mCRequestData.setmNewPINEnabled(true);
								mCRequestData.setmNewPINForwardEnabled(true);
							}
							else {
								mCRequestData.setmNewPIN(Integer.parseInt(newPINPasswordField.getText()));
								mCRequestData.setmNewPINEnabled(true);
								mCRequestData.setmNewPINForwardEnabled(false);
							}
							mAppController.fnUserRegistration(mCRequestData);
						}
						else {
							mAppController.showDialog(mAppController.mLabels.getString("Dialog_BOX_9_Message"),mAppController.mLabels.getString("Dialog_BOX_9_Title"),JOptionPane.WARNING_MESSAGE,CUserRegistrationPanel.createImageIcon(Constants.DIALOG_WARNING_IMAGE));			
						}
					}
					else {
						// Reached only when the new PIN is off and the user name is on, so only
						// the user name data is marked enabled.
						mAppController.fnUserRegistration(mCRequestData);
					}	
				}
				else {
					// A current PIN shorter than 4 digits blocks every kind of transmit.
					mAppController.showDialog(mAppController.mLabels.getString("Dialog_BOX_4_Message"),mAppController.mLabels.getString("Dialog_BOX_4_Title"),JOptionPane.WARNING_MESSAGE,CUserRegistrationPanel.createImageIcon(Constants.DIALOG_WARNING_IMAGE));				
				}
		    }
		});
	}
	/**
	 * Lets callers set the show-PIN state of the current PIN field; setSelected fires no
	 * ActionEvent, so the echo char and font are applied here directly.
	 */
	public void setCheckBox(boolean inStatus) {
		currentPINCheckBox.setSelected(inStatus);
    	if(inStatus) {
    		currentPINPasswordField.setFont(new Font("SansSerif", Font.BOLD, 12));
    		currentPINPasswordField.setEchoChar((char) 0);	
 		}
    	else { 	
    		currentPINPasswordField.setFont(new Font("SansSerif", Font.BOLD, 8));
		 	currentPINPasswordField.setEchoChar('\u25cf');	
		}		
	}
	/**
	 * Installs on the given field a filter that checks the text each edit would produce and
	 * refreshes the transmit button colour after every attempt, accepted or not.
	 */
	private void validateCurrentPINInputValue(JTextField inTextField) {
		PlainDocument doc = (PlainDocument) inTextField.getDocument();
		doc.setDocumentFilter(new DocumentFilter() {
	        @Override
	        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
	                throws BadLocationException {
	        	StringBuilder sb = new StringBuilder();
	            sb.append(fb.getDocument().getText(0, fb.getDocument().getLength()));
	            sb.insert(offset, text);
	            if (isValidInputValue(sb.toString())) {
	                super.insertString(fb, offset, text, attr);
	            }
	            // Runs after the document has changed, so the length read inside
	            // setTransmitButtonBackground already includes this edit.
	            setTransmitButtonBackground();
	        }

	        @Override
	        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
	                throws BadLocationException {
	        	StringBuilder sb = new StringBuilder();
	            sb.append(fb.getDocument().getText(0, fb.getDocument().getLength()));
	            int end = offset + length;
	            sb.replace(offset, end, text);
	            if (isValidInputValue(sb.toString())) {
	                super.replace(fb, offset, length, text, attrs);
	            }
	            setTransmitButtonBackground();
	        }

	        @Override
	        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
	        	StringBuilder sb = new StringBuilder();
	            sb.append(fb.getDocument().getText(0, fb.getDocument().getLength()));
	            int end = offset + length;
	            sb.delete(offset, end);
	            if (isValidInputValue(sb.toString())) {
	                super.remove(fb, offset, length);
	            }
	            setTransmitButtonBackground();
	        }

	        // Empty text is allowed so a field can be cleared. Otherwise the text must be at most
	        // 4 characters, start with a digit and parse as an integer; for example "12a" fails
	        // parsing and "12345" fails the length check.
	        private  boolean isValidInputValue(String text) {
	        	if (text.length() > 4)
	                return false;
	        	else if(text.isEmpty()) 
	        		return true;
	        	else{
	        		// Integer.parseInt would accept a leading "+" or "-", as in "-12"; checking
	        		// the first character refuses those.
	        		if (!Character.isDigit(text.charAt(0)))
	        			return false;
	        		int intValue=0;
	        		try{
		        		intValue = Integer.parseInt(text); 
	        		} catch (NumberFormatException nfe) { return false; }
	        		if(intValue < 0 || intValue > 9999) {
	        			return false;
	        		}
	        	}	        
	        return true;
	        }		    
		});
	}
	private void setButtonDetails(JButton iButton)
	{
		iButton.setIcon(middleButtonIcon);
		iButton.setOpaque(false);
		iButton.setContentAreaFilled(false);
		iButton.setBorderPainted(false);
		iButton.setFocusPainted(false);
		iButton.setHorizontalTextPosition(SwingConstants.CENTER);
	}
	/**
	 * Reloads the clicked icon on every press. It switches the button to that icon only when the
	 * event's string form contains the transmit label, which comes from the event's source button.
	 */
	public void mousePressed(MouseEvent e) {
		middleButtonIcon_Clicked = createImageIcon(Constants.BUTTON_TRANSMIT_CLICKED_IMAGE);

	    String eventName = e.toString();
		if (eventName.indexOf(mAppController.mLabels.getString("app_TimerScrn_TimSett_Trans")) != -1)
			transmitButton.setIcon(middleButtonIcon_Clicked);
	}
	public void mouseReleased(MouseEvent e) {

		// Restores the default icon on any release, whether or not the press changed it.
		transmitButton.setIcon(middleButtonIcon);
	}
	public void mouseClicked(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	/**
	 * The path is resolved through AppScreen's class with Class.getResource, so it is relative to
	 * that class's package unless it begins with "/".
	 */
	protected static ImageIcon createImageIcon(String path) {
	    URL imgURL = AppScreen.class.getResource(path);
	    return new ImageIcon(imgURL);
	}
	/**
	 * Black signals that transmit would proceed and light grey that it would stop with a warning,
	 * mirroring the checks in the transmit action. For example, current "1234" with the new PIN on
	 * and "12" typed gives grey. It does nothing while the button is still null during
	 * construction.
	 */
	private void setTransmitButtonBackground() {
		if(transmitButton != null ) {
			if(currentPINPasswordField.getPassword().length <4) {
				transmitButton.setForeground(Color.lightGray);
			}
			else if (!newPINSwitchBox.isSelected()) {
				if(newPINPasswordField.getPassword().length <4) {
					transmitButton.setForeground(Color.lightGray);
				}
				else {
					transmitButton.setForeground(Color.black);
				}
			}
			else{
				// The new PIN is off here, so the button is black only when the user name is on.
				if(!userNameSwitchBox.isSelected()) {
					transmitButton.setForeground(Color.black);
				}
				else {
					transmitButton.setForeground(Color.lightGray);
				}
			}
		}
	}
	/**
	 * Enables or disables the new PIN field along with its show-PIN box and re-applies the masking
	 * the box selects; enabled text is bold and disabled text plain. The null check covers calls
	 * made before the field is created.
	 */
	public void setNewPINSwitchBoxBackground(Color inColor, boolean isEnabled) {
		if(newPINPasswordField != null ) {
 			newPINPasswordField.setBackground(inColor);
 			newPINPasswordField.setEnabled(isEnabled);
 			if(isEnabled) {
 				newPINCheckBox.setEnabled(true);
 				if (newPINCheckBox.isSelected()) {
 					newPINPasswordField.setFont(new Font("SansSerif", Font.BOLD, 12));
 	 				newPINPasswordField.setEchoChar((char) 0);
 				}
 				else {
 	 				newPINPasswordField.setEchoChar('\u25cf');
 					newPINPasswordField.setFont(new Font("SansSerif", Font.BOLD, 8));
 				}
 			}
 			else {
 				newPINCheckBox.setEnabled(false);
 				// The show-PIN choice is still applied while disabled, so a visible PIN stays
 				// readable in the disabled colour.
 				if (newPINCheckBox.isSelected()) {
 					newPINPasswordField.setFont(new Font("SansSerif", Font.PLAIN, 12));
 	 				newPINPasswordField.setEchoChar((char) 0);
 				}
 				else {
 					newPINPasswordField.setFont(new Font("SansSerif", Font.PLAIN, 8));
 					newPINPasswordField.setEchoChar('\u25cf');
 				}
 			}
 		}
	}
	/**
	 * Sets the user name field's colour and enabled state, with bold text when enabled and plain
	 * text when disabled; the null check covers calls made before the field exists.
	 */
	public void setUserNameSwitchBoxBackground(Color inColor, boolean isEnabled) {
 		if(userNameTextField != null ) {
 			userNameTextField.setBackground(inColor);
 			userNameTextField.setEnabled(isEnabled);
 			if(isEnabled) 
 				userNameTextField.setFont(new Font("SansSerif", Font.BOLD, 12));
 			else
 				userNameTextField.setFont(new Font("SansSerif", Font.PLAIN, 12));

 		}
	}
	public int showDialog() {
		// The HTML paragraph fixes the message width at 200 pixels so long text wraps. The
		// returned index is 0 (OK_OPTION) for the first button, 1 for the second, or CLOSED_OPTION
		// if the dialog is closed.
		return JOptionPane.showOptionDialog(registrationInfoPanel, 
    			"<html><body><p style='width: 200px;'>"+mAppController.mLabels.getString("Dialog_BOX_16_Message")+"</p></body></html>", 
    			mAppController.mLabels.getString("Dialog_BOX_16_Title"), JOptionPane.OK_CANCEL_OPTION, 
    			JOptionPane.WARNING_MESSAGE,  
    			createImageIcon(Constants.DIALOG_INFO_IMAGE), 
    			new String[] {mAppController.mLabels.getString("OK_Dialog"), mAppController.mLabels.getString("Cancel_Dialog")}, null);
	}
}
