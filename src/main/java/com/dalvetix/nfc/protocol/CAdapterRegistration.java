package com.dalvetix.nfc.protocol;

public class CAdapterRegistration
{

	public boolean mNewPINDataEnabled	= false;
	public boolean mUserNameDataEnabled	= false;
	public String mUserName	= "";
	public boolean mForwardNewPINEnabled	= false;
	
	
}
