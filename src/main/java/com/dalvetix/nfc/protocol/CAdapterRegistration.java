/*
 * Carries registration choices: flags for new PIN data and user name data, the user name itself,
 * and PIN forwarding.
 */
package com.dalvetix.nfc.protocol;

import java.io.Serializable;

public class CAdapterRegistration implements Serializable
{

	public boolean mNewPINDataEnabled	= false;
	public boolean mUserNameDataEnabled	= false;
	public String mUserName	= "";
	public boolean mForwardNewPINEnabled	= false;
	
	
}
