/*
 * Keeps a serial link to an adapter device in a background thread that rescans every 1.5 seconds.
 * When no adapter is connected, it opens each serial port at 4800 baud with 8 data bits, 1 stop
 * bit and even parity, sends an adapter info query through the controller's protocol object, and
 * keeps the first port that answers with SUCCESS. The CCommDevice methods write a request, log it
 * in hex, and poll the input stream for an exact number of reply bytes before a timeout. The port,
 * its identifier and both streams are static, so all instances share one open connection.
 */
package com.dalvetix.powertools;

import com.dalvetix.nfc.protocol.CCommDevice;
import com.dalvetix.nfc.protocol.CResponse;
import com.dalvetix.nfc.protocol.CResponseCodes;
import com.dalvetix.nfc.protocol.DataPacket;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

public class Communication extends Thread implements SerialPortEventListener,CCommDevice  {
	
	
	/**
	 * Name of the port whose adapter query last succeeded; null whenever no adapter is connected,
	 * since closePort clears it.
	 */
	private String portNameToAdapter;
	/**
	 * True while an adapter answers on portNameToAdapter; run() reads it to choose between
	 * refreshing the USB icon and closing the port.
	 */
	public boolean isCommToAdapter;
        /**
         * Set by writeData when a write throws; the send methods check it right after writing,
         * reset it and return null instead of reading.
         */
        private boolean isCommError;
    
    
    public CAppController mAppController;
    /**
     * True until the first scanAdapterPort call ends; while it is true, a failed first query on a
     * port skips writing the single byte -1 before the second attempt.
     */
    private boolean isFirstSend;
    
    
    public Communication (CAppController inAppController)
    {
        this.mAppController=inAppController;
        isCommToAdapter=false;
        portNameToAdapter=null;
        isCommError=false;
        isFirstSend=true;
    }

	
        protected static final boolean debug = false;
        
        /**
         * Each pass sleeps 1500 ms, rescans, then refreshes the icon if connected or closes the
         * port otherwise. Because sleep catches InterruptedException, interrupting this thread
         * only prints a stack trace.
         */
        public void run()
        {
            while(true)
            {
                sleep(1500);  //base timer
                scanAdapterPort();                
                
                if(isCommToAdapter)
                {
                    mAppController.mAppScreen.setUSBIcon(isCommToAdapter);
                }
                else
                {
                    closePort();
                }
            }
        }
        /**
         * Fixed line speed used by both port-opening attempts in scanAdapterPort.
         */
        static int BAUDRATE=4800;
        /**
         * Static, so these are shared by all instances and overwritten by each probe.
         */
        static CommPortIdentifier portID;
        static SerialPort serialPort;
	static InputStream inputStream;
	static OutputStream outputStream;
        /**
         * Time of the last complete read, used by fnSendCommandReq to space writes at least 100 ms
         * after a reply; 0 until the first read.
         */
        private long lastReadTime=0;

    /**
     * Keeps the current adapter if its port is still present; otherwise probes each serial port in
     * order and remembers the first whose adapter info query returns SUCCESS. A port may be tried
     * twice, closed and reopened in between. Every call ends by updating the USB icon and clearing
     * isFirstSend.
     */
    public void scanAdapterPort()
    {		
        boolean isFindDevice=false;
        boolean isFindPortToAdapter=false;


        // Get a list of currently available ports
        Enumeration portList = CommPortIdentifier.getPortIdentifiers();
            // This first pass only checks whether the remembered port name is still listed; it
            // opens nothing.
            while (portList.hasMoreElements()) {

                portID = (CommPortIdentifier) portList.nextElement();  

            if (portID.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                if (portNameToAdapter != null) {
                    if (portID.getName().equals(portNameToAdapter)) {
                        isFindPortToAdapter = true;
                    }
                }
            }
        }
        // On Linux a port this program holds open is locked and left out of the list: it is there while its device is
        if (portNameToAdapter != null && new File(portNameToAdapter).exists()) {
            isFindPortToAdapter = true;
        }

        // Reached when there is no remembered port or it has gone: the old connection is dropped
        // and a full probe starts.
        if(!isFindPortToAdapter)
        {

            closePort();
            portList = CommPortIdentifier.getPortIdentifiers();
            try {

                while (portList.hasMoreElements()) {
                    portID = (CommPortIdentifier) portList.nextElement();

                    if (portID.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                            if ((portNameToAdapter != null) && portID.getName().equals(portNameToAdapter)) {
                                isFindDevice = true;
                                break;
                            }
                            try {
                                    // Uses a 200 ms open timeout; a port held elsewhere throws
                                    // PortInUseException and is skipped.
                                    serialPort = (SerialPort) portID.open("CRFCommunicationApp", 200);
                            } catch (PortInUseException ex) {
                                    continue;
                            }
                            if(serialPort == null){
                                    continue;
                            }

                            try {
                                    inputStream = serialPort.getInputStream();
                                    outputStream = serialPort.getOutputStream();
                            } catch (IOException ex) {
                                    LogData.println("IO Exception at LINE 36");
                                    ex.getMessage();
                            }

                            try {
                                    serialPort.setSerialPortParams(BAUDRATE,
                                    SerialPort.DATABITS_8,
                                    SerialPort.STOPBITS_1,
                                    SerialPort.PARITY_EVEN);
                            } catch (Exception ex) {
                                    ex.printStackTrace();
                            }
                           // Command flags are cleared before each query; a SUCCESS code makes
                           // this port the adapter and ends the probe, and keeping its name lets
                           // later scans only check that it is still present.
                           CResponse lResponse=new CResponse();
                           CResponseCodes lResponseCode=CResponseCodes.NONE;
                           mAppController.mProtocol.setLastCommandFlags(false, false);
                           lResponseCode=mAppController.mProtocol.sendCommandOfAdapterInfoQuery(lResponse);
                           if(lResponseCode==CResponseCodes.SUCCESS)
                           {
                               isFindDevice=true;
                               portNameToAdapter=portID.getName();
                               break;
                           }
                           // On scans after the first, a failed first query is followed by writing
                           // one byte of value -1 and waiting 200 ms before the port is closed and
                           // reopened.
                           if(isFirstSend!=true){
                            byte[] byteFF={-1};
                            writeData(byteFF);
                            sleep(200);
                            }                          
                                      closePort();
                            //Connecting to Port & reading response
                            try {
                                    // The second attempt reopens the same port with the same
                                    // settings; if its query also fails, the port is closed and
                                    // the loop moves to the next port.
                                    serialPort = (SerialPort) portID.open("CRFCommunicationApp", 200);
                            } catch (PortInUseException ex) {
                                    continue;
                            }
                            try {
                                    inputStream = serialPort.getInputStream();
                                    outputStream = serialPort.getOutputStream();
                            } catch (IOException ex) {
                                    LogData.println("IO Exception at LINE 36");
                                    ex.getMessage();
                            }

                            try {
                                    serialPort.setSerialPortParams(BAUDRATE,
                                    SerialPort.DATABITS_8,
                                    SerialPort.STOPBITS_1,
                                    SerialPort.PARITY_EVEN);
                            } catch (Exception ex) {
                                    ex.printStackTrace();
                            }

                            mAppController.mProtocol.setLastCommandFlags(false, false);
                            lResponseCode=mAppController.mProtocol.sendCommandOfAdapterInfoQuery(lResponse);
                            if(lResponseCode==CResponseCodes.SUCCESS)
                            {
                                   isFindDevice=true;
                                   portNameToAdapter=portID.getName();
                                   break;
                            }
                            closePort();
                            mAppController.mProtocol.setLastCommandFlags(false, false);
                    }

                }

                // No matching port clears the remembered name, so the next scan probes every port
                // again.
                if(isFindDevice==true)
                {
                    isCommToAdapter=true;
                }
                else
                {
                    isCommToAdapter=false;
                    portNameToAdapter=null;
                }


            } 

            catch (Exception ex)
            {
                // An exception anywhere in the probe leaves isCommToAdapter false, as closePort
                // set it before probing began.
                ex.printStackTrace();
                ex.getMessage();
                    System.out.println("Port open failed");
            }

        }

		// Runs on every scan, including when the remembered port was still present.
		mAppController.mAppScreen.setUSBIcon(isCommToAdapter);
                isFirstSend=false;
    }		
	 
    /**
     * Closes input, output and port in that order; an IOException from one close skips the ones
     * after it. The static fields keep their references after closing.
     */
    void close() {
            	try {
            		if (inputStream != null) 	
            			inputStream.close();
                    
                    if (outputStream != null)   
            			outputStream.close();
                    
                    if (serialPort != null)     
            			serialPort.close();
                    
                } 
                catch (IOException ex) {
                    ex.printStackTrace();
                }                             
		
    }

    /**
     * Writes the whole array in one call and logs its length, a timestamp and each byte as two hex
     * digits. On IOException it closes the port and sets isCommError for the caller to check.
     */
    private void writeData(byte[] requestData) 
    {
        int temp = 0;
        
             try{
                 
                 LogData.println("Write Length - " + requestData.length);
                 LogData.print(getCalendarTime() + "==> ");
                 
                 outputStream.write(requestData,0,requestData.length);
                 
                 for(temp=0;temp<requestData.length;temp++)                     
                 {                    
                     LogData.print(String.format("%02x ", requestData[temp]));
                 }  
                 LogData.println("");
             }
             catch(IOException ex)
        	{
                isCommError=true;
                closePort();
                ex.printStackTrace();
        	}
            
            
    }

    /**
     * Drops the connection through the controller's mCOMPort close() and forgets the port name, so
     * the next scan does a full probe.
     */
    private void closePort()
    {
        mAppController.mCOMPort.close();
        portNameToAdapter=null;
        isCommToAdapter=false;
    }
    
    //Method to get the calendar time
    private static String getCalendarTime()
    {
        // Day-month-year then time with milliseconds and a trailing space; a new formatter is
        // built on each call.
        DateFormat date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS ");
        Calendar calendar = Calendar.getInstance();
        return date.format(calendar.getTime());
    } 
    
    /**
     * Polls without blocking: each pass reads only what available() reports, capped by the space
     * left, until b is full or timeoutMillis has passed, spinning without sleep while no data is
     * waiting. Returns the count read, which may be short. Example: b of 32 bytes, timeout 200,
     * and 20 bytes arrive in time: it returns 20.
     */
    private static int readInputStreamWithTimeout(InputStream is, byte[] b, int timeoutMillis) throws IOException  {
       int bufferOffset = 0;
       long maxTimeMillis = System.currentTimeMillis() + timeoutMillis;

       while (System.currentTimeMillis() < maxTimeMillis && bufferOffset < b.length)  
       {
          int readLength = Math.min(is.available(),b.length-bufferOffset);
          int readResult = is.read(b, bufferOffset, readLength);
          
          if (readResult == -1) 
          {
              break;          
          }
          
          bufferOffset += readResult;
       }  
       
       return bufferOffset;
    }
    
    /**
     * Returns null if there is no input stream or fewer than responseDataByteCount bytes arrived
     * in time; only a full-length reply is logged and returned.
     */
    private List<Byte> readDataWithTimeout(Integer responseDataByteCount,Integer timeout) throws IOException
    {                
        List<Byte> responseDataList = new ArrayList<Byte>();            
        String byteDataLog="";
        
        byte[] responseData = new byte[responseDataByteCount];               
       //The returned int value might indicate that 0 bytes were read
        int inputStreamByteCount=0;
        int temp=0;
        
        if(inputStream==null)
        {
            return null;
        }

        inputStreamByteCount=readInputStreamWithTimeout(inputStream,responseData,timeout);
        // compareTo gives zero only for an exact count match; a short read discards whatever was
        // received.
        if(responseDataByteCount.compareTo(inputStreamByteCount)==0)
        {            
            for(temp=0;temp<inputStreamByteCount;temp++)                     
            {
                byte byteData=responseData[temp];
                responseDataList.add(byteData);
                
                byteDataLog=byteDataLog+String.format("%02x ", byteData);
            }
            
            LogData.print(getCalendarTime() + "<== " + byteDataLog);
            LogData.println("");
        }
        else
        {
            responseDataList=null;
        }        

        return responseDataList;
    }
    
    
    /**
     * Returns a constant 0 whatever the port state.
     */
    @Override
    public int fnGetCommunicationStatus() 
    {
        return 0;
    }

    /**
     * Expects exactly 32 reply bytes within 200 ms; a write failure returns null without reading.
     */
    @Override
    public byte[] fnSendFirstCommunicationReq(Integer requestBlockNum, byte[] requestPayLoad) 
    {
        writeData(requestPayLoad);
        if(isCommError==true)
        {
            isCommError=false;
            return null;
        }
        return readData(32,200);
        
    }
    
    /**
     * Converts the list to an array and updates lastReadTime only when a complete reply was read;
     * returns null on any failure.
     */
    private byte[] readData(Integer responseDataByteCount,Integer timeout)
    {
        List<Byte> responseDataList = null;        
        
        try
        {
            responseDataList=readDataWithTimeout(responseDataByteCount, timeout);            
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
            
            return null;
        }
        
        if(responseDataList==null)
        {
            return null;
        }
        
        byte[] responseData=null;
        if(responseDataList!=null)
        {
            responseData = new byte[responseDataList.size()];
            for(int i = 0; i < responseDataList.size(); i++) {
                responseData[i] = responseDataList.get(i);
            }
        }
        
        lastReadTime=System.currentTimeMillis();
        return responseData;
    }
    /**
     * An interruption is printed and the wait ends early instead of propagating.
     */
    private static void sleep(int inSleepTime)
    {
        try 
        {
            Thread.sleep(inSleepTime);
        } 
        catch (InterruptedException ex) 
        {
            ex.printStackTrace();
        }
    } 
    
    /**
     * Spaces each write from the last complete read. If that read was 1 to 99 ms ago, it sleeps
     * for the rest of 100 ms; otherwise it sleeps a full 100 ms. Example: a read 30 ms ago gives a
     * 70 ms sleep, while one 250 ms ago, or none yet, gives 100 ms. The expected reply is
     * responseBlockNum times DataPacket.BLOCK_SIZE bytes.
     */
    @Override
    public byte[] fnSendCommandReq(Integer requestBlockNum,byte[] requestPayLoad,Integer responseBlockNum,Integer timeout) 
    {
        long nowTime=System.currentTimeMillis();
        long timeDifference=nowTime-lastReadTime;
        if(timeDifference>0 &&timeDifference<100)
        {
         sleep((int) (100-timeDifference));   
        }
        else
        {
            sleep(100);
        }
        writeData(requestPayLoad);
        if(isCommError==true)
        {
            isCommError=false;
            return null;
        }
        
        return readData(responseBlockNum*DataPacket.BLOCK_SIZE,timeout);
        
    } 
    /**
     * Returns null on every call.
     */
    @Override
    public byte[] sendRequest() 
    {
        return null;
    }
    @Override
    public void serialEvent(SerialPortEvent sp)
    {

    }
	
}
