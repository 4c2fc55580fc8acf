package com.dalvetix.nfc.protocol;

public class CPINCheckResponse
{

    //----------------------------------------
    // 変数定義
    //----------------------------------------
    public Integer mPINCollationErrorCount = 0;
    public boolean mIsDefectiveBattery = false;
    public boolean mIsNotAuthentication = false;	
    public boolean mIsForcedLock = false;	
}
