package com.dalvetix.powertools;

//CSession class to store the context of the app
public class CSession {
	//Store the Selected Button name
	private String selectedButtonNameAtReadStatus = Constants.BUTTON_READSTATUS_BATTERY;  //default Battery selected
	
	//Store the selected Radio button name 
	private String selectedRadioButtonName="";
	
	/** 
	* Method to get Selected Button name in Read Status Panel
	* @return selectedButtonNameAtReadStatus
	*/	
	public String getSelectedButtonNameAtReadStatus()
	{
		//return Selected Button name in Read Status Panel
		return selectedButtonNameAtReadStatus;
	}
	/** 
	* Method to set Selected Button name in Read Status Panel
	* @param inSelectedButtonName string
	*/	
	public void setSelectedButtonNameAtReadStatus(String inSelectedButtonName)
	{
		//Set Selected Button name in Read Status Panel
		this.selectedButtonNameAtReadStatus=inSelectedButtonName;
	}
    
    /** 
    * Method gets the Selected Radio button name
    * @return selectedRadioButtonName
    */	
    public String getSelectedRadioButtonName()
    {
        return selectedRadioButtonName;
    }
    /** 
    * Method sets the Selected Radio button name
    * @param inSelectedRadioButtonName string
    */	
    public void setSelectedRadioButtonName(String inSelectedRadioButtonName)
    {
        this.selectedRadioButtonName=inSelectedRadioButtonName;
    }

}
