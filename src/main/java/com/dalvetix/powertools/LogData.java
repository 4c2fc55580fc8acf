/*
 * Optional file logging through static methods: open creates timer.log in the working directory as
 * UTF-8 when mLogFlag is nonzero, print and println write and flush at once, and close flushes and
 * closes the file. mLogFlag must be set before open, because every method returns immediately
 * while it is 0.
 */
package com.dalvetix.powertools;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class LogData {
	/**
	 * Created only by open; print, println and close assume it exists whenever mLogFlag is
	 * nonzero.
	 */
	private static PrintWriter  writer;
                public static int mLogFlag=0; //0 -- Means no log
                                                                        //1 -- means to log data

        public static void open()
        {
            if(mLogFlag==0)
            {
                return;
            }
            try {
                writer = new PrintWriter("timer.log", "UTF-8");
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                // If the file cannot be created, logging is switched off so later calls return
                // early.
                mLogFlag=0;
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
		public static void println(String lineData)
                {
                    if(mLogFlag==0)
                    {
                         return;
                    }
                    // Flushing after every write keeps each line in the file even if close is
                    // never called.
                    writer.println(lineData);
                    writer.flush();
                }
                
                public static void print(String lineData)
                {
                    if(mLogFlag==0)
                    {
                         return;
                    }
                    writer.print(lineData);
                    writer.flush();
                }
                
                public static void close()
                {
                    if(mLogFlag==0)
                    {
                         return;
                    }
                    writer.flush();
                    writer.close();
                }
}
