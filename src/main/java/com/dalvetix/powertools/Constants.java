/*
 * Shared, all-static settings for the user interface: window and panel sizes, a fallback title
 * font, button labels, toggle-button ids, selected and unselected button colours, and resource
 * paths for icons, buttons, dialogs and logos. Nothing here needs an instance; other code reads
 * the fields directly through the class, and a change to any non-final field is seen by every
 * later reader.
 */
package com.dalvetix.powertools;

import java.awt.Color;
import java.awt.Font;

public class Constants { 
    
	
	
    //-----Application----- 
	
	//Application Size      
    public static final int APP_SIZE_WIDTH = 390; 
    public static final int APP_SIZE_HEIGHT = 550; 
    /**
     * Margin in pixels, kept separately from the panel width rather than derived from it.
     */
    public static final int APP_BOARDER_X =10;   //app boarder  
    public static final int APP_PANEL_WIDTH =364;  

    //Application Title if loaded image fails to load
    //Create new bold Font with name as SANS_SERIF and size=18
    public static final Font APP_TITLE_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 18);
    		
		
//-----Buttons-----
	//Button Names
    public static final String BUTTON_READSTATUS_BATTERY="Battery";
		public static final String BUTTON_READSTATUS_ADAPTER="Adapter";

    /**
     * Not final: a single shared flag that starts unchecked (false) and that any code can
     * reassign.
     */
    public static boolean CHECKBOX_STATUS=false;

    /**
     * Ids 1 to 4 must stay distinct so a toggle button can be told apart by id; a new id must not
     * reuse one of these values.
     */
    public static final int TOGGLEBUTTON_USERNAME_ID=1;
    public static final int TOGGLEBUTTON_NEWPIN_ID=2;
    public static final int TOGGLEBUTTON_CHANGEPIN_ID=3;
    public static final int TOGGLEBUTTON_CHANGEUSERNAME_ID=4;

    /**
     * RGB fill and border pair for a selected button; these are not final, so a reassignment
     * changes the look for every later use.
     */
    public static Color BUTTON_SELECT_COLOR=new Color(0,224,224);
    public static Color BUTTON_SELECT_BORDERCOLOR=new Color(0,80,80);
    
    /**
     * Fill and border pair for the unselected state, paired the same way as the selected colours
     * above.
     */
    public static Color BUTTON_NOTSELECT_COLOR=new Color(51,162,169);
    public static Color BUTTON_NOTSELECT_BORDERCOLOR=new Color(49,119,126);

	
	//Icons Path    
                public static final String APP_TITLE_IMAGE_JA="/resources/appicon_size24x24.png";
				public static final String APP_TITLE_IMAGE_EN="/resources/appicon_size24x24_en.png";
		       							
				/**
				 * Failed and successful USB communication icons form one pair.
				 */
				public static final String USB_COMM_FAIL_IMAGE="/resources/USB_Comm_Failed_35_35.png";   
				public static final String USB_COMM_SUCCESS_IMAGE="/resources/USB_Comm_Valid_35_35.png";
				
				public static final String BUTTON_DEFAULT_IMAGE="/resources/btn_home_large_250_54.png";
				public static final String BUTTON_CLICKED_IMAGE="/resources/btn_home_press_large_250_54.png";		
				
				public static final String BUTTON_BACK_DEFAULT_IMAGE="/resources/btn_back_large_78_33.png";	
				public static final String BUTTON_BACK_CLICKED_IMAGE="/resources/btn_back_press_large_78_33.png";	
				public static final String BUTTON_TRANSMIT_DEFAULT_IMAGE="/resources/btn_read_137_44_normal.png";	
				public static final String BUTTON_TRANSMIT_CLICKED_IMAGE="/resources/btn_read_137_44_clicked.png";
				
				/**
				 * Unchecked and checked images for the checkbox control.
				 */
				public static final String CHECKBOX_DEFAULT="/resources/checkbox_unchecked_15_15.png";	
				public static final String CHECKBOX_CHECKED="/resources/checkbox_checked_15_15.png";
				
				public static final String RADIOBUTTON_DEFAULT="/resources/radio_unchecked_15_15.png";	
				public static final String RADIOBUTTON_CHECKED="/resources/radio_checked_15_15.png";

	
                public static final String APP_CLOSE_IMAGE="/resources/img_close_20_20.png";
                public static final String DIALOG_ERROR_IMAGE= "/resources/error.png";
                public static final String DIALOG_INFO_IMAGE= "/resources/info.png";
		public static final String DIALOG_WARNING_IMAGE= "/resources/warning.png";
		public static final String DIALOG_LOWBATTERY_IMAGE= "/resources/dialog3.png";

                //Application title image
                public static final String APP_TITLE="/resources/makita_title.png";
                
				//Logos for Read Status                  

       			 public static final String BUTTON_LOGO_OUTERIMAGE_JA="/resources/makita_logo_frame_ja.png";
				 /**
				  * Frame and inner-icon logo images, each with a JA and EN variant.
				  */
				 public static final String BUTTON_LOGO_OUTERIMAGE_EN="/resources/makita_logo_frame_en.png";
				 public static final String BUTTON_LOGO_INNERIMAGE_JA="/resources/makita_logo_frame_icon_ja.png";
				 public static final String BUTTON_LOGO_INNERIMAGE_EN="/resources/makita_logo_frame_icon_en.png";
	
}
