package com.dalvetix.powertools;

import com.dalvetix.timer.ui.SplashScreen;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AdapterTimer
{
    private static final boolean debug = false;
    static CAppController mAppController;
    public static boolean isEnglish=false;
    
    public static void main(String[] args)
    {
        mAppController=new CAppController();

        LogData.mLogFlag=0;	// 0 = no Log 1 = Log ON
        LogData.open();
        
        //Close the COM port and the log before exiting when the window is closed
        mAppController.mAppScreen.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){

                LogData.println("Window Close...");

                mAppController.mCOMPort.close();
                LogData.close();
                System.exit(0);
            }});
        
        //Scan for the COM port  
        mAppController.mCOMPort.scanAdapterPort();
        //Start the thread to scan the COM port in background
        mAppController.mCOMPort.start(); 
        
        //Start the Splash Screen
        //("mAppController" is passed to access classes to be initialised with controller class)
       EventQueue.invokeLater(new Runnable() { public void run() {
            try {
                SplashScreen splashScreen = new SplashScreen(mAppController);
                splashScreen.setVisible(true);
                splashScreen.setResizable(false);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }});
    }
    
    
}
