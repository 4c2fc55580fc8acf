/*
 * Builds the read-status panel. Its fixed-position layout holds two groups of rounded,
 * white-outlined sub-panels that sit in the same screen area: a battery group (operation mode,
 * hours remaining, user name) and an adapter group (timer setting, user name, and the change-PIN
 * and change-user-name switches). A footer below holds two buttons that pick the group and a read
 * button. The constructor builds every component and then shows the group named by the session's
 * saved selection. Footer clicks go to the app controller by label text, and the public show and
 * set methods are how view changes and device values come back into the panel.
 */
package com.dalvetix.timer.ui;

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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Also acts as the mouse listener for all three footer buttons, so the button handling lives in
 * this class rather than in separate listeners.
 */
public class CReadStatusPanel extends JPanel implements MouseListener
{
    /**
     * Supplies the localized label bundle (mLabels), the session, and the buttonClicked entry
     * point. It is assigned first in the constructor because every label lookup and the initial
     * view choice go through it.
     */
    CAppController mAppController;
    /**
     * These hold the read button's normal and pressed images. Both are loaded before
     * addFooterComponents, which hands the normal image to the read button through
     * setButtonDetails.
     */
    private ImageIcon middleButtonIcon;
    private ImageIcon middleButtonIcon_Clicked;

    /**
     * The battery pair and the adapter pair overlap on screen, so at most one pair should be
     * visible at a time. showBatteryStatus and showAdapterStatus enforce this.
     */
    private JPanel operationModeAtBatteryStatusPanel, userNameAtBatteryStatusPanel;
    private JPanel timerSettingAtAdapterStatusPanel, registrationInfoAtAdapterStatusPanel;
    private RoundJTextField operationModeAtBatteryStatusTextField;
    private RoundJTextField hoursRemainingAtBatteryStatusTextField;
    private RoundJTextField userNameAtBatteryStatusTextField;
    private RoundJTextField timerSettingAtAdapterStatusTextField;
    private RoundJTextField userNameAtAdapterStatusTextField;
    private JButton batteryStatusButton;
    private JButton adapterStatusButton;
    private JButton readButton;
    /**
     * Created in the constructor before addComponentsAtAdapterStatus runs, because that method
     * adds them to the registration sub-panel.
     */
    private JSwitchBox changePINSwitchBox;
    private JSwitchBox changeUserNameSwitchBox;
    /**
     * Shared by most of the rounded value fields, so it must be assigned before either
     * add-components method runs.
     */
    private Font roundTextFieldFont;

    /**
     * Resolves the path as a resource relative to the AppScreen class, so paths come from the
     * classpath rather than the file system.
     */
    protected static ImageIcon createImageIcon(String path)
    {
        URL imgURL = AppScreen.class.getResource(path);

        return new ImageIcon(imgURL);
    }

    public CReadStatusPanel(CAppController appController)
    {
        mAppController = appController;

        // The title text comes from the label bundle and is drawn in white over a lowered etched
        // border.
        TitledBorder readStatusPanelBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
                mAppController.mLabels.getString("app_HomeScrn_ReadSts1_Title"), TitledBorder.LEADING, TitledBorder.TOP, null, Color.white);
        readStatusPanelBorder.setTitleFont(Constants.APP_TITLE_FONT);

        setBorder(readStatusPanelBorder);
        // The layout is null, so this panel and every child are placed by absolute setBounds pixel
        // values. Resizing or moving anything means editing those numbers by hand.
        setBounds(Constants.APP_BOARDER_X, 71, Constants.APP_PANEL_WIDTH, 440);
        setOpaque(false);
        setLayout(null);

        middleButtonIcon = createImageIcon(Constants.BUTTON_TRANSMIT_DEFAULT_IMAGE);
        middleButtonIcon_Clicked = createImageIcon(Constants.BUTTON_TRANSMIT_CLICKED_IMAGE);

        // The last two numeric arguments, 32 and 77, equal the y positions of the change-PIN and
        // change-user-name labels in the registration sub-panel.
        changePINSwitchBox = new JSwitchBox(mAppController.mLabels.getString("NO"), mAppController.mLabels.getString("YES"), 210, 32,
                Constants.TOGGLEBUTTON_CHANGEPIN_ID);
        changeUserNameSwitchBox = new JSwitchBox(mAppController.mLabels.getString("NO"), mAppController.mLabels.getString("YES"), 210, 77,
                Constants.TOGGLEBUTTON_CHANGEUSERNAME_ID);

        // Both switches start selected. The adapter setters later overwrite this with the inverted
        // device flags.
        changePINSwitchBox.setSelected(true);
        changeUserNameSwitchBox.setSelected(true);

        roundTextFieldFont = new Font("SansSerif", Font.BOLD, 14);

        // The order matters: both groups must exist before addFooterComponents, and all panels and
        // buttons must exist before the show calls below touch them.
        addComponentsAtBatteryStatus();
        addComponentsAtAdapterStatus();
        addFooterComponents();

        // If the saved selection matches neither constant, neither show method runs. The footer
        // then keeps its battery-selected styling, and all four sub-panels stay visible,
        // overlapping, since panels are visible by default.
        if (mAppController.mSession.getSelectedButtonNameAtReadStatus().equals(Constants.BUTTON_READSTATUS_BATTERY))
        {
            showBatteryStatus();
        }
        else if (mAppController.mSession.getSelectedButtonNameAtReadStatus().equals(Constants.BUTTON_READSTATUS_ADAPTER))
        {
            showAdapterStatus();
        }
    }

    /**
     * Restyles both footer buttons and swaps which pair of sub-panels is visible. It does not
     * touch the session or the controller.
     */
    public void showBatteryStatus()
    {
        makeButtonUnselected(adapterStatusButton);
        makeButtonSelected(batteryStatusButton);

        operationModeAtBatteryStatusPanel.setVisible(true);
        userNameAtBatteryStatusPanel.setVisible(true);
        timerSettingAtAdapterStatusPanel.setVisible(false);
        registrationInfoAtAdapterStatusPanel.setVisible(false);
    }

    /**
     * Mirror of showBatteryStatus: it marks the adapter button selected and shows only the
     * timer-setting and registration panels.
     */
    public void showAdapterStatus()
    {
        makeButtonSelected(adapterStatusButton);
        makeButtonUnselected(batteryStatusButton);

        timerSettingAtAdapterStatusPanel.setVisible(true);
        registrationInfoAtAdapterStatusPanel.setVisible(true);
        operationModeAtBatteryStatusPanel.setVisible(false);
        userNameAtBatteryStatusPanel.setVisible(false);
    }

    private void addComponentsAtAdapterStatus()
    {
        // An anonymous panel that paints its own rounded outline. Being non-opaque, it lets the
        // parent's background show through behind the outline. The same painting code is repeated
        // for all four group panels.
        timerSettingAtAdapterStatusPanel = new JPanel()
        {
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                Dimension arcs = new Dimension(15, 15);
                int width = getWidth();
                int height = getHeight();
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setColor(new Color(255, 255, 255, 255));
                Stroke oldStroke = g2d.getStroke();
                g2d.setStroke(new BasicStroke(2));
                // Inset by one pixel so the 2-pixel stroke and the 15-pixel corner arcs stay
                // inside the component's bounds instead of being clipped.
                g2d.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
                // The original stroke is restored so that any later painting with this Graphics
                // object does not inherit the 2-pixel width.
                g2d.setStroke(oldStroke);
            }
        };
        // Starts at the same point (21, 35) as the operation-mode panel in the battery group,
        // which is why the groups must never be shown together.
        timerSettingAtAdapterStatusPanel.setBounds(21, 35, 321, 95);
        add(timerSettingAtAdapterStatusPanel);
        timerSettingAtAdapterStatusPanel.setOpaque(false);
        timerSettingAtAdapterStatusPanel.setLayout(null);

        JLabel timerSettingLabel = new JLabel(mAppController.mLabels.getString("app_ReadStatus_Timer_Conf"));
        timerSettingLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
        timerSettingLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        timerSettingLabel.setForeground(Color.WHITE);
        timerSettingLabel.setBounds(10, 5, 157, 26);
        timerSettingAtAdapterStatusPanel.add(timerSettingLabel);

        timerSettingAtAdapterStatusTextField = new RoundJTextField(2);
        timerSettingAtAdapterStatusTextField.setFont(new Font("SansSerif", Font.BOLD, 14));
        timerSettingAtAdapterStatusTextField.setHorizontalAlignment(SwingConstants.CENTER);
        timerSettingAtAdapterStatusTextField.setBackground(new Color(0, 128, 128));
        timerSettingAtAdapterStatusTextField.setBounds(20, 43, 278, 34);
        timerSettingAtAdapterStatusPanel.add(timerSettingAtAdapterStatusTextField);

        registrationInfoAtAdapterStatusPanel = new JPanel()
        {
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                Dimension arcs = new Dimension(15, 15);
                int width = getWidth();
                int height = getHeight();
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setColor(Color.WHITE);
                Stroke oldStroke = g2d.getStroke();
                g2d.setStroke(new BasicStroke(2));
                g2d.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
                g2d.setStroke(oldStroke);
            }
        };
        // Spans y 141 to 308, stopping above the footer, which starts at y 319.
        registrationInfoAtAdapterStatusPanel.setBounds(21, 141, 321, 167);
        add(registrationInfoAtAdapterStatusPanel);
        registrationInfoAtAdapterStatusPanel.setOpaque(false);
        registrationInfoAtAdapterStatusPanel.setLayout(null);

        JLabel registrationInfoLabel = new JLabel(mAppController.mLabels.getString("app_ReadStatus_Reg_Conf"));
        registrationInfoLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
        registrationInfoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        registrationInfoLabel.setForeground(Color.WHITE);
        registrationInfoLabel.setBounds(10, 5, 168, 26);
        registrationInfoAtAdapterStatusPanel.add(registrationInfoLabel);

        JLabel userNameAtAdapterStatusLabel = new JLabel(mAppController.mLabels.getString("app_RegScreen_UserName"));
        userNameAtAdapterStatusLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        userNameAtAdapterStatusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        userNameAtAdapterStatusLabel.setForeground(Color.WHITE);
        userNameAtAdapterStatusLabel.setFont(new Font("SansSerif", Font.PLAIN, 15));
        // The user-name row sits at y 122, below the change-PIN row at y 32 and the
        // change-user-name row at y 77.
        userNameAtAdapterStatusLabel.setBounds(8, 122, 109, 34);
        registrationInfoAtAdapterStatusPanel.add(userNameAtAdapterStatusLabel);

        userNameAtAdapterStatusTextField = new RoundJTextField(2);
        userNameAtAdapterStatusTextField.setHorizontalAlignment(SwingConstants.CENTER);
        userNameAtAdapterStatusTextField.setFont(roundTextFieldFont);
        userNameAtAdapterStatusTextField.setBackground(new Color(0, 128, 128));
        userNameAtAdapterStatusTextField.setBounds(135, 122, 164, 34);
        registrationInfoAtAdapterStatusPanel.add(userNameAtAdapterStatusTextField);

        JLabel changeUserNameLabel = new JLabel(mAppController.mLabels.getString("app_ReadStatus_Chg_UserName"));
        changeUserNameLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        changeUserNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        changeUserNameLabel.setForeground(Color.WHITE);
        changeUserNameLabel.setFont(new Font("SansSerif", Font.PLAIN, 15));
        changeUserNameLabel.setBounds(46, 77, 131, 34);
        registrationInfoAtAdapterStatusPanel.add(changeUserNameLabel);

        JLabel changePINLabel = new JLabel(mAppController.mLabels.getString("app_ReadStatus_Chg_PIN"));
        changePINLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        changePINLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        changePINLabel.setForeground(Color.WHITE);
        changePINLabel.setFont(new Font("SansSerif", Font.PLAIN, 15));
        changePINLabel.setBounds(46, 32, 131, 34);
        registrationInfoAtAdapterStatusPanel.add(changePINLabel);

        // These switch boxes are the instances built in the constructor. Because this is their
        // only container, they appear only in the adapter view.
        registrationInfoAtAdapterStatusPanel.add(changePINSwitchBox);
        registrationInfoAtAdapterStatusPanel.add(changeUserNameSwitchBox);

    }

    private void addComponentsAtBatteryStatus()
    {
        operationModeAtBatteryStatusPanel = new JPanel()
        {
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                Dimension arcs = new Dimension(15, 15);
                int width = getWidth();
                int height = getHeight();
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setColor(new Color(255, 255, 255, 255));
                Stroke oldStroke = g2d.getStroke();
                g2d.setStroke(new BasicStroke(2));
                g2d.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
                g2d.setStroke(oldStroke);
            }
        };
        // The operation-mode panel spans y 35 to 166 and the user-name panel spans y 190 to 280,
        // covering roughly the same area as the adapter group.
        operationModeAtBatteryStatusPanel.setBounds(21, 35, 321, 131);
        add(operationModeAtBatteryStatusPanel);
        operationModeAtBatteryStatusPanel.setOpaque(false);
        operationModeAtBatteryStatusPanel.setLayout(null);

        JLabel operationModeLabel = new JLabel(mAppController.mLabels.getString("app_ReadStatus_Ope_Mode"));
        operationModeLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
        operationModeLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        operationModeLabel.setForeground(Color.WHITE);
        operationModeLabel.setBounds(10, 5, 157, 26);
        operationModeAtBatteryStatusPanel.add(operationModeLabel);

        operationModeAtBatteryStatusTextField = new RoundJTextField(2);
        operationModeAtBatteryStatusTextField.setFont(roundTextFieldFont);
        operationModeAtBatteryStatusTextField.setHorizontalAlignment(SwingConstants.CENTER);
        operationModeAtBatteryStatusTextField.setBackground(new Color(0, 128, 128));
        operationModeAtBatteryStatusTextField.setBounds(20, 43, 278, 34);
        operationModeAtBatteryStatusPanel.add(operationModeAtBatteryStatusTextField);

        JLabel hoursRemainingLabel = new JLabel(mAppController.mLabels.getString("app_ReadStatusScrn_TimSett_HrsToExp"));

        hoursRemainingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        hoursRemainingLabel.setFont(new Font("SansSerif", Font.PLAIN, 15));
        hoursRemainingLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        hoursRemainingLabel.setForeground(Color.WHITE);
        // The label (x 30 to 161) and the hours field (x 167 to 298) share the row at y 88, so the
        // label is right-aligned against the field.
        hoursRemainingLabel.setBounds(30, 88, 131, 34);
        operationModeAtBatteryStatusPanel.add(hoursRemainingLabel);

        hoursRemainingAtBatteryStatusTextField = new RoundJTextField(2);
        hoursRemainingAtBatteryStatusTextField.setFont(roundTextFieldFont);
        hoursRemainingAtBatteryStatusTextField.setHorizontalAlignment(SwingConstants.CENTER);
        hoursRemainingAtBatteryStatusTextField.setBackground(new Color(0, 128, 128));
        hoursRemainingAtBatteryStatusTextField.setBounds(167, 88, 131, 34);
        operationModeAtBatteryStatusPanel.add(hoursRemainingAtBatteryStatusTextField);

        userNameAtBatteryStatusPanel = new JPanel()
        {
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                Dimension arcs = new Dimension(15, 15);
                int width = getWidth();
                int height = getHeight();
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setColor(Color.WHITE);
                Stroke oldStroke = g2d.getStroke();
                g2d.setStroke(new BasicStroke(2));
                g2d.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
                g2d.setStroke(oldStroke);
            }
        };
        userNameAtBatteryStatusPanel.setBounds(21, 190, 321, 90);
        add(userNameAtBatteryStatusPanel);
        userNameAtBatteryStatusPanel.setOpaque(false);
        userNameAtBatteryStatusPanel.setLayout(null);

        JLabel userNameAtBatteryStatusLabel = new JLabel(mAppController.mLabels.getString("app_RegScreen_UserName"));
        userNameAtBatteryStatusLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
        userNameAtBatteryStatusLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        userNameAtBatteryStatusLabel.setForeground(Color.WHITE);
        userNameAtBatteryStatusLabel.setBounds(10, 5, 148, 26);
        userNameAtBatteryStatusPanel.add(userNameAtBatteryStatusLabel);

        userNameAtBatteryStatusTextField = new RoundJTextField(2);
        userNameAtBatteryStatusTextField.setFont(roundTextFieldFont);
        userNameAtBatteryStatusTextField.setHorizontalAlignment(SwingConstants.CENTER);
        userNameAtBatteryStatusTextField.setBackground(new Color(0, 128, 128));
        userNameAtBatteryStatusTextField.setBounds(20, 36, 278, 34);
        userNameAtBatteryStatusPanel.add(userNameAtBatteryStatusTextField);

    }

    private void addFooterComponents()
    {
        JPanel footerPanel = new JPanel();
        // The footer uses absolute positions too. The two status buttons are stacked on the left,
        // and the read button is centered vertically between them on the right.
        footerPanel.setBounds(21, 319, 321, 110);
        add(footerPanel);
        footerPanel.setOpaque(false);
        footerPanel.setLayout(null);

        batteryStatusButton = new JButton(mAppController.mLabels.getString("app_ReadStatus_BatStatus"));
        batteryStatusButton.setFont(new Font("SansSerif", Font.BOLD, 15));
        batteryStatusButton.setBounds(0, 16, 170, 36);
        // Initial styling assumes the battery view. The constructor's show call then replaces it
        // if the session chose the adapter view.
        makeButtonSelected(batteryStatusButton);
        // The same listener (this panel) is registered on all three buttons, so the handlers tell
        // them apart only by the text found in the event.
        batteryStatusButton.addMouseListener(this);
        footerPanel.add(batteryStatusButton);

        adapterStatusButton = new JButton(mAppController.mLabels.getString("app_ReadStatus_AdapStatus"));
        adapterStatusButton.setFont(new Font("SansSerif", Font.BOLD, 15));
        adapterStatusButton.setBounds(0, 58, 170, 36);
        makeButtonUnselected(adapterStatusButton);
        adapterStatusButton.addMouseListener(this);
        footerPanel.add(adapterStatusButton);

        readButton = new JButton(mAppController.mLabels.getString("app_ReadStatus_Read"));
        readButton.setFont(new Font("SansSerif", Font.BOLD, 15));
        readButton.setBounds(184, 33, 137, 42);
        // Gives the read button its image-based look. This relies on middleButtonIcon having been
        // loaded earlier in the constructor.
        setButtonDetails(readButton);
        readButton.addMouseListener(this);
        footerPanel.add(readButton);

    }

    /**
     * Applies the same styling as makeButtonSelected on the battery button plus
     * makeButtonUnselected on the adapter button, but unlike showBatteryStatus it leaves panel
     * visibility unchanged.
     */
    public void makeBatteryStatusButtonSelected()
    {
        batteryStatusButton.setOpaque(true);
        batteryStatusButton.setBackground(Constants.BUTTON_SELECT_COLOR);
        batteryStatusButton.setBorderPainted(true);
        batteryStatusButton.setFocusPainted(false);
        batteryStatusButton.setBorder(BorderFactory.createLineBorder(Constants.BUTTON_SELECT_BORDERCOLOR, 2));

        adapterStatusButton.setOpaque(true);
        adapterStatusButton.setBackground(Constants.BUTTON_NOTSELECT_COLOR);
        adapterStatusButton.setBorderPainted(true);
        adapterStatusButton.setFocusPainted(false);
        adapterStatusButton.setBorder(BorderFactory.createLineBorder(Constants.BUTTON_NOTSELECT_BORDERCOLOR, 2));
    }

    /**
     * Marks a footer button as active with an opaque fill in the select color and a 2-pixel
     * border. The focus ring is turned off so only this styling shows the state.
     */
    private void makeButtonSelected(JButton button)
    {
        button.setOpaque(true);
        button.setBackground(Constants.BUTTON_SELECT_COLOR);
        button.setBorderPainted(true);
        button.setFocusPainted(false);
        button.setBorder(BorderFactory.createLineBorder(Constants.BUTTON_SELECT_BORDERCOLOR, 2));
    }

    /**
     * Same settings as makeButtonSelected with the not-selected colors, so switching views only
     * has to swap these two calls.
     */
    private void makeButtonUnselected(JButton button)
    {
        button.setOpaque(true);
        button.setBackground(Constants.BUTTON_NOTSELECT_COLOR);
        button.setBorderPainted(true);
        button.setFocusPainted(false);
        button.setBorder(BorderFactory.createLineBorder(Constants.BUTTON_NOTSELECT_BORDERCOLOR, 2));
    }

    public void setUserNameValueAtAdapterStatus(String value)
    {
        userNameAtAdapterStatusTextField.setText(value);
    }

    public void setUserNameValueAtBatteryStatus(String value)
    {
        userNameAtBatteryStatusTextField.setText(value);
    }

    /**
     * The value must not be null, since its length is read first. An empty string clears the
     * field, and "-1" is shown as "--".
     */
    public void setHoursRemainingValueAtBatteryStatus(String value)
    {
        if (value.length() > 0)
        {
            if (value.equals("-1"))
            {
                hoursRemainingAtBatteryStatusTextField.setText("--");
            }
            else
            {
                // Any other value gets the localized hours word appended after a space, for
                // example "12" becomes "12 " followed by the app_ReadStatus_Hours label.
                hoursRemainingAtBatteryStatusTextField.setText(value + " " + mAppController.mLabels.getString("app_ReadStatus_Hours"));
            }
        }
        else
        {
            hoursRemainingAtBatteryStatusTextField.setText("");
        }
    }

    public void setOperationModeValueAtBatteryStatus(String value)
    {
        operationModeAtBatteryStatusTextField.setText(value);
    }

    /**
     * Relies on the event's string form containing the source button's text. The button is
     * identified by searching that string for each localized label, and the label text itself is
     * passed to the controller as the button name.
     */
    public void mouseClicked(MouseEvent ev)
    {
        // The event's string form contains the clicked button's text
        String eventName = ev.toString();

        // The checks run in order (adapter, battery, read). If one label's text is contained in
        // another's, the earlier check claims the click, so changing the label translations can
        // change which branch fires.
        if (eventName.indexOf(mAppController.mLabels.getString("app_ReadStatus_AdapStatus")) != -1)
        {
            mAppController.buttonClicked(mAppController.mLabels.getString("app_ReadStatus_AdapStatus"));
        }
        else if (eventName.indexOf(mAppController.mLabels.getString("app_ReadStatus_BatStatus")) != -1)
        {
            mAppController.buttonClicked(mAppController.mLabels.getString("app_ReadStatus_BatStatus"));
        }
        else if (eventName.indexOf(mAppController.mLabels.getString("app_ReadStatus_Read")) != -1)
        {
            mAppController.buttonClicked(mAppController.mLabels.getString("app_ReadStatus_Read"));
        }
    }

    public void mouseEntered(MouseEvent ev)
    {
    }

    public void mouseExited(MouseEvent ev)
    {
    }

    /**
     * Shows the pressed image only when the read button's label is found in the event, so pressing
     * the status buttons leaves the read button unchanged.
     */
    public void mousePressed(MouseEvent ev)
    {
        String eventName = ev.toString();

        if (eventName.indexOf(mAppController.mLabels.getString("app_ReadStatus_Read")) != -1)
        {
            readButton.setIcon(middleButtonIcon_Clicked);
        }
    }

    /**
     * Restores the normal image on every release from any of the three buttons. This is harmless
     * when the read button was never pressed, since it already shows that image.
     */
    public void mouseReleased(MouseEvent ev)
    {
        readButton.setIcon(middleButtonIcon);
    }

    /**
     * With the content area and border off and the text centered over the icon, the image becomes
     * the button's visible face and the label is drawn on top of it.
     */
    private void setButtonDetails(JButton button)
    {
        button.setIcon(middleButtonIcon);
        button.setOpaque(false);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
    }

    /**
     * The mapping is inverted: true leaves the switch unselected and false selects it. A null
     * argument fails when the Boolean is unboxed.
     */
    public void setChangePINSwitchBoxValueAtAdapterStatus(Boolean isEnabled)
    {
        if (isEnabled)
        {
            changePINSwitchBox.setSelected(false);
        }
        else
        {
            changePINSwitchBox.setSelected(true);
        }
    }

    /**
     * Uses the same inverted mapping as the PIN switch, applied to the change-user-name switch.
     */
    public void setChangeUserNameSwitchBoxValueAtAdapterStatus(Boolean isEnabled)
    {
        if (isEnabled)
        {
            changeUserNameSwitchBox.setSelected(false);
        }
        else
        {
            changeUserNameSwitchBox.setSelected(true);
        }
    }

    /**
     * Shows the text exactly as given, with no formatting or empty-value handling, unlike the
     * hours setter.
     */
    public void setTimerSettingValueAtAdapterStatus(String value)
    {
        timerSettingAtAdapterStatusTextField.setText(value);
    }

}
