package com.ibm.poss.touch;

/**
 * Java side of the native library aiptutil. Every native call receives the handle that
 * InitializeTouch returned.
 */
class JTouchScreenAdapter
{
	// Cards variable
	private JTouchDeviceStatus m_jTouchDeviceStatus;
	/**
	 * Opaque value owned by the native code. It must not be used after KillTouch.
	 */
	private long m_cTouchScreenAdapter ;

	// Native routines
	private native long InitializeTouch ();
	/**
	 * The bodies of these methods are in aiptutil and are bound by JNI through class and method
	 * names and signatures. Renaming a method, or moving the class, breaks that binding when the
	 * method is called.
	 */
	private native void KillTouch (long cTouchScreenAdapter);
	private native boolean InitializeTouchScreen(long cTouchScreenAdapter);
	private native boolean SwitchToNative(long cTouchScreenAdapter);
	private native boolean SwitchToEmulation (long cTouchScreenAdapter);
	private native boolean SendCalibrateCommandCX (long cTouchScreenAdapter);
	private native boolean RestoreDefaults (long cTouchScreenAdapter);  
	private native boolean CloseDevice(long cTouchScreenAdapter);
	private native boolean SetToneDisabled(long cTouchScreenAdapter);
	private native boolean SetToneEntryClick(long cTouchScreenAdapter);
	private native boolean GetToneExitClick (long cTouchScreenAdapter);
	private native boolean GetToneDisabled (long cTouchScreenAdapter);
	private native boolean GetToneEntryClick(long cTouchScreenAdapter);
	private native boolean SetToneExitClick (long cTouchScreenAdapter);
	private native boolean RestoreClickToneSetting(long cTouchScreenAdapter);
	private native boolean IsNativeMode(long cTouchScreenAdapter);
	private native void TerminateTouchConnection(long cTouchScreenAdapter);
	private native boolean IsCalibrated(long cTouchScreenAdapter);
	private native boolean SetCalibrated(long cTouchScreenAdapter, boolean fCalibrated); 
	private native boolean IsToRemindCalibrate(long cTouchScreenAdapter);
	private native boolean SetRemindCalibrate(long cTouchScreenAdapter, boolean fRemindCalibrate);
	private native int GetScreenResolutionID(long cTouchScreenAdapter, int nWidth, int nHeight);
	private native int GetSavedScreenResolutionID(long cTouchScreenAdapter);
	private native boolean SetCurrentScreenResolution(long cTouchScreenAdapter, int nWidth, int nHeight); 


	/*************************
	*Public Methods 
	**************************/
	/**
	 * TouchScreenAdapter constructor
	 * Loads the native library and creates the native touch handle
	 */
	public JTouchScreenAdapter(JTouchDeviceStatus jTouchDeviceStatus)
	{
		// Load the library
		System.loadLibrary("aiptutil");
		// The library must be loaded before the first native call. If it cannot be found,
		// loadLibrary throws UnsatisfiedLinkError and no adapter is created.
		m_cTouchScreenAdapter = InitializeTouch ();
		// SetTouchStatus forwards native status callbacks to this object. It is assigned after the
		// native handle is created.
		m_jTouchDeviceStatus = jTouchDeviceStatus;
	}


	/**
	 * Initializes the touch screen
	 * @return true on success, false otherwise 
	 */
	public boolean InitializeTouchScreen()
	{
		// The if/else returns the native result unchanged, as do the other boolean wrappers below.
		if(InitializeTouchScreen(m_cTouchScreenAdapter))
			return true;
		else
			return false;
	}


	/**
	 * Disconnects the touch screen  
	 */
	public void DisconnectTouchScreen()
	{
		// The connection is ended first, while the handle is still valid. KillTouch then releases
		// the handle itself, so the adapter cannot be used afterwards.
		TerminateTouchConnection (m_cTouchScreenAdapter);
		KillTouch (m_cTouchScreenAdapter);
	}


	/**
	 * Checks for the touch screen to be in native mode
	 * @return true on success, false otherwise 
	 */
	public boolean IsNativeMode() 
	{
		if(IsNativeMode(m_cTouchScreenAdapter))
			return true;
		else
			return false;
	}

	/**
	 * Puts touch device into native mode  
	 * @return true on success, false otherwise 
	 */
	public boolean SwitchToNative()
	{
		if (SwitchToNative(m_cTouchScreenAdapter))
			return true;
		else
			return false;
	}

	/**
	 * Puts touch device into emulation mode  
	 * @return true on success, false otherwise 
	 */
	public boolean SwitchToEmulation()
	{
		if (SwitchToEmulation(m_cTouchScreenAdapter))
			return true;
		else
			return false;     	
	}

	/**
	 * Sends calibrate <ESC>CX command to the touch device
	 * @return true on success, false otherwise 
	 */
	public boolean SendCalibrateCommandCX() 
	{
		boolean returnValue = false;

		if(SendCalibrateCommandCX(m_cTouchScreenAdapter))
			returnValue = true; 
		return returnValue;
	}

	/**
	 * Restores all default touch parameters  
	 * @return true on success, false otherwise 
	 */
	public boolean RestoreDefaults()
	{
		if(RestoreDefaults(m_cTouchScreenAdapter))
			return true;
		else
			return false;
	}

	/**
	 * Closes the touch device
	 * @return true on success, false otherwise 
	 */
	public boolean CloseDevice()
	{
		if(CloseDevice(m_cTouchScreenAdapter))
			return true;
		else
			return false;
	}

	/**
	 * Turns off emulation tone  
	 * @return true on success, false otherwise 
	 */
	public boolean SetToneDisabled()
	{
		return SetToneDisabled(m_cTouchScreenAdapter);
	}

	/**
	 * Turns on emulation click tone   
	 * @return true on success, false otherwise 
	 */
	public boolean SetToneEntryClick()
	{
		return SetToneEntryClick(m_cTouchScreenAdapter);
	}

	/**
	 * Turns on emulation exit click tone   
	 * @return true on success, false otherwise 
	 */
	public boolean SetToneExitClick()
	{
		return SetToneExitClick(m_cTouchScreenAdapter);
	}

	/**
	 * Obtains whether the emulation tone is disabled   
	 * @return true if emulation tone disabled, else false. 
	 */
	public boolean GetToneDisabled()
	{
		return GetToneDisabled(m_cTouchScreenAdapter);
	}

	/**
	 * Obtains the status of emulation entry click tone   
	 * @return true if emulation entry click tone enabled, else false. 
	 */
	public boolean GetToneEntryClick()
	{
		return GetToneEntryClick(m_cTouchScreenAdapter);
	}

	/**
	 * Obtains the status of emulation exit tone   
	 * @return true if emulation exit click tone enabled, else false. 
	 */
	public boolean GetToneExitClick()
	{
		return GetToneExitClick(m_cTouchScreenAdapter);
	}

	/**
	 * Restores touch click and  tone setting 
	 * @return true on success, false otherwise 
	 */
	public boolean RestoreClickToneSetting()
	{
		return RestoreClickToneSetting(m_cTouchScreenAdapter);
	}

	/**
	 * Call back to indicate touch status response
	 * @param nTouchStatus value for various states of touch by callback
	 */
	// This routine is called from JNI
	public void SetTouchStatus(int nTouchStatus)
	{
		m_jTouchDeviceStatus.UpdateTouchStatus(nTouchStatus);
	}

	/**
	 * Obtains touch screen calibrate flag. 
	 * @return true if the touch screen has been calibrated, else false. 
	 */
	public boolean IsCalibrated() 
	{
		if(IsCalibrated(m_cTouchScreenAdapter))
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
		if(SetCalibrated(m_cTouchScreenAdapter, fCalibrated))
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
		if(IsToRemindCalibrate(m_cTouchScreenAdapter))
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
		if(SetRemindCalibrate(m_cTouchScreenAdapter, fRemindCalibrate))
			return true;
		else
			return false;
	}

	/**
	 * Get the index of the given screen resolution
	 * @return index >=0, -1 if not found
	 */
	public int GetScreenResolutionID(int nWidth, int nHeight) 
	{
		// Returns -1 when the resolution is not known. Callers compare the result against
		// GetPreviousScreenResolutionID.
		return GetScreenResolutionID(m_cTouchScreenAdapter, nWidth, nHeight);
	}

	/**
	 * Get the index of the saved screen resolution
	 * @return index >=0
	 */
	public int GetPreviousScreenResolutionID() 
	{
		// This is the ID stored by SetCurrentScreenResolution, not the ID of the resolution in use
		// now.
		return GetSavedScreenResolutionID(m_cTouchScreenAdapter);
	}

	/**
	 * Save the current screen resolution
	 * @return true on success, else false
	 */
	public boolean SetCurrentScreenResolution(int nWidth, int nHeight) 
	{
		if(SetCurrentScreenResolution(m_cTouchScreenAdapter, nWidth, nHeight))
			return true;
		else
			return false;
	}
}
