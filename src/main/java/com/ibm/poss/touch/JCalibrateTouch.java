package com.ibm.poss.touch;

import javax.swing.JFrame;

/**
 * The <code>JCalibrateTouch</code> class configures the 
 * touch screen device.
 */
@SuppressWarnings("deprecation")
class JCalibrateTouch {

  /** The JTouchConfigurator object for the calibration tool */
  private JTouchConfigurator m_jTouchConfigurator;

  /** The GUI for the TouchConfigurationWizard */
  private JCalibrationGUI m_jCalGUI;

  // ------------ States for the calibration process -------------
  /** State indicates the calibration has not started or is complete */
  private final static int CALIBRATE_NOT_STARTED = -1;
  /** State indicates the calibration is in progress (start calibration screen) */
  private final static int CALIBRATE_INIT        = 0;
  /** Error Log - State indicates the calibration has an error (start calibration screen) */
  private final static int CALIBRATE_INIT_ERR    = 1;
  /** Error Log - State indicates that the command to start calibration from the emulation driver 
  *  to the native driver has failed */
  private final static int CALIBRATE_CMD_ERR     = 2;


  /** State indicates the calibration is in progress (first point) */
  private final static int CALIBRATE_FIRST_PT          = 3;
  /** State indicates the first calibration point was touched successfully */
  private final static int CALIBRATE_FIRST_PT_COMPLETE = 4;
  /** Error Log - State indicates there was an error calibrating the first point */
  private final static int CALIBRATE_FIRST_PT_FAIL     = 5;
  /** Error Log - State indicates a time out error occurred while calibrating */
  private final static int CALIBRATE_TIME_OUT  = 6;

  /** State indicates the calibration is in progress (second point) */
  private final static int CALIBRATE_SECOND_PT          = 7;
  /** State indicates the second calibration point was touched successfully */
  private final static int CALIBRATE_SECOND_PT_COMPLETE = 8;
  /** Error Log - State indicates there was an error calibrating the second point */
  private final static int CALIBRATE_SECOND_PT_FAIL     = 9;

  /** Error Log - State indicates an error occurred when attempting to switch to the 
  *  emulation driver from the native driver */
  private final static int NATIVE_EXIT_ERR      = 10;
  /** Error Log - State indicates an error occurred when attempting to close the 
  *  touch device after calibration */
  private final static int CLOSE_TOUCH_ERR      = 11;
  /** Error Log - State indicates an error occurred when attempting to restore the 
  *  enableclicktone state of the native driver to its original global setting*/
  private final static int RESTORE_TONE_ERR     = 12;
  /** State indicates the calibration is complete and success */
  private final static int CALIBRATE_EXIT       = 13;
  
  /** Current state of the calibration event */
  
  private int m_nCalibrateState = CALIBRATE_NOT_STARTED;

  /**
  * Constructs a JCalibrateTouch object.
  * Calls the constructor of the GUI for the calibration process, 
  * and initializes the references to the JTouchConfigurator and JCalibrationGUI objects.
  * 
  * @param jTouchConfigurator The JTouchConfigurator object used for the calibration
  * @param jFrame The parent JFrame for the calibration GUI
  */
  public JCalibrateTouch(JTouchConfigurator jTouchConfigurator, JFrame jFrame) {
    // The GUI is built here, so its window opens as soon as this object is constructed.
    m_jTouchConfigurator = jTouchConfigurator;
    m_jCalGUI = new JCalibrationGUI(jFrame, this);
  }

  /**
  * Cleans up and restores the touch device
  * Aborts the calibration process by ending it, restoring the defaults
  * and switching to emulation mode.  Also calls method to close the touch device.
  */
  private void AbortCalibration() {
    // Defaults and emulation are restored only while the driver still reports native mode. After a
    // failed SwitchToNative, nothing is undone here.
    if (m_jTouchConfigurator.IsNativeMode()) {
      m_jTouchConfigurator.RestoreDefaults();
      m_jTouchConfigurator.SwitchToEmulation();
    }
    // The click tone is restored only when the device closes; a failed close leaves the tone
    // setting untouched.
    if (m_jTouchConfigurator.CloseTouchDevice())
      m_jTouchConfigurator.RestoreClickToneSetting();
    
  }
  
  /**
  *  Begins the touch screen calibration process.
  *  Causes touch device to switch over to native mode.
  *  Tells touch device to send calibration screen command.
  *  Gets the touch response from touch device with a timer.
  */
  public void CalibrateTouch() {

    // Holds the last status read. Every branch below compares it against JTouchDeviceStatus
    // constants.
    int nResponse = 0;

    // The startup calibration screen GUI is currently being displayed
    // Update the calibration state
    UpdateCalibrateState(CALIBRATE_INIT);

    // Try to switch the touch device to "Native Mode"
    if(m_jTouchConfigurator.SwitchToNative() == false){
      // A failed switch to native and a failed calibrate command both abort and show the same init
      // error message.
      AbortCalibration();
      m_jCalGUI.PopUpCalibrateInitErrorMsg();
      return;
    }

    // Display the calibrate "Touch Point" screen on the touch device
    if(m_jTouchConfigurator.SendCalibrateCommandCX() == false){
      AbortCalibration();
      m_jCalGUI.PopUpCalibrateInitErrorMsg();
      return;
    }

    // Sent the command to the touch device.
    // Now update the calibrate state and GUI
    UpdateCalibrateState(CALIBRATE_FIRST_PT);

    // Now wait for the touch response
    nResponse = m_jTouchConfigurator.GetTouchResponse();
    // Any status other than TOUCH_POINT_SUCCESS aborts. Only TOUCH_POINT_FAIL and STATUS_CLEARED
    // get a message; any other value aborts with no popup and no call to DestroyCalibrationGUI.
    if (nResponse == JTouchDeviceStatus.TOUCH_POINT_SUCCESS) {
      UpdateCalibrateState(CALIBRATE_FIRST_PT_COMPLETE);

      try {
        // Keeps the first-point-complete state for 1000 ms before the second point is requested.
        // An interrupt only shortens the pause.
        Thread.sleep(1000);
      } catch(InterruptedException e) {
      }
      UpdateCalibrateState(CALIBRATE_SECOND_PT);

      // Now wait for the touch response from the second point
      nResponse = m_jTouchConfigurator.GetTouchResponse();
      if (nResponse == JTouchDeviceStatus.TOUCH_POINT_SUCCESS) {
        UpdateCalibrateState(CALIBRATE_SECOND_PT_COMPLETE);

        // Try to switch the touch device back to "Emulation Mode"
        if(m_jTouchConfigurator.SwitchToEmulation() == false){
          // The order after the second point is: switch to emulation, close the device, restore
          // the click tone. Each failure shows its own message.
          AbortCalibration();
          m_jCalGUI.PopUpNativeExitErrorMsg();
          return;
        }
        // Close Touch Device
        if(m_jTouchConfigurator.CloseTouchDevice() == false){
          // The abort calls CloseTouchDevice a second time. The click tone is restored only if
          // that retry succeeds.
          AbortCalibration();
          m_jCalGUI.PopUpCloseTouchErrorMsg();
          return;
        }
        //restore the click tone
        if(m_jTouchConfigurator.RestoreClickToneSetting() == false){
          // There is no abort here because the device is already back in emulation and closed;
          // only the message is shown.
          m_jCalGUI.PopUpRestoreClickToneErrorMsg();
          return;
        }
        // Calibration was successful
        m_jCalGUI.PopUpCalibrateExitMsg();
      } else {
        // Error, abort calibration
        AbortCalibration();
        if (nResponse == JTouchDeviceStatus.TOUCH_POINT_FAIL) {
          // An invalid point (6) was returned, calibration failed
          m_jCalGUI.PopUpSecondPtFailErrorMsg();
        } else if (nResponse == JTouchDeviceStatus.STATUS_CLEARED) {
          // A time-out has occured, calibration failed
          m_jCalGUI.PopUpCalibrateTimeOutMsg();
        }
      }
    } else {
      // Error, abort calibration
      AbortCalibration();
      if (nResponse == JTouchDeviceStatus.TOUCH_POINT_FAIL) {
        // An invalid point (6) was returned, calibration failed
        m_jCalGUI.PopUpFirstPtFailErrorMsg();
      } else if (nResponse == JTouchDeviceStatus.STATUS_CLEARED) {
        // A time-out has occured, calibration failed
        m_jCalGUI.PopUpCalibrateTimeOutMsg();
      }
    }
  }

  /**
  * Updates the calibration GUI
  * <p>
  * The calibration screen will be updated during the various stages of calibration.
  * @param nUpdateState State of the calibration process
  */
  public void UpdateCalibrateGUI(int nUpdateState) {

    // This runs on a JCalibrateGUIMonitor thread, not the caller's. States without a branch,
    // including all error states, change nothing on screen.
    if(nUpdateState == CALIBRATE_INIT) {
      m_jCalGUI.ShowInitCalibrateScreen();
    } else if(nUpdateState == CALIBRATE_FIRST_PT) {
      m_jCalGUI.ShowFirstCalibratePt();
    } else if(nUpdateState == CALIBRATE_FIRST_PT_COMPLETE) {
      m_jCalGUI.ShowFirstCalibratePtComplete();
    } else if(nUpdateState == CALIBRATE_SECOND_PT) {
      m_jCalGUI.ShowSecondCalibratePt();
    } else if(nUpdateState == CALIBRATE_SECOND_PT_COMPLETE) {
      m_jCalGUI.ShowSecondCalibratePtComplete();
    } else if(nUpdateState == CALIBRATE_EXIT) {
      // Calibration success is handled in the CalibrateTouch method
    }
  }

  /**
  * Updates the state for the calibration process
  * <p>
  * Sets a temporary state value to allow the GUI to be updated and creates a new thread.
  * @param nState The state to update the calibration to
  */
  private void UpdateCalibrateState(int nState) {

    // The state is stored before the monitor starts, because the new thread reads it back through
    // GetCalibrateState instead of receiving it.
    m_nCalibrateState = nState;

    // Every state change starts a fresh thread; nothing keeps or joins it.
    new JCalibrateGUIMonitor(this);

    // Sleep for a few milliseconds
    // This will allow the JCalibrateGUIMonitor to run its course
    try {
      // Gives the monitor thread 100 ms to draw before calibration continues. Nothing checks that
      // it finished, and an interrupt only shortens the wait.
      Thread.sleep(100);
    } catch(InterruptedException e) {
    }
  }

  /**
  * Retrieves the current state of the calibration tool
  * 
  * @return Current state of the calibration tool
  */
  public int GetCalibrateState() {
    return m_nCalibrateState;
  }

  /**
  * <code>JCalibrateGUIMonitor</code> class calls the <code>UpdateCalibrateGUI</code>
  * and <code>GetCalibrateState</code>
  */
	class JCalibrateGUIMonitor implements Runnable {
		private JCalibrateTouch m_jCalTouch;
		private Thread monitorThread;

    /**
    * Constructs a JCalibrateGUIMonitor object
    *
    * @param jCalTouch The JCalibrateTouch object this thread is monitoring on
    */
		public JCalibrateGUIMonitor(JCalibrateTouch jCalTouch) {
			m_jCalTouch = jCalTouch;
			// Creating the object is enough to start the thread, so callers keep no reference.
			monitorThread = new Thread(this, "CalibrateGUIMonitorThread");
			monitorThread.start();
		}

    /**
    * Updates the GUI with the current state of the calibration process.
    */
		public void run() {
			// Reads the state when the thread runs, so it shows whatever m_nCalibrateState holds
			// at that moment.
			int nCalibrateState = m_jCalTouch.GetCalibrateState();
			m_jCalTouch.UpdateCalibrateGUI(nCalibrateState);
		}
	}
}
