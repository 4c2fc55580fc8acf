/*
 * Desktop front end that drives a battery anti-theft adapter over a serial link: it loads
 * localized labels, builds one window holding four panels and shows one of them at a time, then
 * turns the panels' button clicks and form data into protocol requests. Each adapter read or write
 * runs off the Swing event thread, with a progress indicator shown while it waits; the result
 * comes back to done(), which fills in the read-status panel or shows result dialogs. The display
 * text for a decoded timer setting is built in the shared field mTimerSettingOperationMode by the
 * setDate, setWeekAndTime and setHoursToExpire helpers, and read back right after they run. Error
 * responses are mapped to localized dialogs in showErrorMessage.
 */
package com.dalvetix.powertools;

import com.dalvetix.nfc.protocol.CAdapterInfo;
import com.dalvetix.nfc.protocol.CAntiTheftTimer;
import com.dalvetix.nfc.protocol.CProtocol;
import com.dalvetix.nfc.protocol.CRequest;
import com.dalvetix.nfc.protocol.CRequestData;
import com.dalvetix.nfc.protocol.CResponse;
import com.dalvetix.nfc.protocol.CResponseCodes;
import com.dalvetix.nfc.protocol.CResponseData;
import com.dalvetix.timer.ui.AppScreen;
import com.dalvetix.timer.ui.CHomeMenuPanel;
import com.dalvetix.timer.ui.CReadStatusPanel;
import com.dalvetix.timer.ui.CTimerSettingPanel;
import com.dalvetix.timer.ui.CUserRegistrationPanel;
import com.dalvetix.timer.ui.CircleProgressBar;

import java.awt.Font;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

public class CAppController {

    /**
     * Public fields, so anything holding this controller can reach them, including the screen,
     * panels and port that are all built with a reference to it.
     */
    public AppScreen mAppScreen;
    public CProtocol mProtocol;
    public Communication mCOMPort;
    public CSession mSession;
    /**
     * Chosen in the constructor and reassigned by setDate; only its language is tested afterwards,
     * to choose the date formatter.
     */
    private Locale locale;
    /**
     * Supplies every dialog and status string, and also the button labels that buttonClicked
     * matches against, so each lookup key used here must exist in both the ja and en bundles.
     */
    public ResourceBundle mLabels;
    private CHomeMenuPanel mHomeMenuPanel;
    private CTimerSettingPanel mTimerSettingPanel;
    private CUserRegistrationPanel mUserRegistrationPanel;
    private CReadStatusPanel mReadStatusPanel;
    /**
     * Tracks whichever panel the show methods last made visible; showDialog uses it as the parent
     * of each dialog.
     */
    private JPanel currentPanel;
    /**
     * Field initializers run before the constructor body, which is why createImageIcon is static;
     * a resource that cannot be found shows up here, during construction.
     */
    private ImageIcon mWarningImageIcon = createImageIcon(Constants.DIALOG_WARNING_IMAGE);
    private ImageIcon mInfoImageIcon = createImageIcon(Constants.DIALOG_INFO_IMAGE);
    private ImageIcon mErrorImageIcon = createImageIcon(Constants.DIALOG_ERROR_IMAGE);
    private ImageIcon mBatteryImageIcon = createImageIcon(Constants.DIALOG_LOWBATTERY_IMAGE);
    /**
     * Scratch display string written by setTimerSettingDataToAdapter and its helpers and read back
     * in executeReadAdapterInfo; the branches of setWeekAndTime only assign it for days 1 to 7.
     */
    private String mTimerSettingOperationMode;
    
    /**
     * Wires the object graph in dependency order and leaves the home menu as the only visible
     * panel.
     */
    public CAppController() {
        
        locale = Locale.getDefault();
        
        // Any default language other than Japanese falls back to the English bundle.
        if(locale.getLanguage().equals("ja") )
        {
            locale= new Locale("ja");
            mLabels = ResourceBundle.getBundle("resources.LabelsBundle_ja");
        }
        else
        {
            locale= new Locale("en");
            mLabels = ResourceBundle.getBundle("resources.LabelsBundle_en");
        }
        // The AdapterTimer.isEnglish flag overrides the system language, so English is used even
        // on a Japanese system.
        if(AdapterTimer.isEnglish)
                {
                        locale = new Locale("en");
                        mLabels = ResourceBundle.getBundle("resources.LabelsBundle_en");
                    
                }
        
        // The session must exist before any panel is built, because showReadStatusPanel writes the
        // selected read button into it.
        mSession = new CSession();
        // The port is given this controller, and the protocol is layered on top of the port, so
        // every request built below travels through this one connection.
        mCOMPort = new Communication(this);
       
        mProtocol = new CProtocol(mCOMPort);
        
        
        // The screen is created before the panels because each panel is added to its contentPane
        // below.
        mAppScreen = new AppScreen(this);
        
        mHomeMenuPanel = new CHomeMenuPanel(this);
        mTimerSettingPanel = new CTimerSettingPanel(this);
        mUserRegistrationPanel = new CUserRegistrationPanel(this);
        mReadStatusPanel = new CReadStatusPanel(this);
        // All panels start hidden so that showHomeMenuPanel decides which single one is visible.
        mHomeMenuPanel.setVisible(false);
        mTimerSettingPanel.setVisible(false);
        mUserRegistrationPanel.setVisible(false);
        mReadStatusPanel.setVisible(false);
        mAppScreen.contentPane.add(mHomeMenuPanel);
        mAppScreen.contentPane.add(mTimerSettingPanel);
        mAppScreen.contentPane.add(mUserRegistrationPanel);
        mAppScreen.contentPane.add(mReadStatusPanel);
       
        
        showHomeMenuPanel();
    }
    
    /**
     * Shows the home menu, hides the other three panels, and hides the back button, since home has
     * nowhere to go back to.
     */
    private void showHomeMenuPanel(){
        mHomeMenuPanel.setVisible(true);
        mTimerSettingPanel.setVisible(false);
        mUserRegistrationPanel.setVisible(false);
        mReadStatusPanel.setVisible(false);
        mAppScreen.backButton.setVisible(false);
        currentPanel = mHomeMenuPanel;
    }
    
    /**
     * Shows the timer form with the back button and resets its check box to
     * Constants.CHECKBOX_STATUS each time the panel is entered.
     */
    private void showTimerSettingPanel(){
        mHomeMenuPanel.setVisible(false);
        mTimerSettingPanel.setVisible(true);
        mUserRegistrationPanel.setVisible(false);
        mReadStatusPanel.setVisible(false);
        mAppScreen.backButton.setVisible(true);
        currentPanel = mTimerSettingPanel;
        mTimerSettingPanel.setCheckBox(Constants.CHECKBOX_STATUS);
    }
    
    /**
     * Same pattern as showTimerSettingPanel, for the user registration form.
     */
    private void showUserRegistrationPanel(){
        mHomeMenuPanel.setVisible(false);
        mTimerSettingPanel.setVisible(false);
        mUserRegistrationPanel.setVisible(true);
        mReadStatusPanel.setVisible(false);
        mAppScreen.backButton.setVisible(true);
        currentPanel = mUserRegistrationPanel;
        mUserRegistrationPanel.setCheckBox(Constants.CHECKBOX_STATUS);
    }
    
    /**
     * Entering read status clears every value left over from an earlier read, so old adapter or
     * battery data is never shown as current.
     */
    private void showReadStatusPanel(){
        mHomeMenuPanel.setVisible(false);
        mTimerSettingPanel.setVisible(false);
        mUserRegistrationPanel.setVisible(false);
        mReadStatusPanel.setVisible(true);
        mAppScreen.backButton.setVisible(true);
        currentPanel = mReadStatusPanel;
        mReadStatusPanel.setUserNameValueAtAdapterStatus("");
        mReadStatusPanel.setTimerSettingValueAtAdapterStatus("");
        mReadStatusPanel.setChangePINSwitchBoxValueAtAdapterStatus(false);
        mReadStatusPanel.setChangeUserNameSwitchBoxValueAtAdapterStatus(false);
        mReadStatusPanel.setUserNameValueAtBatteryStatus("");
        mReadStatusPanel.setHoursRemainingValueAtBatteryStatus("");
        mReadStatusPanel.setOperationModeValueAtBatteryStatus("");
        // Battery status is the default tab; recording it in the session matters because the Read
        // button chooses what to read from the session, not from the panel.
        mReadStatusPanel.makeBatteryStatusButtonSelected();
        mReadStatusPanel.showBatteryStatus();
        mSession.setSelectedButtonNameAtReadStatus(Constants.BUTTON_READSTATUS_BATTERY);
    }
    /**
     * Dispatches on whether the clicked button's text contains a localized label, testing them in
     * order; the first label found wins, so if one label is a substring of another, the longer one
     * must be tested first.
     */
    public void buttonClicked(String buttonName){
        if(buttonName.indexOf(mLabels.getString("app_TimerScrn_TimerSett_Title")) != -1 ){
            showTimerSettingPanel();
        }else if(buttonName.indexOf(mLabels.getString("app_HomeScrn_Reg_Title")) != -1 ){
            showUserRegistrationPanel();
        }else if(buttonName.indexOf(mLabels.getString("app_HomeScrn_ReadSts_Title")) != -1){
            showReadStatusPanel();
        }else if(buttonName.indexOf(mLabels.getString("app_HomeScrn_CloApp_Title")) != -1){
            // Closes the serial port and the log before exiting so neither is left open.
            mCOMPort.close();
            LogData.close();
            System.exit(0);
        }else if(buttonName.indexOf(mLabels.getString("app_BackButn_Label")) != -1){
            showHomeMenuPanel();
        }else if(buttonName.indexOf(mLabels.getString("app_ReadStatus_AdapStatus")) != - 1){
            // The tab choice is stored in the session so the later Read click reads the matching
            // source.
            mSession.setSelectedButtonNameAtReadStatus(Constants.BUTTON_READSTATUS_ADAPTER);
            mReadStatusPanel.showAdapterStatus();
        }else if(buttonName.indexOf(mLabels.getString("app_ReadStatus_BatStatus")) != -1){
            mSession.setSelectedButtonNameAtReadStatus(Constants.BUTTON_READSTATUS_BATTERY);
            mReadStatusPanel.showBatteryStatus();
        }else if(buttonName.indexOf(mLabels.getString("app_ReadStatus_Read")) != -1){
            // Read starts an asynchronous read of whichever source was last chosen; if no
            // selection matches, nothing happens.
            if(mSession.getSelectedButtonNameAtReadStatus().equals(Constants.BUTTON_READSTATUS_ADAPTER)){
                executeReadAdapterInfo();
            }
            else if(mSession.getSelectedButtonNameAtReadStatus().equals(Constants.BUTTON_READSTATUS_BATTERY)){
                executeReadBatteryInfo();
            }
        }
    }
    
            
    /**
     * Builds a request stamped with the PC's current local time and sends a battery settings read
     * through the protocol; it blocks until the protocol returns, so it is only called from a
     * background thread.
     */
    protected CResponse readBatteryInfo() {
        CRequest request = new CRequest();
        CResponse response = new CResponse();
        
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March gives 2 and the +1 sends 3; all the request
        // builders stamp the time the same way.
        request.setCalendarTime(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH)+1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
                
        response = mProtocol.readSettingsFromBattery(request);        
        return response;
    }
            
    /**
     * Same as readBatteryInfo, but asks the protocol for the adapter's stored settings.
     */
    protected CResponse readAdapterInfo() {
        CRequest request = new CRequest();
        CResponse response = new CResponse();
        
        Calendar calendar = Calendar.getInstance();
        request.setCalendarTime(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH)+1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
                
        response = mProtocol.readSettingsFromAdapter(request);        
        return response;
    }
    
    /**
     * Copies the registration form values into a time-stamped request and writes it to the
     * adapter, blocking until the protocol replies.
     */
    private CResponse writeUserRegistrationToAdapter(CRequestData requestData){
        CRequest request = new CRequest();
        CResponse response = new CResponse();
        
        Calendar calendar = Calendar.getInstance();
        request.setCalendarTime(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH)+1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
        
        request.mUserName = requestData.getmUserName();
        request.mCurrentPINOfBattery = requestData.getmCurrentPINOfBattery();
        request.mUserNameEnabled = requestData.ismUserNameEnabled();
        request.mNewPINEnabled = requestData.ismNewPINEnabled();
        request.mNewPINForwardEnabled = requestData.getmNewPINForwardEnabled();
        request.mNewPIN = requestData.getmNewPIN();
        // Tags the request with the registration screen, so it can be told apart from a
        // timer-setting write built on the same CRequest type.
        request.mScreenInfo = CRequest.USER_REGISTRATION_SCREEN;
        response = mProtocol.writeUserRegistrationSettingToAdapter(request);
        return response;
    }
    
    /**
     * Builds a timer-setting write: the time stamp, screen tag and current battery PIN are set
     * here, and the timer fields are filled by setRequestToAdapter before sending.
     */
    private CResponse writeTimerSettingToAdapter(CRequestData requestData){
        CRequest request = new CRequest();
        CResponse response = new CResponse();
        
        Calendar calendar = Calendar.getInstance();
        request.setCalendarTime(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH)+1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
        
        request.mScreenInfo = CRequest.TIMER_SETTING_SCREEN;
        request.mCurrentPINOfBattery = requestData.getmCurrentPINOfBattery();
        
        // This must come before the write call, because the timer mode and its values are read
        // from the request during the write.
        setRequestToAdapter(request,requestData);
        response = mProtocol.writeTimerSettingToAdapter(request);
        return response;
    }
    
    /**
     * Runs the timer write asynchronously, with a progress indicator over the main screen, and
     * reports the outcome in dialogs.
     */
    protected void executeWriteTimerSettingToAdapter(final CRequestData requestData){
         final CircleProgressBar circleProgressBar = new CircleProgressBar(mAppScreen);
         final SwingWorker<CResponse, Void> worker = new SwingWorker<CResponse, Void>(){
            CResponse tempResponse = null;
            protected CResponse doInBackground() throws Exception {
                 // The protocol call runs on its own thread and raises the progress bar's end flag
                 // once the call returns, whatever the outcome.
                 Runnable r = new Runnable(){
                    @Override
                    public void run() {
                        tempResponse = writeTimerSettingToAdapter(requestData);
                        circleProgressBar.setCommEndFlag();
                    }
                 };
                 new Thread(r).start();
                 // incrementOverTime runs on the SwingWorker thread; whatever tempResponse holds
                 // when it returns becomes the worker's result.
                 circleProgressBar.incrementOverTime();
                 
                 return tempResponse;
            }
            
            // done runs on the event thread, so the dialogs here are safe to show from Swing.
            @Override
            protected void done() {
                CResponse response = null;
                
                try {
                    // get returns the value from doInBackground; on an interruption or execution
                    // exception the stack trace is printed and response stays null.
                    response = get();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } catch (ExecutionException ex) {
                    ex.printStackTrace();
                } 
                
                // On success, a low coin-cell warning comes first, then the completion dialog; any
                // other code goes to showErrorMessage.
                if(response.mResponseCode == CResponseCodes.SUCCESS){
                    if(response.mIsReplaceCoinBattery){
                            showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                                mLabels.getString("Dialog_BOX_3_Title"),
                                JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
                    }
                    // The message text depends on CAdapterInfo.mBatteryInsertInfo: when it differs
                    // from ADAPTER_INFO_BATTERY_REMOVED, the _Battery_Removed variant is shown;
                    // otherwise the plain message.
                    if(!CAdapterInfo.mBatteryInsertInfo.equals(CAdapterInfo.ADAPTER_INFO_BATTERY_REMOVED)){
                        showDialog( mLabels.getString("Dialog_BOX_6_Message_Battery_Removed"),
                        mLabels.getString("Dialog_BOX_6_Title"), JOptionPane.INFORMATION_MESSAGE, mInfoImageIcon);
                    }else{
                        showDialog( mLabels.getString("Dialog_BOX_6_Message"),
                        mLabels.getString("Dialog_BOX_6_Title"), JOptionPane.INFORMATION_MESSAGE, mInfoImageIcon);
                    }
                }else{
                    showErrorMessage(response);
                }
            }
         };
         
         worker.execute();
    }
    
    /**
     * Same asynchronous flow as executeWriteTimerSettingToAdapter, but it sends the registration
     * write and its success dialogs use the BOX_7 texts.
     */
    protected void executeWriteUserRegistrationToAdapter(final CRequestData requestData){
        final CircleProgressBar circleProgressBar = new CircleProgressBar(mAppScreen);
        final SwingWorker<CResponse, Void> worker = new SwingWorker<CResponse, Void>(){
        CResponse tempResponse = null;
            
            protected CResponse doInBackground() throws Exception {
                 Runnable r = new Runnable(){
                     @Override
                    public void run() {
                        tempResponse = writeUserRegistrationToAdapter(requestData);
                        circleProgressBar.setCommEndFlag();
                    }
                 };
                 
                 new Thread(r).start();
                 circleProgressBar.incrementOverTime();
                 
                 return tempResponse;
            }  
            
            @Override
            protected void done() {
                CResponse response = null;
                
                try {
                    response = get();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } catch (ExecutionException ex) {
                    ex.printStackTrace();
                }  
                
                if(response.mResponseCode == CResponseCodes.SUCCESS){
                    
                    if(response.mIsReplaceCoinBattery){
                        showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                            mLabels.getString("Dialog_BOX_3_Title"),
                            JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
                    }
                    // Uses the same CAdapterInfo.mBatteryInsertInfo test as the timer write to
                    // choose between the two BOX_7 messages.
                    if(!CAdapterInfo.mBatteryInsertInfo.equals(CAdapterInfo.ADAPTER_INFO_BATTERY_REMOVED)){
                        showDialog( mLabels.getString("Dialog_BOX_7_Message_Battery_Removed"),
                        mLabels.getString("Dialog_BOX_7_Title"), JOptionPane.INFORMATION_MESSAGE, mInfoImageIcon);
                    }else{
                        showDialog( mLabels.getString("Dialog_BOX_7_Message"),
                        mLabels.getString("Dialog_BOX_7_Title"), JOptionPane.INFORMATION_MESSAGE, mInfoImageIcon);
                    }
                    
                    
                }else{
                    showErrorMessage(response);
                }
            }
        };
         
        worker.execute();
    }
    
    /**
     * Reads the battery in the background, then on the event thread fills in the battery-status
     * fields of the read panel and shows the result.
     */
    protected void executeReadBatteryInfo(){
        final CircleProgressBar circleProgressBar = new CircleProgressBar(mAppScreen);
        final SwingWorker<CResponse, Void> worker = new SwingWorker<CResponse, Void>(){
            CResponse tempResponse = null;
            protected CResponse doInBackground() throws Exception {
                Runnable r = new Runnable(){
                     @Override
                    public void run() {
                        tempResponse = readBatteryInfo();
                        circleProgressBar.setCommEndFlag();
                    }
                 };
                 new Thread(r).start();
                 circleProgressBar.incrementOverTime();
                 return tempResponse;
            }
            
            @Override
            protected void done() {
                CResponse response = null;
                
                try {
                    response = get();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } catch (ExecutionException ex) {
                    ex.printStackTrace();
                } 
                
                // CResponseData only stages values between the response and the panel setters
                // below.
                CResponseData responseData = new CResponseData();
                
                if(response.mResponseCode == CResponseCodes.SUCCESS){
                    
                    responseData.setmUserName(response.mUserName);
                    responseData.setmHoursRemaining(response.mAntiTheftTimerOfBattery.mTimerTime);
                
                    // Forced lock is checked before timer lock, so when both flags are set the
                    // forced-lock label is shown.
                    if(response.mAntiTheftTimerOfBattery.mForcedLockMode){
                        responseData.setmOperationMode(mLabels.getString("app_ReadStatus_Msg2"));
                    }
                    else if(response.mAntiTheftTimerOfBattery.mTimerLockMode){
                        responseData.setmOperationMode(mLabels.getString("app_ReadStatus_Msg1"));
                    }else{
                        responseData.setmOperationMode(mLabels.getString("app_ReadStatus_Msg3"));
                        // With neither lock mode active, the hours are set to -1, which the panel
                        // then displays as the text "-1".
                        responseData.setmHoursRemaining(-1);
                    }
                    mReadStatusPanel.setUserNameValueAtBatteryStatus(responseData.getmUserName()); 
                    // The panel takes strings, so the remaining hours are converted with toString;
                    // for example, 12 becomes "12".
                    mReadStatusPanel.setHoursRemainingValueAtBatteryStatus(responseData.getmHoursRemaining().toString());
                    mReadStatusPanel.setOperationModeValueAtBatteryStatus(responseData.getmOperationMode());
                    
                    // Both the coin-cell warning and the BOX_14 completion dialog are modal and
                    // shown one after the other, after the panel has already been updated.
                    if(response.mIsReplaceCoinBattery){
                        showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                            mLabels.getString("Dialog_BOX_3_Title"),
                            JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
                    }
                    showDialog( mLabels.getString("Dialog_BOX_14_Message"),
                        mLabels.getString("Dialog_BOX_14_Title"), JOptionPane.INFORMATION_MESSAGE, mInfoImageIcon);
                }else{
                    showErrorMessage(response);
                }
            }
        };
        worker.execute();
    }
    /**
     * Reads the adapter's registration and timer settings in the background and shows them in the
     * adapter-status fields of the read panel.
     */
    protected void executeReadAdapterInfo(){
        final CircleProgressBar circleProgressBar = new CircleProgressBar(mAppScreen);
        final SwingWorker<CResponse, Void> worker = new SwingWorker<CResponse, Void>(){
            CResponse tempResponse = null;
            protected CResponse doInBackground() throws Exception {
                 Runnable r = new Runnable(){
                     @Override
                    public void run() {
                        tempResponse = readAdapterInfo();
                        circleProgressBar.setCommEndFlag();
                    }
                 };
                 new Thread(r).start();
                 circleProgressBar.incrementOverTime();
                 
                 return tempResponse;
            }
            
            @Override
            protected void done() {
                CResponse response = null;
                
                try {
                    response = get();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } catch (ExecutionException ex) {
                    ex.printStackTrace();
                } 
                
                CResponseData responseData = new CResponseData();
                
                if(response.mResponseCode == CResponseCodes.SUCCESS){
                    
                    responseData.setmIsChangePIN(response.mAdapterRegistration.mNewPINDataEnabled);
                    responseData.setmIsChangeUserName(response.mAdapterRegistration.mUserNameDataEnabled);
                    responseData.setmUserName(response.mAdapterRegistration.mUserName);
                   
                    // This call fills mTimerSettingOperationMode, and the next line reads it, so
                    // the two must stay in this order.
                    setTimerSettingDataToAdapter(response);
                    
                    responseData.setmOperationMode(mTimerSettingOperationMode);
        
                    // The user name is taken straight from the response, while the switch values
                    // go through responseData; both hold the same data.
                    mReadStatusPanel.setUserNameValueAtAdapterStatus(response.mAdapterRegistration.mUserName);
                    mReadStatusPanel.setTimerSettingValueAtAdapterStatus(responseData.getmOperationMode());
                    mReadStatusPanel.setChangePINSwitchBoxValueAtAdapterStatus(responseData.getmIsChangePIN());
                    mReadStatusPanel.setChangeUserNameSwitchBoxValueAtAdapterStatus(responseData.getmIsChangeUserName());
                    
                    if(response.mIsReplaceCoinBattery){
                            showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                                mLabels.getString("Dialog_BOX_3_Title"),
                                JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
                    }
                    showDialog( mLabels.getString("Dialog_BOX_14_Message"),
                        mLabels.getString("Dialog_BOX_14_Title"), JOptionPane.INFORMATION_MESSAGE, mInfoImageIcon);
                }else{
                    showErrorMessage(response);
                }
            }
        };
        worker.execute();
    }

    /**
     * Turns the adapter's stored timer selection into display text in mTimerSettingOperationMode,
     * using a date, a weekday with an hour, or a count of hours.
     */
    private void setTimerSettingDataToAdapter(CResponse response) {
        
        if(response.mAntiTheftTimerOfAdapter.mTimerSettingSelection == CAntiTheftTimer.DATE_DESIGNATION)
        {
            setDate(response.mAntiTheftTimerOfAdapter.mYear,response.mAntiTheftTimerOfAdapter.mMonth,response.mAntiTheftTimerOfAdapter.mDay);
        }
        else if(response.mAntiTheftTimerOfAdapter.mTimerSettingSelection == CAntiTheftTimer.WEEK_AND_TIME)
        {
            setWeekAndTime(response.mAntiTheftTimerOfAdapter.mDayOfWeek,response.mAntiTheftTimerOfAdapter.mTimeOfDay);
        }
        else if(response.mAntiTheftTimerOfAdapter.mTimerSettingSelection == CAntiTheftTimer.HOURS_TO_EXPIRE)
        {
            setHoursToExpire(response.mAntiTheftTimerOfAdapter.mTimerTime);
        }else{
            // Any other selection, for example a disarmed timer, is shown with the same Msg3 label
            // the battery read uses when no lock mode is active.
            mTimerSettingOperationMode = mLabels.getString("app_ReadStatus_Msg3");
        }
    }
    
    /**
     * Formats the adapter's target date as the day before the stored date, using the bundle's
     * dateformate_str pattern, and stores the result in mTimerSettingOperationMode.
     */
    public void setDate(Integer year,Integer month,Integer date) {
       Calendar calendar = Calendar.getInstance();
       // The month is converted from 1-based to Calendar's 0-based index; the other fields keep
       // the current time until removeTime clears them.
       calendar.set(year,month - 1,date);
       // add rolls across month and year ends: a stored month 3, day 1 becomes the last day of
       // February, either the 28th or the 29th depending on the year.
       calendar.add(Calendar.DATE, -1);
       // removeTime changes the calendar in place, so its return value is not needed here.
       removeTime(calendar);
       SimpleDateFormat dateFormat = null;
       // Japanese uses the JVM's default locale for the formatter, while other languages force
       // Locale("en","EN"); this also reassigns the locale field.
       if(locale.getLanguage().equals("ja") ){
            locale= new Locale("ja");
            dateFormat = new SimpleDateFormat(mLabels.getString("dateformate_str"));
        }
       else
        {
            locale= new Locale("en","EN");
            dateFormat = new SimpleDateFormat(mLabels.getString("dateformate_str"),locale);
        }
       
       // As in the constructor, the isEnglish flag overrides the language check and replaces any
       // Japanese formatter chosen above.
       if(AdapterTimer.isEnglish)
                {
                        locale = new Locale("en","EN");
                        dateFormat = new SimpleDateFormat(mLabels.getString("dateformate_str"),locale);
                }
        
       mTimerSettingOperationMode = dateFormat.format(calendar.getTime());

    }
    /**
     * Zeroes the time of day on the given calendar and returns that same instance.
     */
    private Calendar removeTime(Calendar cal) {
        // HOUR_OF_DAY is set to 0 and the 12-hour HOUR field is cleared as well, so neither field
        // carries over the current time.
        cal.set(Calendar.HOUR_OF_DAY,00);
        cal.clear(Calendar.HOUR);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        return cal;
    }

    /**
     * Builds text of the form weekday label, then a space, then hour:00; for example, day 3 and
     * hour 9 give the Wednesday label followed by "9:00".
     */
    private void setWeekAndTime(int day, int hour) {
       switch (day)
       {
            // Days are numbered 1 for Monday through 7 for Sunday, which is also the range
            // setRequestToAdapter sends.
            case 1:
                    mTimerSettingOperationMode = mLabels.getString("Monday")+" "+String.valueOf(hour)+":00";
                    break;
            case 2:
                    mTimerSettingOperationMode = mLabels.getString("Tuesday")+" "+String.valueOf(hour)+":00";
                    break;
            case 3:
                    mTimerSettingOperationMode = mLabels.getString("Wednesday")+" "+String.valueOf(hour)+":00";
                    break;
            case 4:
                    mTimerSettingOperationMode = mLabels.getString("Thursday")+" "+String.valueOf(hour)+":00";
                    break;
            case 5:
                    mTimerSettingOperationMode = mLabels.getString("Friday")+" "+String.valueOf(hour)+":00";
                    break;
            case 6:
                    mTimerSettingOperationMode = mLabels.getString("Saturday")+" "+String.valueOf(hour)+":00";
                    break;
            case 7:
                    mTimerSettingOperationMode = mLabels.getString("Sunday")+" "+String.valueOf(hour)+":00";
                    break;
       }
    }
    
    /**
     * For example, 48 becomes "48" followed by a space and the localized hours label.
     */
    public void setHoursToExpire(int hoursRemaining) {
            mTimerSettingOperationMode = String.valueOf(hoursRemaining)+" "+mLabels.getString("app_ReadStatus_Hours");
    }
    
    /**
     * Public entry point for the registration form; it starts the background write and returns at
     * once.
     */
    public void fnUserRegistration(CRequestData requestData){
        executeWriteUserRegistrationToAdapter(requestData);        
    }

    /**
     * Maps a failed response code to its error dialog, followed by the coin-cell warning when that
     * flag is set; codes that match no branch show nothing.
     */
    private void showErrorMessage(CResponse response) {
        
        // Device and data communication errors share the BOX_12 text, with the USB hint added to
        // the end.
        if(response.mResponseCode == CResponseCodes.COMM_DEVICE_ERROR){
            showDialog( mLabels.getString("Dialog_BOX_12_Message") + mLabels.getString("Dialog_BOX_1_Message_USB"),
            mLabels.getString("Dialog_BOX_12_Title"), JOptionPane.ERROR_MESSAGE, mErrorImageIcon);
            if(response.mIsReplaceCoinBattery){
                    showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                    mLabels.getString("Dialog_BOX_3_Title"),
                    JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
            }
        }else if(response.mResponseCode == CResponseCodes.COMM_DATA_ERROR){
            showDialog( mLabels.getString("Dialog_BOX_12_Message") + mLabels.getString("Dialog_BOX_1_Message_USB"),
            mLabels.getString("Dialog_BOX_12_Title"), JOptionPane.ERROR_MESSAGE, mErrorImageIcon);
            if(response.mIsReplaceCoinBattery){
                    showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                    mLabels.getString("Dialog_BOX_3_Title"),
                    JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
            }
        }else if(response.mResponseCode == CResponseCodes.ACK_COMMAND_FAULT){
            showDialog(mLabels.getString("Dialog_BOX_11_3_Message"),
            mLabels.getString("Dialog_BOX_11_3_Title"), JOptionPane.ERROR_MESSAGE, mErrorImageIcon);
            if(response.mIsReplaceCoinBattery){
                    showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                    mLabels.getString("Dialog_BOX_3_Title"),
                    JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
            }
        }else if(response.mResponseCode == CResponseCodes.ACK_COMM_FAULT){
            showDialog(mLabels.getString("Dialog_BOX_11_2_Message"),
            mLabels.getString("Dialog_BOX_11_2_Title"), JOptionPane.ERROR_MESSAGE, mErrorImageIcon);
            if(response.mIsReplaceCoinBattery){
                    showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                    mLabels.getString("Dialog_BOX_3_Title"),
                    JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
            }
        }else if(response.mResponseCode == CResponseCodes.ACK_PARAMETER_FAULT){
            showDialog(mLabels.getString("Dialog_BOX_11_1_Message"),
            mLabels.getString("Dialog_BOX_11_1_Title"), JOptionPane.ERROR_MESSAGE, mErrorImageIcon);
            if(response.mIsReplaceCoinBattery){
                    showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                    mLabels.getString("Dialog_BOX_3_Title"),
                    JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
            }
        }else if(response.mResponseCode == CResponseCodes.ADAPTER_PIN_COLLATION_FAILED){
            // A non-zero PIN mismatch count takes priority over the defective-battery,
            // not-authenticated and forced-lock flags, which are only checked, in that order, when
            // the count is 0.
            if(!(response.mPINCheckResponse.mPINCollationErrorCount.equals(0))){
                // Below 5 mismatches a short message is shown; from 5 on, the count is included,
                // so 6 gives BOX_10_1, then " 6 ", then BOX_10_2.
                if(response.mPINCheckResponse.mPINCollationErrorCount < 5){
                    showDialog( mLabels.getString("Dialog_BOX_10_Message") + 
                                mLabels.getString("Dialog_BOX_10_3_Message") + " (" +
                                mLabels.getString("Adapter") + ")",
                                mLabels.getString("Dialog_BOX_10_Title"),
                                JOptionPane.ERROR_MESSAGE, mErrorImageIcon);
                }
                else{
                    showDialog( mLabels.getString("Dialog_BOX_10_Message") + 
                                mLabels.getString("Dialog_BOX_10_1_Message") + " " +
                                response.mPINCheckResponse.mPINCollationErrorCount.toString() + 
                                " " + mLabels.getString("Dialog_BOX_10_2_Message") +
                                mLabels.getString("Dialog_BOX_10_3_Message") + " (" +
                                mLabels.getString("Adapter") + ")",
                                mLabels.getString("Dialog_BOX_10_Title"),
                                JOptionPane.ERROR_MESSAGE, mErrorImageIcon);
                }
                if(response.mIsReplaceCoinBattery){
                                    showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                                    mLabels.getString("Dialog_BOX_3_Title"),
                                    JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
                            }
            }
            else if(response.mPINCheckResponse.mIsDefectiveBattery){
                    showDialog(mLabels.getString("Dialog_BOX_13_1_Message"),
                    mLabels.getString("Dialog_BOX_13_1_Title"), JOptionPane.ERROR_MESSAGE, mErrorImageIcon);
                    if(response.mIsReplaceCoinBattery){
                            showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                            mLabels.getString("Dialog_BOX_3_Title"),
                            JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
                    }
            }else if(response.mPINCheckResponse.mIsNotAuthentication){
                    showDialog(mLabels.getString("Dialog_BOX_13_2_Message"),
                    mLabels.getString("Dialog_BOX_13_2_Title"), JOptionPane.ERROR_MESSAGE, mErrorImageIcon);
                    if(response.mIsReplaceCoinBattery){
                            showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                            mLabels.getString("Dialog_BOX_3_Title"),
                            JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
                    }
            }else if(response.mPINCheckResponse.mIsForcedLock){
                    showDialog(mLabels.getString("Dialog_BOX_13_3_Message"),
                    mLabels.getString("Dialog_BOX_13_3_Title"), JOptionPane.ERROR_MESSAGE, mErrorImageIcon);
                    if(response.mIsReplaceCoinBattery){
                            showDialog( mLabels.getString("Dialog_BOX_3_Message"),
                            mLabels.getString("Dialog_BOX_3_Title"),
                            JOptionPane.WARNING_MESSAGE, mBatteryImageIcon);
                    }
            }  
        }
    }
    /**
     * Public entry point for the timer form; like fnUserRegistration, it only starts the
     * asynchronous write.
     */
    public void fnTimerSetting(CRequestData requestData){
       executeWriteTimerSettingToAdapter(requestData);
    }
    
    /**
     * Warns, using the port's isCommToAdapter flag, when no adapter connection is established.
     */
    public void showDialogOfNotCommToAdapter(){
        if(!mCOMPort.isCommToAdapter){
                showDialog( mLabels.getString("Dialog_BOX_1_Message") + mLabels.getString("Dialog_BOX_1_Message_USB"),
                        mLabels.getString("Dialog_BOX_1_Title"), JOptionPane.WARNING_MESSAGE, mWarningImageIcon);
        }
    }
    
    /**
     * Shows a modal message dialog centered on the visible panel, with a localized OK button and
     * the message wrapped in a 200px-wide HTML paragraph so long text breaks into lines.
     */
    public void showDialog(String message, String title, int messageType, ImageIcon icon) {
        // These UIManager entries are global and are set again before every dialog, so the OK
        // label follows the loaded bundle.
        UIManager.put("OptionPane.okButtonText", mLabels.getString("OK"));
        UIManager.put("JOptionPane.font", new Font("SansSerif", Font.BOLD, 18));
        JOptionPane.showMessageDialog(currentPanel,
                new StringBuilder("<html><body><p style='width: 200px;font-family:Sans-serif;'>").append(message).append("</p></body></html>").toString(),
                title,messageType, icon);
    }
    
    /**
     * Copies the chosen timer mode and only its own fields from the form into the request; a
     * selection that matches none of the four modes leaves request.mAntiTheftTimer unchanged.
     */
    private void setRequestToAdapter(CRequest request,CRequestData requestData){
        
       if(requestData.getmTimerSettingSelection().equals(CAntiTheftTimer.HOURS_TO_EXPIRE))
        {
            request.mAntiTheftTimer.mTimerSettingSelection = CAntiTheftTimer.HOURS_TO_EXPIRE;
            request.mAntiTheftTimer.mTimerTime = requestData.getmHoursRemaining();
        }
        else if(requestData.getmTimerSettingSelection().equals(CAntiTheftTimer.WEEK_AND_TIME))
        {
            request.mAntiTheftTimer.mTimerSettingSelection = CAntiTheftTimer.WEEK_AND_TIME;
            // A day-of-week of 0 from the form is sent as 7, which setWeekAndTime displays with
            // the Sunday label; days 1 to 6 are passed through unchanged.
            if(requestData.getmDayOfWeek() == 0)
            request.mAntiTheftTimer.mDayOfWeek = 7;
            else
            request.mAntiTheftTimer.mDayOfWeek = requestData.getmDayOfWeek();
            request.mAntiTheftTimer.mTimeOfDay = requestData.getmTimeOfDay();
        }
        else if(requestData.getmTimerSettingSelection().equals(CAntiTheftTimer.DATE_DESIGNATION))
        {
            request.mAntiTheftTimer.mTimerSettingSelection = CAntiTheftTimer.DATE_DESIGNATION;
            request.mAntiTheftTimer.mYear = requestData.getmYear();
            request.mAntiTheftTimer.mMonth = requestData.getmMonth();
            request.mAntiTheftTimer.mDay = requestData.getmDay();
            // A date setting also sends mCalendarTime as 0, alongside the year, month and day.
            request.mAntiTheftTimer.mCalendarTime = 0;
        }else if(requestData.getmTimerSettingSelection().equals(CAntiTheftTimer.DISARM_TIMER))
        {
            // Disarming sends the selection alone, with no time values.
            request.mAntiTheftTimer.mTimerSettingSelection = CAntiTheftTimer.DISARM_TIMER;
        }
    }
    
    /**
     * Resolves the path relative to the AppScreen class's resources, so the icons are looked up in
     * AppScreen's package or from the classpath root.
     */
    protected static ImageIcon createImageIcon(String path) {
        URL imgURL = AppScreen.class.getResource(path);
        return new ImageIcon(imgURL);
    }
}
