/*
 * Holds the latest status code from the touch device and lets a caller block until one arrives:
 * WaitForTouchRespond waits, UpdateTouchStatus stores a code and wakes the waiter, then
 * GetTouchStatus reads and clears it.
 */
package com.ibm.poss.touch;

class JTouchDeviceStatus
{
	private int m_nTouchStatus = STATUS_CLEARED;
	/**
	 * Milliseconds; after 12000 ms the wait returns with no update, so the caller reads
	 * STATUS_CLEARED unless a code was already stored.
	 */
	private static final long WAIT_TIMEOUT_VALUE = 12000;

	//Possible states of touch
	public static final int STATUS_CLEARED = 0;
	public static final int TOUCH_NATIVE_SUCCESS = STATUS_CLEARED + 1;		
	public static final int TOUCH_EMULATE_SUCCESS = STATUS_CLEARED + 2;	
	public static final int TOUCH_RESTORE_SUCCESS = STATUS_CLEARED + 3;
	public static final int TOUCH_CALIBRATE_SUCCESS = STATUS_CLEARED + 4;
	public static final int TOUCH_POINT_SUCCESS = STATUS_CLEARED + 5;  
	public static final int TOUCH_POINT_FAIL = STATUS_CLEARED + 6;   

	public JTouchDeviceStatus()
	{
	}

	public synchronized void WaitForTouchRespond()
	{
		try
		{
			wait(WAIT_TIMEOUT_VALUE);
		}

		catch (IllegalMonitorStateException e)
		{
			System.err.println("Caught IllegalMonitorStateException : " + 
					e.getMessage() + "\n");
		}
		catch (InterruptedException e) 
		{
			System.err.println("Caught InterruptedException : " + 
					e.getMessage() + "\n");
		}
	}

	// Called through the adapter's native status callback
	public synchronized void UpdateTouchStatus(int nStatus)
	{
		try 
		{
			m_nTouchStatus = nStatus;
			// Wakes one waiting thread; the code stays stored until GetTouchStatus reads it.
			this.notify();
		}

		catch (IllegalMonitorStateException e)
		{
			System.err.println("Caught IllegalMonitorStateException : " + 
					e.getMessage() + "\n");
		}
	}

	public synchronized int GetTouchStatus()
	{
		int nStatus = m_nTouchStatus;
		// Clearing stops a later timed-out wait from seeing this stale code.
		m_nTouchStatus = STATUS_CLEARED;
		return nStatus;
	}
}
