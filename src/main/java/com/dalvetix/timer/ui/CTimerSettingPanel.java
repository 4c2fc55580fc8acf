/*
 * Builds the Swing panel where a user enters a four-digit battery PIN, picks one of four
 * anti-theft timer modes, and transmits the choice. The modes are day of week plus hour, hours
 * until expiry, a calendar date, or disarm. The transmit listener reads the PIN field, radio
 * buttons, combo boxes, hours field and date picker, fills one reused CRequestData for the
 * selected mode, and hands it to CAppController.fnTimerSetting. Radio actions call
 * loadRadioButtonDetails to restyle the inputs and enable only those of the chosen mode. Document
 * filters and radio listeners call setTransmitButtonBackground to grey or darken the transmit
 * label.
 */
package com.dalvetix.timer.ui;

import com.dalvetix.calendar.components.CalendarPanel;
import com.dalvetix.calendar.components.DatePicker;
import com.dalvetix.calendar.components.DatePickerSettings;
import com.dalvetix.nfc.protocol.CAntiTheftTimer;
import com.dalvetix.nfc.protocol.CRequestData;
import com.dalvetix.powertools.AdapterTimer;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.time.LocalDate;
import java.time.chrono.IsoEra;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * Implements MouseListener itself so it can swap the transmit button's icon between pressed and
 * default images; it is registered as a mouse listener on that button alone.
 */
public class CTimerSettingPanel extends JPanel implements MouseListener {

    // Input parameters
    CAppController mAppController;
    /**
     * Created once per panel and reused for every transmit, so values set for an earlier mode,
     * such as hours remaining, stay in the request when a later mode is sent.
     */
    CRequestData mCRequestData;
    
  //a private DatePickerSettings reference
  	private DatePickerSettings settings;

    // Date picker
    private DatePicker textFieldDatePicker;
    
    //disabled color
    private final static Color disabledColor = new Color(149, 179, 215);
    
    //enabled color
    private final static Color enabledColor = new Color(255, 255, 255);

    // Current PIN textField

    private PasswordField currentPINTextField;
    
    /**
     * Shows or hides the PIN digits; its toggled state is also written to the shared
     * Constants.CHECKBOX_STATUS.
     */
    private JCheckBox showPINCheckBox;

    // Timer Setting
    private JComboBox< String> dayOfWeekComboBox;
    /**
     * Offers eight fixed start hours; its selected index is turned into an hour only when the
     * request is transmitted.
     */
    private JComboBox< String> timeOfDayComboBox;
    private JRadioButton hoursToExpireRadioButton;
    private JRadioButton dateDesignationRadioButton;
    private JRadioButton disarmTimerRadioButton;
    private JRadioButton weekAndDayRadioButton;
    private ButtonGroup buttonGroup;
    /**
     * The JLists inside the two combo popups, kept so that their selection colour and font can be
     * restyled; the constructor pulls them out of each combo's accessible children.
     */
    private JList< Object> dayOfWeekList;
    private JList< Object> timeOfDayList;    
    private JPanel currentPINPanel;
    private JPanel timerSettingPanel;
    private JButton transmitButton;
    /**
     * Last selected combo indices, written only by the item listeners; the day index runs 0 to 6
     * in model order, with Sunday first, and the time index runs 0 to 7.
     */
    private int dayOfWeekListIndex=0;
    private int timeOfDayListIndex=0; 
    private Border textFieldBorder = BorderFactory.createLineBorder(Color.DARK_GRAY, 2);
    
    /**
     * A non-focusable field placed under hoursToExpireFormattedTextField at the same bounds; its
     * background colour shows through the transparent formatted field, marking the hours input as
     * enabled or disabled.
     */
    private JTextField hoursToExpireTextField;
    /**
     * The editable hours input; its document filter keeps the text to at most four digits.
     */
    private JFormattedTextField hoursToExpireFormattedTextField;
    private JTextField dateDesignationTextField;

    // Images
   private ImageIcon middleButtonIcon, middleButtonIcon_Clicked;
    
    /**
     * Resolves the path against the AppScreen class's resources; a missing resource gives a null
     * URL, and ImageIcon's URL constructor then throws NullPointerException, so every image path
     * passed here must exist on the classpath.
     */
    protected static ImageIcon createImageIcon(String path) {
        URL imgURL = AppScreen.class.getResource(path);
        return new ImageIcon(imgURL);
    }

    /**
     * Builds every child with absolute bounds and wires its listeners, then starts a repaint
     * thread. Last, it applies the layout for the mode name stored in the session.
     */
    public CTimerSettingPanel( CAppController appController) {
        mAppController = appController;
        this.mCRequestData = new CRequestData();
        
        // Instantiate images used in this
        // class
        middleButtonIcon = createImageIcon( Constants.BUTTON_TRANSMIT_DEFAULT_IMAGE);
        middleButtonIcon_Clicked = createImageIcon( Constants.BUTTON_TRANSMIT_CLICKED_IMAGE);

        // Adding border to the constructed
        // panel
        TitledBorder timerSettingPanelBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
            mAppController.mLabels.getString("app_HomeScrn_TimerSett_Title"), TitledBorder.LEADING,
            TitledBorder.TOP, null, Color.white);

        timerSettingPanelBorder.setTitleFont(Constants.APP_TITLE_FONT);
        this.setBorder(timerSettingPanelBorder);
        
        this.setBounds(Constants.APP_BOARDER_X, 71, Constants.APP_PANEL_WIDTH, 440);
        this.setOpaque(false);
        // With a null layout, every child below is placed only by its own setBounds call and
        // nothing resizes it when the panel changes size.
        this.setLayout(null);

        // Instantiating the current PIN
        // container panel

        currentPINPanel = new JPanel(){
        	 // Paints the default panel first, then draws a 2-pixel white rounded outline; the
        	 // previous stroke is restored so that later painting with the same Graphics is not
        	 // drawn with the thick stroke.
        	 @Override
             protected void paintComponent(Graphics g) {
               super.paintComponent(g);
               
               Dimension arcs = new Dimension(15, 15); //Border corners arcs {width,height}
               int width = getWidth();
               int height = getHeight();
               Graphics2D g2d = (Graphics2D)g;
              g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

               //border
               g2d.setColor(new Color(255, 255, 255,255));
               Stroke oldStroke=g2d.getStroke();
               g2d.setStroke(new BasicStroke(2f));
               // Subtracting one from width and height keeps the right and bottom edges of the
               // outline on the component's last pixel column and row rather than just outside it.
               g2d.drawRoundRect(0, 0, width-1, height-1, arcs.width, arcs.height);
               g2d.setStroke(oldStroke);
               
               
             }};
        currentPINPanel.setLayout(null);
        currentPINPanel.setOpaque(false);
        // Coordinates are relative to this panel and sit just below its titled border.
        currentPINPanel.setBounds(12, 33, 340, 78);
        this.add(currentPINPanel);

        JLabel currentPINLabel = new JLabel(mAppController.mLabels.getString("app_TimerScrn_TimerCrsPIN"));
        currentPINLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        currentPINLabel.setForeground(Color.WHITE);
        currentPINLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
        currentPINLabel.setBounds(10, 5, 263, 26);
        currentPINPanel.add(currentPINLabel);

        currentPINTextField = new PasswordField(mAppController.mLabels.getString("app_Enter_PIN"));
        currentPINTextField.setHorizontalAlignment(SwingConstants.CENTER);
        currentPINTextField.setBounds(40, 40, 120, 28);
        currentPINTextField.setEchoChar('●');
        // Installs the four-digit filter before the field is shown, so every edit from here on is
        // checked and refreshes the transmit label colour.
        validateCurrentPINInputValue(currentPINTextField);
        currentPINPanel.add(currentPINTextField);
        
        //Show PIN
       showPINCheckBox = new JCheckBox(mAppController.mLabels.getString("app_TimerScrn_ShowPIN"));
        showPINCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
        showPINCheckBox.setForeground(Color.WHITE);
        showPINCheckBox.setOpaque(false);
        showPINCheckBox.setIcon(createImageIcon( Constants.CHECKBOX_DEFAULT));
        showPINCheckBox.setFocusPainted(false);
        showPINCheckBox.setSelectedIcon(createImageIcon( Constants.CHECKBOX_CHECKED));
        showPINCheckBox.setBounds(176, 42, 134, 23);
        currentPINPanel.add(showPINCheckBox);
        
        showPINCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
               // An echo char of 0 shows the typed characters; the font grows to 12 points for
               // plain digits and drops back to 8 points for the bullets.
               if(showPINCheckBox.isSelected()){
            	      currentPINTextField.setEchoChar((char) 0);
            	      currentPINTextField.setFont(new Font("SansSerif", Font.BOLD, 12));
            	      Constants.CHECKBOX_STATUS=true;
               }else{
            	    currentPINTextField.setEchoChar('●');
            	    currentPINTextField.setFont(new Font("SansSerif", Font.BOLD, 8));
            	    Constants.CHECKBOX_STATUS=false;
               }
            }
        });
        

        // Construct the Timers Setting Panel UI

        timerSettingPanel = new JPanel(){
        	 // Draws the same rounded white outline as the PIN box.
        	 @Override
             protected void paintComponent(Graphics g) {
               super.paintComponent(g);
               
               Dimension arcs = new Dimension(15, 15); //Border corners arcs {width,height}
               int width = getWidth();
               int height = getHeight();
               Graphics2D g2d = (Graphics2D)g;
              g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

               //border
               g2d.setColor(new Color(255, 255, 255,255));
               Stroke oldStroke=g2d.getStroke();
               g2d.setStroke(new BasicStroke(2f));
               g2d.drawRoundRect(0, 0, width-1, height-1, arcs.width, arcs.height);
               g2d.setStroke(oldStroke);
               
               
             }};
        timerSettingPanel.setLayout(null);
        timerSettingPanel.setOpaque(false);
        // Starts at y 125, below the PIN box, which ends at 33 + 78 = 111, leaving a 14-pixel gap.
        timerSettingPanel.setBounds(12, 125, 340, 192);
        this.add(timerSettingPanel);
        
        JLabel timerSettingLabel = new JLabel(mAppController.mLabels.getString("app_TimerScrn_TimerSett_Title"));
        timerSettingLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        timerSettingLabel.setForeground(Color.WHITE);
        timerSettingLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
        timerSettingLabel.setBounds(10, 5, 289, 26);
        timerSettingPanel.add(timerSettingLabel);

        // Built without a label, so only its icon marks it; it starts as the selected mode.
        weekAndDayRadioButton = new JRadioButton();
        weekAndDayRadioButton.setBounds(10, 41, 23, 23);
        timerSettingPanel.add(weekAndDayRadioButton);
        // The checked and default images are swapped by hand in loadRadioButtonDetails, not
        // through a selected icon, so the picture follows only those calls.
        weekAndDayRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_CHECKED));
        weekAndDayRadioButton.setOpaque(false);
        weekAndDayRadioButton.setSelected(true);
        
        // Each radio button gets two action listeners: this one recolours the transmit label, and
        // radioButtonActionListener, added at the end of the constructor, restyles the inputs.
        weekAndDayRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
               setTransmitButtonBackground();
            }
        });
        
        dayOfWeekComboBox = new JComboBox< String>();
        dayOfWeekComboBox.setBounds(62, 38, 123, 26);
        timerSettingPanel.add(dayOfWeekComboBox);
        
        // The combo's first accessible child is cast to BasicComboPopup to reach its JList; a
        // popup of any other type would make this cast throw ClassCastException.
        Object dayOfWeekChild = dayOfWeekComboBox.getAccessibleContext().getAccessibleChild(0);
        BasicComboPopup dayOfWeekPopup = (BasicComboPopup)dayOfWeekChild;
        dayOfWeekList = dayOfWeekPopup.getList();
        // Index 0 is selected in the popup list before the model is set.
        dayOfWeekList.setSelectedIndex(0);
        dayOfWeekList.setBackground(enabledColor);
        // Greys the selection highlight while the pointer enters, presses or leaves the list, and
        // turns it white on release or click.
        dayOfWeekList.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent ev) {
				dayOfWeekList.setSelectionBackground(Color.white);
			}
			public void mousePressed(MouseEvent ev) {
				dayOfWeekList.setSelectionBackground(Color.lightGray);
			}
			public void mouseExited(MouseEvent ev) {
				dayOfWeekList.setSelectionBackground(Color.lightGray);
			}
			public void mouseEntered(MouseEvent ev) {
				dayOfWeekList.setSelectionBackground(Color.lightGray);
			}
			public void mouseClicked(MouseEvent ev) {
				dayOfWeekList.setSelectionBackground(Color.white);
			}
		});
        // The item order fixes the index sent as the day of week: Sunday is 0 and Saturday is 6.
        dayOfWeekComboBox.setModel(new DefaultComboBoxModel< String>(new String[] {
            mAppController.mLabels.getString("app_TimerScrn_TimSett_Radio1_Sun"),
            mAppController.mLabels.getString("app_TimerScrn_TimSett_Radio1_Mon"),
            mAppController.mLabels.getString("app_TimerScrn_TimSett_Radio1_Tue"),
            mAppController.mLabels.getString("app_TimerScrn_TimSett_Radio1_Wed"),
            mAppController.mLabels.getString("app_TimerScrn_TimSett_Radio1_Thu"),
            mAppController.mLabels.getString("app_TimerScrn_TimSett_Radio1_Fri"),
            mAppController.mLabels.getString("app_TimerScrn_TimSett_Radio1_Sat")}));

        dayOfWeekComboBox.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent ev)
            {
                // Only the SELECTED half of each change is recorded; the matching DESELECTED event
                // is ignored.
                if(ev.getStateChange() == ItemEvent.SELECTED) {
                	dayOfWeekListIndex = dayOfWeekComboBox.getSelectedIndex();                  
                }
            }
        });

        timeOfDayComboBox = new JComboBox< String>();
        timeOfDayComboBox.setFont(new Font("SansSerif", Font.BOLD, 12));
        timeOfDayComboBox.setBounds(210, 38, 120, 26);
        Object timeOfDayChild = timeOfDayComboBox.getAccessibleContext().getAccessibleChild(0);
        BasicComboPopup timeOfDayPopup = (BasicComboPopup)timeOfDayChild;
        timeOfDayList = timeOfDayPopup.getList();
        timeOfDayList.setSelectedIndex(0);
        timeOfDayList.setBackground(enabledColor);
        timeOfDayList.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent ev) {
				timeOfDayList.setSelectionBackground(Color.white);
			}
			public void mousePressed(MouseEvent ev) {
				timeOfDayList.setSelectionBackground(Color.lightGray);
			}
			public void mouseExited(MouseEvent ev) {
				timeOfDayList.setSelectionBackground(Color.lightGray);
			}
			public void mouseEntered(MouseEvent ev) {
				timeOfDayList.setSelectionBackground(Color.lightGray);
			}
			public void mouseClicked(MouseEvent ev) {
				timeOfDayList.setSelectionBackground(Color.white);
			}
        });
        // Eight slots three hours apart; the transmit listener turns index i into hour 3 × i, so
        // "15:00" at index 5 is sent as 15.
        timeOfDayComboBox.setModel(new DefaultComboBoxModel< String>(new String[] {
            "00:00",
            "03:00",
            "06:00",
            "09:00",
            "12:00",
            "15:00",
            "18:00",
            "21:00"}));
        timerSettingPanel.add(timeOfDayComboBox);
        
        timeOfDayComboBox.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent ev)
            {
                if(ev.getStateChange() == ItemEvent.SELECTED) {
                	timeOfDayListIndex = timeOfDayComboBox.getSelectedIndex();                  
                }
            }
        });
        
        hoursToExpireRadioButton = new JRadioButton(mAppController.mLabels.getString("app_TimerScrn_TimSett_HrsToExp"));
        hoursToExpireRadioButton.setFont(new Font("SansSerif", Font.BOLD, 15));
        hoursToExpireRadioButton.setForeground(Color.WHITE);       
        hoursToExpireRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        hoursToExpireRadioButton.setSelected(false);
        hoursToExpireRadioButton.setOpaque(false);
        hoursToExpireRadioButton.setBounds(10, 81, 177, 23);
        hoursToExpireRadioButton.setFocusPainted(false);
        timerSettingPanel.add(hoursToExpireRadioButton);
        
        hoursToExpireRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
               setTransmitButtonBackground();
            }
        });
        
        dateDesignationRadioButton = new JRadioButton(mAppController.mLabels.getString("app_TimerScrn_TimSett_DatDesg"));
        dateDesignationRadioButton.setFont(new Font("SansSerif", Font.BOLD, 15));
        dateDesignationRadioButton.setForeground(Color.WHITE);
        dateDesignationRadioButton.setSelected(false);
        dateDesignationRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        dateDesignationRadioButton.setOpaque(false);
        dateDesignationRadioButton.setBounds(10, 121, 177, 23);
        dateDesignationRadioButton.setFocusPainted(false);
        timerSettingPanel.add(dateDesignationRadioButton);
        
        dateDesignationRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
               setTransmitButtonBackground();
            }
        });
        
        disarmTimerRadioButton = new JRadioButton(mAppController.mLabels.getString("app_TimerScrn_TimSett_DisTim"));
        disarmTimerRadioButton.setFont(new Font("SansSerif", Font.BOLD, 15));
        disarmTimerRadioButton.setForeground(Color.WHITE);
        disarmTimerRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        disarmTimerRadioButton.setSelected(false);
        disarmTimerRadioButton.setOpaque(false);
        disarmTimerRadioButton.setBounds(10, 161, 177, 23);
        disarmTimerRadioButton.setFocusPainted(false);
        timerSettingPanel.add(disarmTimerRadioButton);
        
        disarmTimerRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
               setTransmitButtonBackground();
            }
        });

        // Grouping makes the four radio buttons mutually exclusive, so at most one branch of the
        // transmit listener's mode checks runs.
        buttonGroup = new ButtonGroup();
        buttonGroup.add(hoursToExpireRadioButton);
        buttonGroup.add(dateDesignationRadioButton);
        buttonGroup.add(disarmTimerRadioButton);
        buttonGroup.add(weekAndDayRadioButton);
        
        // hours remaining textField constraint
        // location defined here..

        hoursToExpireFormattedTextField = new JFormattedTextField();
        hoursToExpireFormattedTextField.setHorizontalAlignment(SwingConstants.CENTER);
        hoursToExpireFormattedTextField.setFont(new Font("SansSerif", Font.BOLD, 12));
        // Shares its exact bounds with hoursToExpireTextField; because it is added first, it sits
        // above that field in the z-order, and being non-opaque it lets the lower field's
        // background show through.
        hoursToExpireFormattedTextField.setBounds(210, 79, 120, 26);
        // Disabled text stays black, so a value typed earlier stays readable when another mode
        // disables the field.
        hoursToExpireFormattedTextField.setDisabledTextColor(Color.black);
        validateHoursToExpireInputValue(hoursToExpireFormattedTextField);
        hoursToExpireFormattedTextField.setOpaque(false);
        hoursToExpireFormattedTextField.setBorder(textFieldBorder);
        timerSettingPanel.add(hoursToExpireFormattedTextField);
        
        hoursToExpireTextField = new JTextField();
        hoursToExpireTextField.setBounds(210, 79, 120, 26);
        hoursToExpireTextField.setFont(new Font("SansSerif", Font.BOLD, 12));
        hoursToExpireTextField.setHorizontalAlignment(SwingConstants.CENTER);
        hoursToExpireTextField.setBackground(disabledColor);
        // Not focusable, so Tab and mouse clicks never move into this backing field.
        hoursToExpireTextField.setFocusable(false);      
        hoursToExpireTextField.setBorder(textFieldBorder);
        timerSettingPanel.add(hoursToExpireTextField);
        
        // Repaints the panel every 100 ms; keeps running after an interrupt
        Thread thread = new Thread() {
            public void run() {
                while (true) {
                    try {
                        while (true) {
                            sleep(100);
                            CTimerSettingPanel.this.repaint();
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        // As a daemon thread, the endless repaint loop does not keep the JVM running once other
        // threads end.
        thread.setDaemon(true);
        thread.start();
        
        // Keeps the backing field in step with the hours input. Text that is non-empty after
        // trimming enables it and fills it with the label under app_ReadStatus_HoursDummy. Empty
        // or blank text disables and clears it.
        hoursToExpireFormattedTextField.getDocument().addDocumentListener(new DocumentListener(){
				private void setHoursToExpire() {
				 if(hoursToExpireFormattedTextField.getText().trim().length()!=0) {
					 hoursToExpireTextField.setEnabled(true);
					 hoursToExpireTextField.setText(mAppController.mLabels.getString("app_ReadStatus_HoursDummy"));					
				 }
				 else{
					 hoursToExpireTextField.setEnabled(false);
					 hoursToExpireTextField.setText("");
				 }
			 }
			 public void insertUpdate(DocumentEvent ev) {
				 setHoursToExpire();
			 }
			 public void changedUpdate(DocumentEvent ev) {
				 setHoursToExpire();
			 }

			 public void removeUpdate(DocumentEvent ev) {
				 setHoursToExpire();
			 }		 
		 }); 

        // Lower date date picker UI separate
        // constraint location defined here..

        textFieldDatePicker = new DatePicker();
        // The picker's own text field is restyled and made read-only, so a date can be changed
        // only through the picker's calendar.
        dateDesignationTextField = textFieldDatePicker.getComponentDateTextField();
        dateDesignationTextField.setBorder(textFieldBorder);
        dateDesignationTextField.setPreferredSize(new Dimension(120, 26));
        dateDesignationTextField.setEditable(false);
        dateDesignationTextField.setSelectionColor(Color.white);
        textFieldDatePicker.setOpaque(false);
        textFieldDatePicker.setBounds(210, 118, 120, 26);
        // Starts with today's date in the format chosen by getStandardTextFieldDateString, set on
        // both the picker and its field.
        String standardDate = getStandardTextFieldDateString((LocalDate.now()));
        textFieldDatePicker.setText(standardDate);
        dateDesignationTextField.setText(standardDate);
        timerSettingPanel.add(textFieldDatePicker);
        
        // Transmit button

        transmitButton = new JButton(mAppController.mLabels.getString("app_TimerScrn_TimSett_Trans"));
        transmitButton.setFont(new Font("SansSerif", Font.BOLD, 15));
        transmitButton.setBounds(120, 348, 137, 42);
        setButtonDetails(transmitButton);
        transmitButton.setForeground(Color.LIGHT_GRAY);
        // Registers this panel for press and release events, which swap the button's icon.
        transmitButton.addMouseListener(this);
        this.add(transmitButton);

        transmitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
            	// The PIN must have exactly four characters. The filter admits only digits, so
            	// parseInt succeeds, but leading zeros are dropped: "0042" is stored as 42. Any
            	// other length shows warning dialog 4 and sends nothing.
            	if(currentPINTextField.getPassword().length==4) {
                    mCRequestData.setmCurrentPINOfBattery(Integer.parseInt(currentPINTextField.getText()));
                    if(hoursToExpireRadioButton.isSelected()) {
                    	// An empty field or a zero value such as "0" or "00" shows warning dialog
                    	// 5 and clears the field. Only a non-zero value is stored as hours
                    	// remaining, with mode HOURS_TO_EXPIRE, and sent.
                    	if((hoursToExpireFormattedTextField.getText().length()>0) && (Integer.parseInt(hoursToExpireFormattedTextField.getText())!=0)) {
		                    int inputHour = Integer.parseInt(hoursToExpireFormattedTextField.getText());  
		    				mCRequestData.setmHoursRemaining(inputHour);
		                    mCRequestData.setmTimerSettingSelection(CAntiTheftTimer.HOURS_TO_EXPIRE);
		                    mAppController.fnTimerSetting(mCRequestData);
                    	}else{
                    		mAppController.showDialog(mAppController.mLabels.getString("Dialog_BOX_5_Message"), 
                    				mAppController.mLabels.getString("Dialog_BOX_5_Title"), 
                    				JOptionPane.WARNING_MESSAGE,CTimerSettingPanel.createImageIcon( Constants.DIALOG_WARNING_IMAGE));
                    		// Clearing the text runs the filter's remove and the document
                    		// listener, which greys the transmit label and blanks and disables the
                    		// backing field.
                    		hoursToExpireFormattedTextField.setText("");
                    	}
                    }else if(disarmTimerRadioButton.isSelected()){
                        mCRequestData.setmTimerSettingSelection(CAntiTheftTimer.DISARM_TIMER);
                        mAppController.fnTimerSetting(mCRequestData);
                    }else if(weekAndDayRadioButton.isSelected()){
                        mCRequestData.setmTimerSettingSelection(CAntiTheftTimer.WEEK_AND_TIME); 
                        mCRequestData.setmDayOfWeek(dayOfWeekListIndex);
					   // Maps the time slot index to its hour, three times the index (index 3
					   // gives 9); an index outside 0 to 7 sets nothing and leaves the hour
					   // already in the request.
					   if(timeOfDayListIndex==0) {
						   mCRequestData.setmTimeOfDay(0);
                        }
					   else if(timeOfDayListIndex==1) {
						   mCRequestData.setmTimeOfDay(3);
					   }
					   else if(timeOfDayListIndex==2) {
						   mCRequestData.setmTimeOfDay(6);
					   }
					   else if(timeOfDayListIndex==3) {
						   mCRequestData.setmTimeOfDay(9);
					   }
					   else if(timeOfDayListIndex==4) {
						   mCRequestData.setmTimeOfDay(12);
					   }
					   else if(timeOfDayListIndex==5) {
						   mCRequestData.setmTimeOfDay(15);
					   }
					   else if(timeOfDayListIndex==6) {
						   mCRequestData.setmTimeOfDay(18);
					   }else if(timeOfDayListIndex==7) {
						   mCRequestData.setmTimeOfDay(21);
					   }
                        mAppController.fnTimerSetting(mCRequestData);
                    }else if(dateDesignationRadioButton.isSelected()){
                        mCRequestData.setmTimerSettingSelection(CAntiTheftTimer.DATE_DESIGNATION); 
                        LocalDate selectedDate=null;
                        // A date in CalendarPanel.mUserSelectedDate takes precedence over the
                        // picker's own date, and today is the last fallback. Whichever is used,
                        // one day is added before year, month and day are sent, so the last day of
                        // a month goes out as the first of the next month, and the last day of a
                        // year as the first of the next year.
                        if(CalendarPanel.mUserSelectedDate!=null) {
                            selectedDate=CalendarPanel.mUserSelectedDate.plusDays(1);
                            mCRequestData.setmYear(selectedDate.getYear());
                            mCRequestData.setmMonth(selectedDate.getMonthValue());
                            mCRequestData.setmDay(selectedDate.getDayOfMonth());	
                        }else {
                             if(textFieldDatePicker.getDate()!=null) {
                            selectedDate = (textFieldDatePicker.getDate().plusDays(1)); 
                             }else {
                            	 selectedDate=(LocalDate.now()).plusDays(1);
                            }
                            mCRequestData.setmYear(selectedDate.getYear());
                            mCRequestData.setmMonth(selectedDate.getMonthValue());
                            mCRequestData.setmDay(selectedDate.getDayOfMonth());
                    	}
                        mAppController.fnTimerSetting(mCRequestData);
                    }
            	}else{
            		// Reached for any PIN whose length is not four, including an empty field.
            		mAppController.showDialog(mAppController.mLabels.getString("Dialog_BOX_4_Message"), 
            				mAppController.mLabels.getString("Dialog_BOX_4_Title"), 
            				JOptionPane.WARNING_MESSAGE,CTimerSettingPanel.createImageIcon( Constants.DIALOG_WARNING_IMAGE));
            	}            	
            }  	
        });
        
        // Runs after every input exists because it touches each of them; the session's stored
        // button name picks which layout to restore.
        loadRadioButtonDetails(mAppController.mSession.getSelectedRadioButtonName());
        // Adding a listener for listening
        // the events performed on the
        // radio buttons

        ActionListener radioButtonActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                AbstractButton selectedRadioButton = (AbstractButton)ev.getSource();
                loadRadioButtonDetails(selectedRadioButton.getText());
            }
        };       
        hoursToExpireRadioButton.addActionListener(radioButtonActionListener);
        dateDesignationRadioButton.addActionListener(radioButtonActionListener);
        disarmTimerRadioButton.addActionListener(radioButtonActionListener);
        weekAndDayRadioButton.addActionListener(radioButtonActionListener);
        
    }
    
    /**
     * Lets callers set the show-PIN state from outside. setSelected fires no ActionEvent, so the
     * echo char and font are applied here directly, and Constants.CHECKBOX_STATUS is left
     * unchanged.
     */
    public void setCheckBox(boolean isChecked){
    	showPINCheckBox.setSelected(isChecked);
		if(isChecked){
			currentPINTextField.setFont(new Font("SansSerif", Font.BOLD, 12));
			currentPINTextField.setEchoChar((char) 0);
		}else{
			currentPINTextField.setFont(new Font("SansSerif", Font.BOLD, 8));
			currentPINTextField.setEchoChar('●');
		}    
    }

    // Set the properties to the button used
    // in this UI
    private void setButtonDetails(JButton button) {
        // Only the icon is drawn, with the label centred over it; no content fill, border or focus
        // ring is painted.
        button.setIcon(middleButtonIcon);
        button.setOpaque(false);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
    }

    @Override
    public void mouseClicked(MouseEvent ev) {
    }

    @Override
    public void mouseEntered(MouseEvent ev) {
        // Repaints the panel when the pointer enters the transmit button.
        this.repaint();
    }

    @Override
    public void mouseExited(MouseEvent ev) {
    }

    @Override
    public void mousePressed(MouseEvent ev) {
    	// Reloads the pressed image on every press. The swap applies only when the event's text
    	// contains the transmit label, which is the case for events from transmitButton because a
    	// button's description includes its text.
    	middleButtonIcon_Clicked = createImageIcon( Constants.BUTTON_TRANSMIT_CLICKED_IMAGE);
		String eventName=ev.toString();	
		if (eventName.indexOf(mAppController.mLabels.getString("app_TimerScrn_TimSett_Trans"))!=-1) {
			transmitButton.setIcon(middleButtonIcon_Clicked); 
		 }   
    }

    @Override
    public void mouseReleased(MouseEvent ev) {
    	// Any release restores the default icon, whether or not the press changed it.
    	transmitButton.setIcon(middleButtonIcon);     
    }

    /**
     * Applies one of four layouts keyed by label text: the matching radio gets the checked icon
     * and a bold font, and only that mode's inputs are enabled. A name that matches no label
     * changes nothing.
     */
    private void loadRadioButtonDetails(String selectedRadioButtonName) {
        // An empty name selects the week-and-day layout: combos enabled and bold, the hours field
        // and date picker disabled.
        if (selectedRadioButtonName.equals("")) {
        	weekAndDayRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_CHECKED));
        	dateDesignationRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        	disarmTimerRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        	hoursToExpireRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        	// Puts the combos back on the indices last recorded by their item listeners.
        	dayOfWeekComboBox.setSelectedIndex(dayOfWeekListIndex);
            timeOfDayComboBox.setSelectedIndex(timeOfDayListIndex);
           setComboBoxDetails(enabledColor, true, Font.BOLD);
            hoursToExpireFormattedTextField.setEnabled(false);
            hoursToExpireTextField.setBackground(disabledColor);
            hoursToExpireFormattedTextField.setFont(new Font("SansSerif", Font.PLAIN, 12));
            hoursToExpireTextField.setFont(new Font("SansSerif", Font.PLAIN, 12));
            textFieldDatePicker.setEnabled(false);
            hoursToExpireRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 15));
            dateDesignationRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 15));
            disarmTimerRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 15));
        }
        else if (selectedRadioButtonName.equals(mAppController.mLabels.getString("app_TimerScrn_TimSett_HrsToExp"))) {        	
        	weekAndDayRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        	hoursToExpireRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_CHECKED));
        	dateDesignationRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        	disarmTimerRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
            textFieldDatePicker.setEnabled(false);
            setComboBoxDetails(disabledColor, false, Font.PLAIN);
            hoursToExpireFormattedTextField.setEnabled(true);
            hoursToExpireTextField.setBackground(enabledColor);
            disarmTimerRadioButton.setBackground(Color.WHITE);
            hoursToExpireFormattedTextField.setForeground(Color.black);
            hoursToExpireFormattedTextField.setFont(new Font("SansSerif", Font.BOLD, 12));
            hoursToExpireTextField.setFont(new Font("SansSerif", Font.BOLD, 12));
            hoursToExpireTextField.setForeground(Color.black);
            hoursToExpireTextField.setFont(new Font("SansSerif", Font.BOLD, 12));
            hoursToExpireRadioButton.setFont(new Font("SansSerif", Font.BOLD, 15));
            dateDesignationRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 15));
            disarmTimerRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 15));
            // Moves focus into the hours input so the user can type a value right away.
            hoursToExpireFormattedTextField.requestFocus();
        }
        else if (selectedRadioButtonName.equals(mAppController.mLabels.getString("app_TimerScrn_TimSett_DatDesg"))) {
        	weekAndDayRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        	hoursToExpireRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        	dateDesignationRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_CHECKED));	
        	disarmTimerRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        	setComboBoxDetails(disabledColor, false, Font.PLAIN);
            hoursToExpireFormattedTextField.setEnabled(false);
            hoursToExpireTextField.setBackground(disabledColor);
            hoursToExpireFormattedTextField.setFont(new Font("SansSerif", Font.PLAIN, 12));
            hoursToExpireTextField.setFont(new Font("SansSerif", Font.PLAIN, 12));
            textFieldDatePicker.setEnabled(true);
            dateDesignationRadioButton.setFont(new Font("SansSerif", Font.BOLD, 15));
            hoursToExpireRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 15));
            disarmTimerRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 15));
        }
        else if (selectedRadioButtonName.equals(mAppController.mLabels.getString("app_TimerScrn_TimSett_DisTim"))) {
        	weekAndDayRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        	hoursToExpireRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));
        	dateDesignationRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_DEFAULT));	
        	disarmTimerRadioButton.setIcon(createImageIcon( Constants.RADIOBUTTON_CHECKED));
        	setComboBoxDetails(disabledColor, false, Font.PLAIN);
            hoursToExpireFormattedTextField.setEnabled(false);
            hoursToExpireTextField.setBackground(disabledColor);
            hoursToExpireFormattedTextField.setFont(new Font("SansSerif", Font.PLAIN, 12));
            hoursToExpireTextField.setFont(new Font("SansSerif", Font.PLAIN, 12));
            textFieldDatePicker.setEnabled(false);
            disarmTimerRadioButton.setFont(new Font("SansSerif", Font.BOLD, 15));
            hoursToExpireRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 15));
            dateDesignationRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 15));
		}    
    }
    /**
     * Installs a filter that builds the text each edit would produce and applies the edit only if
     * that text passes isValidInputValue; rejected edits are dropped without any message.
     */
    private void validateCurrentPINInputValue(JTextField textField) {
		// Restricts the PIN field to at most
		// four digits.
		PlainDocument document = (PlainDocument) textField.getDocument();
		document.setDocumentFilter(new DocumentFilter() {
			private boolean isValidInputValue(String inputValue) {
				// check for a valid PIN value
				if (inputValue.length() > 4) {
					return false;
				}
				if (inputValue.isEmpty()) {
					return true;
				}
				if (!Character.isDigit(inputValue.charAt(0))) {
					return false;
				}
				int intValue = 0;
				try {
					intValue = Integer.parseInt(inputValue);
				} catch (NumberFormatException e) {
					return false;
				}
				if (intValue >= 0 && intValue <= 9999) {
					return true;
				} else {
					return false;
				}			
			}
			@Override
			public void insertString(
					DocumentFilter.FilterBypass fb,
					int offset, String text,
					AttributeSet attr)
					throws BadLocationException {
				// Builds the would-be text by inserting into a copy of the current text at the
				// same offset; the transmit label colour is refreshed whether or not the insert
				// was accepted.
				StringBuilder sb = new StringBuilder();
				sb.append(fb.getDocument().getText(0,
						fb.getDocument().getLength()));
				sb.insert(offset, text);
				if (isValidInputValue(sb.toString())) {
					super.insertString(fb, offset, text,
							attr);
				}
				 setTransmitButtonBackground();
			}
			@Override
			public void replace(DocumentFilter.FilterBypass fb,
					int offset, int length, String text,
					AttributeSet attrs)
					throws BadLocationException {
				StringBuilder sb = new StringBuilder();
				sb.append(fb.getDocument().getText(0,
						fb.getDocument().getLength()));
				// Replace covers typing over a selection and pasting; the copy gets the same
				// substitution before the check.
				sb.replace(offset, offset + length, text);
				if (isValidInputValue(sb.toString())) {
					super.replace(fb, offset, length, text,
							attrs);
				}
				 setTransmitButtonBackground();
			}
			@Override
			public void remove(DocumentFilter.FilterBypass fb,
					int offset, int length)
					throws BadLocationException {
				StringBuilder sb = new StringBuilder();
				sb.append(fb.getDocument().getText(0,
						fb.getDocument().getLength()));
				sb.delete(offset, offset + length);
				// Deletions go through the same check; removing characters from a string of digits
				// always leaves digits or an empty string, both of which pass.
				if (isValidInputValue(sb.toString())) {
					super.remove(fb, offset, length);
				}
				 setTransmitButtonBackground();
			}
		});
	} 
    
    /**
     * Uses the same would-be-text pattern as the PIN filter, but with its own acceptance rule.
     */
    private void validateHoursToExpireInputValue(JTextField textField) {
		// Restricts the hours to expire field
		// to at most four digits.
		PlainDocument document = (PlainDocument) textField.getDocument();
		document.setDocumentFilter(new DocumentFilter() {
			private boolean isValidInputValue(String inputValue) {
				// check for a valid hours value
				if (inputValue.trim().length() > 4) {
					return false;
				}
				if (inputValue.isEmpty()) {
					return true;
				}
				int intValue = 0;
				try {
					intValue = Integer.parseInt(inputValue);
				} catch (NumberFormatException e) {
					return false;
				}
				if (intValue >= 0 && intValue <= 9999) {
					// The exact text "0000" clears the whole field instead of being kept; shorter
					// zero values such as "0" pass here and are rejected at transmit.
					if(inputValue.equals("0000")) {
						textField.setText("");
						return false;
					}
					return true;
				} else {
					return false;
				}
			}
			@Override
			public void insertString(
					DocumentFilter.FilterBypass fb,
					int offset, String text,
					AttributeSet attr)
					throws BadLocationException {
				StringBuilder sb = new StringBuilder();
				sb.append(fb.getDocument().getText(0,
						fb.getDocument().getLength()));
				sb.insert(offset, text);
				if (isValidInputValue(sb.toString())) {
					super.insertString(fb, offset, text,
							attr);
				}
				 setTransmitButtonBackground();
			}
			@Override
			public void replace(DocumentFilter.FilterBypass fb,
					int offset, int length, String text,
					AttributeSet attrs)
					throws BadLocationException {
				StringBuilder sb = new StringBuilder();
				sb.append(fb.getDocument().getText(0,
						fb.getDocument().getLength()));
				sb.replace(offset, offset + length, text);
				if (isValidInputValue(sb.toString())) {
					super.replace(fb, offset, length, text,
							attrs);
				}
				 setTransmitButtonBackground();
			}
			@Override
			public void remove(DocumentFilter.FilterBypass fb,
					int offset, int length)
					throws BadLocationException {
				StringBuilder sb = new StringBuilder();
				sb.append(fb.getDocument().getText(0,
						fb.getDocument().getLength()));
				sb.delete(offset, offset + length);
				if (isValidInputValue(sb.toString())) {
					super.remove(fb, offset, length);
				}
				 setTransmitButtonBackground();
			}
		});
	}

    /**
     * Formats a date for the picker field, and a null date gives an empty string. A Japanese
     * locale uses the picker settings' common-era format; any other language gets the English
     * pattern "MMM d, yyyy" (short month, unpadded day, four-digit year). AdapterTimer.isEnglish
     * forces the English pattern whatever the locale. Each call also replaces the settings field
     * with a new DatePickerSettings.
     */
    private String getStandardTextFieldDateString(LocalDate date) {
	 	settings = new DatePickerSettings();
	 	String standardDate = "";
	 	DateTimeFormatter format = null;
	 	if (date == null) {
	 		return standardDate;
	 	}
	 	if (settings.getLocale().getLanguage().equals("ja")) {
	 		format = settings.getFormatForDatesCommonEra(); 	
	 	} else {
	 	   Locale locale = new Locale("en", "EN");
	 	   format = DateTimeFormatter.ofPattern("MMM d, yyyy", locale);
	 	}	 	
	 	if(AdapterTimer.isEnglish){
	        Locale locale = new Locale("en", "EN");
		    format = DateTimeFormatter.ofPattern("MMM d, yyyy", locale);
	 	}
	 	if (date.getEra() == IsoEra.CE) {
	 		standardDate = date.format(format);
	 	} else {
	 		standardDate = date.format(format);
	 	}
	 	return standardDate;
    } 
    
    /**
     * Shows readiness only through the text colour: light grey while the PIN has fewer than four
     * characters, black for the date, disarm and week modes, and black in hours mode only once the
     * hours field has text. The button stays enabled, and the transmit listener repeats these
     * checks.
     */
    private void setTransmitButtonBackground() {    		
    		 if (currentPINTextField.getPassword().length < 4) {
                 transmitButton.setForeground(Color.lightGray);
         }else if(dateDesignationRadioButton.isSelected()||disarmTimerRadioButton.isSelected()||weekAndDayRadioButton.isSelected()) {
         		transmitButton.setForeground(Color.black);
         }else if (hoursToExpireRadioButton.isSelected()) {
         		if(hoursToExpireFormattedTextField.getText().length()>0) {
         		transmitButton.setForeground(Color.black);	
         		}else{
         		transmitButton.setForeground(Color.lightGray);	
         	}
         }
    }
    
    /**
     * Writes the disabled combo colours into UIManager's defaults, which are shared across the
     * application. It then sets background, enabled state and font style on both combos and their
     * popup lists together, so they always change as a pair.
     */
    private void setComboBoxDetails(Color backgroundColor, boolean isEnable, int fontStyle) {
        UIManager.put( "ComboBox.disabledBackground",disabledColor);
        UIManager.put( "ComboBox.disabledForeground", Color.black );
    	dayOfWeekComboBox.setBackground(backgroundColor);
        timeOfDayComboBox.setBackground(backgroundColor);
        
    	dayOfWeekComboBox.setEnabled(isEnable);
        timeOfDayComboBox.setEnabled(isEnable);
        
        dayOfWeekComboBox.setFont(new Font("SansSerif", fontStyle, 12));
        timeOfDayComboBox.setFont(new Font("SansSerif", fontStyle, 12));
        
        dayOfWeekList.setFont(new Font("SansSerif", fontStyle, 12));
        timeOfDayList.setFont(new Font("SansSerif", fontStyle, 12));
    }

}
