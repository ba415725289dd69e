package com.ibm.poss.touch;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Startup reminder: if the touch screen was never calibrated, or the screen resolution changed
 * while reminders are on, it waits one minute and shows the monitor window. Otherwise it exits at
 * once.
 */
class JTouchMonApp	{

	// Cards variables
	public JTouchConfigurator m_jTouchConfigurator = new JTouchConfigurator();
	public static final int WAIT_DURATION = 60000; // in ms
	public JTouchMonGUI m_jTouchMonitorGUI;
	/**
	 * Read once when the object is created. Both the change check and the resolution saved after
	 * calibrating use this value, so a resolution change made while the app is running is not
	 * seen.
	 */
	private Dimension m_dScreenResolution = Toolkit.getDefaultToolkit().getScreenSize();
	private boolean m_fFirstTimeCalibrate = false;

	public JTouchMonApp()
	{
	}

	public void ShowTouchMonitorGUI()
	{
		// Show touch monitor GUI.
		m_jTouchMonitorGUI = new JTouchMonGUI();
		try {
			m_jTouchMonitorGUI.initialize(this, m_fFirstTimeCalibrate);
			// Frame disposal (DISPOSE_ON_CLOSE) leads here, so closing the window always
			// disconnects the device and ends the process.
			m_jTouchMonitorGUI.addWindowListener(
					new java.awt.event.WindowAdapter(){
						public void windowClosed(java.awt.event.WindowEvent e)
					{
						TerminateTouchMonApp();
					}
					});
			m_jTouchMonitorGUI.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred.");
			exception.printStackTrace(System.out);
		}
	}

	public void CalibrateTouchScreen()
	{
		// Start touch screen calibrate.
		JCalibrateTouch calibrateTouch = new JCalibrateTouch(m_jTouchConfigurator, m_jTouchMonitorGUI);
		calibrateTouch.CalibrateTouch();
		// Only the first-run path sets the calibrated flag. Every calibration saves the current
		// resolution, so the next run compares against it.
		if (m_fFirstTimeCalibrate) {
			m_jTouchConfigurator.SetCalibrated(true);
		}
		m_jTouchConfigurator.SetCurrentScreenResolution(m_dScreenResolution.width, m_dScreenResolution.height);
	}

	public void TurnOffRemindCalibrate()
	{
		// User selected the "Do not remind me ..." option.
		m_jTouchConfigurator.SetRemindCalibrate(false);
	}

	public void TerminateTouchMonApp()
	{
		// Disconnect touch device and exit application.
		m_jTouchConfigurator.DisconnectTouchScreen();
		// Ends the JVM, so no statement after a call to this method ever runs.
		System.exit(0);
	}	

	public boolean IsScreenResolutionChange() 
	{
		boolean retCode = true;

		int index_Old = m_jTouchConfigurator.GetPreviousScreenResolutionID();
		int index_new = m_jTouchConfigurator.GetScreenResolutionID(m_dScreenResolution.width, m_dScreenResolution.height);
		// A resolution the configurator does not know returns -1, which never equals a saved
		// index, so it counts as a change.
		if (index_new == index_Old)
			//No change in screen resolution.
			retCode = false;

		return retCode;
	}
	
	public static void main(String[] args) 
	{
		// If InitializeTouchScreen fails, TerminateTouchMonApp exits, so the calibration checks
		// below are never reached without a connected device.
		JTouchMonApp appTouchMon = new JTouchMonApp();
		//Connect touch device
		if (appTouchMon.m_jTouchConfigurator.InitializeTouchScreen() == false)
			appTouchMon.TerminateTouchMonApp();

		// First Time Calibrate
		if (appTouchMon.m_jTouchConfigurator.IsCalibrated() == false)
		{
			System.out.println("First touch calibration reminder triggered");
			// Set the flag to indicate that is the first calibration.
			appTouchMon.m_fFirstTimeCalibrate = true;
			// Wait a minute & show the touch monitor gui.
			try
			{
				// 60000 ms is one minute. An interrupt during the wait, or any Exception from
				// ShowTouchMonitorGUI, lands in the catch and exits.
				Thread.sleep(WAIT_DURATION);
				appTouchMon.ShowTouchMonitorGUI();
			}
			catch(Exception e)
			{
				//	Terminate touch monitor app.
				appTouchMon.TerminateTouchMonApp();
			}    		
		} 
		else    // Not First Time Calibrate
		{
			// Check remind flag
			if (appTouchMon.m_jTouchConfigurator.IsToRemindCalibrate() == true)
			{
				// Check screen resolution.
				if (appTouchMon.IsScreenResolutionChange() == true)
				{
					System.out.println("Touch calibration reminder triggered due to screen resolution change detected");
					// Wait a minute & show the touch monitor gui.
					try
					{
						Thread.sleep(WAIT_DURATION);
						appTouchMon.ShowTouchMonitorGUI();
					}
					catch (Exception e)
					{
						//terminate touch monitor app.
						appTouchMon.TerminateTouchMonApp();
					}    		
				}
				else
				{
					// No change in screen resolution.
					// In order to avoid program running between current and
					// last screen resolution checking. (No need to run).
					System.out.println("Touch calibration reminder terminate as no change in screen resolution.");
					// The app exits even when there is nothing to do, so no idle process is left
					// running.
					appTouchMon.TerminateTouchMonApp();
				}

			}
			else
			{
				// Remind flag set to false.
				System.out.println("Touch calibration reminder terminate as reminder flag is set to false in aiptutil.conf.");
				appTouchMon.TerminateTouchMonApp();
			}
		}
	}
}
