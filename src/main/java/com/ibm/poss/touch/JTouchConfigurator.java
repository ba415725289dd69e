package com.ibm.poss.touch;

/**
 * Wraps JTouchScreenAdapter. Commands that expect a reply succeed only if the adapter accepts them
 * and the next status read matches the expected constant.
 */
class JTouchConfigurator
{
	// Cards variable
	private JTouchScreenAdapter m_jTouchAdapter;
	/**
	 * Created in the field initializer so it already exists when the constructor hands it to the
	 * adapter.
	 */
	private JTouchDeviceStatus m_jTouchDeviceStatus = new JTouchDeviceStatus();

	/**
	 * Configurator constructor
	 * Initializes touch device status and callback
	 */
	public JTouchConfigurator()
	{
		m_jTouchAdapter = new JTouchScreenAdapter(m_jTouchDeviceStatus);
	}

	/**
	 * Initializes the touch screen
	 * @return true on success, false otherwise 
	 */
	public boolean InitializeTouchScreen()
	{
		if(m_jTouchAdapter.InitializeTouchScreen())
			return true;
		else
			return false;
	}

	/**
	 * Disconnects the touch screen  
	 * @return always true 
	 */
	public boolean DisconnectTouchScreen()
	{
		// The adapter's outcome is not checked, so this always returns true.
		boolean retCode = true;
		m_jTouchAdapter.DisconnectTouchScreen();
		return retCode;
	}

	/**
	 * Checks for the touch screen to be in native mode
	 * @return true on success, false otherwise 
	 */
	public boolean IsNativeMode() 
	{
		if(m_jTouchAdapter.IsNativeMode())
			return true;
		else
			return false;
	}

	/**
	 * Restores all default touch parameters  
	 * @return true on success, false otherwise 
	 */
	public boolean RestoreDefaults()
	{
		boolean retCode = false;

		// The status is read only when the adapter accepted the command. A different status still
		// returns false after it has been read.
		if(m_jTouchAdapter.RestoreDefaults())
		{
			if(GetTouchResponse() == JTouchDeviceStatus.TOUCH_RESTORE_SUCCESS)
				retCode = true;
		}
		return retCode;
	}

	/**
	 * Puts touch device into emulation mode  
	 * @return true on success, false otherwise 
	 */
	public boolean SwitchToEmulation() 
	{
		boolean retCode = false;

		if(m_jTouchAdapter.SwitchToEmulation())
		{
			if(GetTouchResponse() == JTouchDeviceStatus.TOUCH_EMULATE_SUCCESS)
				retCode = true;
		}

		return retCode;
	}

	/**
	 * Closes the touch device
	 * @return true on success, false otherwise 
	 */
	public boolean CloseTouchDevice()
	{
		boolean retCode = false;

		// No status is awaited here, unlike the mode switches.
		if(m_jTouchAdapter.CloseDevice())
			retCode = true;

		return retCode;
	}

	/**
	 * Restores touch click and  tone setting 
	 * @return true on success, false otherwise 
	 */
	public boolean RestoreClickToneSetting()
	{
		if(m_jTouchAdapter.RestoreClickToneSetting())
			return true;

		return false;
	}

	/**
	 * Puts touch device into native mode 
	 * If the switch fails while the device is still in native mode, defaults and emulation are restored
	 * @return true on success, false otherwise 
	 */
	public boolean SwitchToNative()
	{
		boolean retCode = false;

		// A rejected switch while the driver still reports native mode triggers a rollback. The
		// rollback results are ignored, and the method still returns false.
		if(m_jTouchAdapter.SwitchToNative())
		{
			//Wait for the touch device to respond with touch status. 
			if(GetTouchResponse() == JTouchDeviceStatus.TOUCH_NATIVE_SUCCESS)
				retCode = true;
		}
		else if(m_jTouchAdapter.IsNativeMode() == true)
		{
			// Restore calibration if switch to native fails as the driver still
			// thinks its in native mode                	   	 
			RestoreDefaults();  
			// Restore back emulation to set default cards
			SwitchToEmulation();
		}

		return retCode;
	}

	/**
	 * Sends calibrate <ESC>CX command to the touch device 
	 * @return true on success, false otherwise 
	 */
	public boolean SendCalibrateCommandCX() 
	{
		boolean retCode = false;

		// A rejected command returns false without waiting for a status.
		if(m_jTouchAdapter.SendCalibrateCommandCX())
		{
			//Wait for the touch device to respond with touch status. 
			if(GetTouchResponse() == JTouchDeviceStatus.TOUCH_CALIBRATE_SUCCESS)
				retCode = true;
		}

		return retCode;
	}

	/**
	 * Provides touch status response
	 * @return touch status
	 */
	public int GetTouchResponse()
	{
		// Wait for touch device to respond with status
		m_jTouchDeviceStatus.WaitForTouchRespond();

		// Get the status from the touch device
		return m_jTouchDeviceStatus.GetTouchStatus();
	}

	/**
	 * Turns off emulation tone  
	 * @return true on success, false otherwise 
	 */
	public boolean SetToneDisabled()
	{
		boolean retCode = false;
		if(m_jTouchAdapter.SetToneDisabled())
			retCode = true;
		return retCode;
	}

	/**
	 * Turns on emulation click tone   
	 * @return true on success, false otherwise 
	 */
	public boolean SetToneEntryClick()
	{
		boolean retCode = false;
		if(m_jTouchAdapter.SetToneEntryClick())
			retCode = true;
		return retCode;
	}

	/**
	 * Turns on emulation exit click tone   
	 * @return true on success, false otherwise 
	 */
	public boolean SetToneExitClick()
	{
		boolean retCode = false;
		if(m_jTouchAdapter.SetToneExitClick())
			retCode = true;
		return retCode;
	}

	/**
	 * Obtains whether the emulation tone is disabled   
	 * @return true if emulation tone disabled, else false. 
	 */
	public boolean GetToneDisabled()
	{
		boolean retCode = false;
		if(m_jTouchAdapter.GetToneDisabled())
			retCode = true;
		return retCode;
	}

	/**
	 * Obtains the status of emulation entry click tone   
	 * @return true if emulation entry click tone enabled, else false. 
	 */
	public boolean GetToneEntryClick()
	{
		boolean retCode = false;
		if(m_jTouchAdapter.GetToneEntryClick())
			retCode = true;
		return retCode;
	}

	/**
	 * Obtains the status of emulation exit click tone   
	 * @return true if emulation exit click tone enabled, else false. 
	 */
	public boolean GetToneExitClick()
	{
		boolean retCode = false;
		if(m_jTouchAdapter.GetToneExitClick())
			retCode = true;
		return retCode;
	}

	/**
	 * Obtains touch screen calibrate flag. 
	 * @return true if the touch screen has been calibrated, else false. 
	 */
	public boolean IsCalibrated() 
	{
		if(m_jTouchAdapter.IsCalibrated())
			return true;
		else
			return false;
	}

	/**
	 * Sets touch screen calibrate flag. 
	 * @return true for success, else false 
	 */
	public boolean SetCalibrated(boolean fCalibrated) 
	{
		if(m_jTouchAdapter.SetCalibrated(fCalibrated))
			return true;
		else
			return false;
	}

	/**
	 * Queries the RemindCalibrate setting.  
	 * @return true if remind user for each touch screen calibrate, else false. 
	 */
	public boolean IsToRemindCalibrate() 
	{
		if(m_jTouchAdapter.IsToRemindCalibrate())
			return true;
		else
			return false;
	}

	/**
	 * Sets the RemindCalibrate setting.  
	 * Called when remind user is off for the current screen resolution.
	 * @return true for success, else false 
	 */
	public boolean SetRemindCalibrate(boolean fRemindCalibrate) 
	{
		if(m_jTouchAdapter.SetRemindCalibrate(fRemindCalibrate))
			return true;
		else
			return false;
	}

	/**
	 * Get the index of the given screen resolution
	 * @return index >=0, -1 if not found
	 */
	public int GetScreenResolutionID(int width, int height) 
	{
		// Passes -1 through unchanged when the resolution is not found.
		return m_jTouchAdapter.GetScreenResolutionID(width, height);
	}

	/**
	 * Get the index of the saved screen resolution
	 * @return index >=0
	 */
	public int GetPreviousScreenResolutionID() 
	{
		return m_jTouchAdapter.GetPreviousScreenResolutionID();
	}

	/**
	 * Save the current screen resolution
	 * @return true on success, else false
	 */
	public boolean SetCurrentScreenResolution(int width, int height) 
	{
		if(m_jTouchAdapter.SetCurrentScreenResolution(width, height))
			return true;
		else
			return false;
	}
}
