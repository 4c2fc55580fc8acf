/*
 * Result of a PIN check: a collation error count plus flags for a defective battery, no
 * authentication and forced lock, all starting at zero or false.
 */
package com.dalvetix.nfc.protocol;

import java.io.Serializable;

public class CPINCheckResponse implements Serializable
{

    //----------------------------------------
    // 変数定義
    //----------------------------------------
    public Integer mPINCollationErrorCount = 0;
    public boolean mIsDefectiveBattery = false;
    public boolean mIsNotAuthentication = false;	
    public boolean mIsForcedLock = false;	
}
