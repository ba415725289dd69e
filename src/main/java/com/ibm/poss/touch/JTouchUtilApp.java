/*
 * Entry point for a touch screen utility. main initializes the touch device through a
 * JTouchConfigurator and then either exits or opens the GUI. The GUI calls back into the
 * calibrate, reset and tone methods, which use that same configurator, and the calibrate and reset
 * methods then return the GUI to idle. ShowTouchUtilGUI must run before CalibrateTouchScreen or
 * ResetTouchScreen, because both use m_jTouchUtilGUI, which stays null until then.
 */
package com.ibm.poss.touch;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JTouchUtilApp {

    public JTouchConfigurator m_jTouchConfigurator = null;
    public JTouchUtilGUI m_jTouchUtilGUI = null;

    public JTouchUtilApp () {m_jTouchConfigurator = new JTouchConfigurator();}

    public void ResumeTouchUtilGUI (){m_jTouchUtilGUI.BackToIdleState();}

    /**
     * Disconnects the screen and then calls System.exit(0), so the exit status is zero even when
     * main ends here after a failed initialization.
     */
    public void TerminateApp (){
        m_jTouchConfigurator.DisconnectTouchScreen();
        System.exit(0);
    }

    public void ShowTouchUtilGUI (){

        m_jTouchUtilGUI = new JTouchUtilGUI();

        try {
            m_jTouchUtilGUI.initialize(this);
            // windowClosed fires after the window has been disposed, and it then ends the
            // application through TerminateApp.
            m_jTouchUtilGUI.addWindowListener (new WindowAdapter() {
                public void windowClosed (WindowEvent event) {
                    TerminateApp();
                }
            });

            m_jTouchUtilGUI.setVisible(true);
        }
        catch (Throwable e) {
            System.err.println("Exception occurred.");
            e.printStackTrace(System.out);
        }
    }

    public void CalibrateTouchScreen (){
        JCalibrateTouch jCalibrateTouch = new JCalibrateTouch ( m_jTouchConfigurator, m_jTouchUtilGUI );

        jCalibrateTouch.CalibrateTouch();
        // The calibrated flag and the screen size are recorded once CalibrateTouch returns.
        m_jTouchConfigurator.SetCalibrated(true);

        // remember the screen resolution the calibration was done at
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        m_jTouchConfigurator.SetCurrentScreenResolution(screenSize.width, screenSize.height);

        ResumeTouchUtilGUI();
    }
    
    public void ResetTouchScreen (){
        JResetTouch jResetTouch = new JResetTouch( m_jTouchConfigurator );

        // Each failure code opens its own dialog. RESET_TOUCH_SUCCESS (0) and any unlisted value
        // fall through to the success message.
        switch ( jResetTouch.RestoreTouchSettings() ) {
            case JResetTouch.NATIVE_ERR:
                m_jTouchUtilGUI.PopUpNativeErrMsg();
                break;
            case JResetTouch.NATIVE_EXIT_ERR:
                m_jTouchUtilGUI.PopUpNativeExitErrMsg();
                break;
            case JResetTouch.RESTORE_DEFAULTS_ERR:
                m_jTouchUtilGUI.PopUpRestoreDefaultFailedlErrMsg();
                break;
            case JResetTouch.CLOSE_TOUCH_ERR:
                m_jTouchUtilGUI.PopUpCloseTouchErrMsg();
                break;
            case JResetTouch.RESET_TONE_ERR:
                m_jTouchUtilGUI.PopUpResetToneErrMsg();
                break;
            default:
                m_jTouchUtilGUI.PopUpRestoreDefaultSuccessMsg();
        }
        
        // The GUI returns to idle whatever the outcome of the reset.
        ResumeTouchUtilGUI();
    }

    /**
     * The tone setters and getters pass straight through to the configurator and return its
     * boolean.
     */
    public boolean SetToneDisabled (){ return m_jTouchConfigurator.SetToneDisabled(); }
    public boolean SetToneEntryClick (){ return m_jTouchConfigurator.SetToneEntryClick(); }
    public boolean SetToneExitClick (){ return m_jTouchConfigurator.SetToneExitClick(); }

    public boolean GetToneDisabled (){ return m_jTouchConfigurator.GetToneDisabled(); }
    public boolean GetToneEntryClick (){ return m_jTouchConfigurator.GetToneEntryClick(); }
    public boolean GetToneExitClick (){ return m_jTouchConfigurator.GetToneExitClick(); }

    public static void main (String args[]) {

        JTouchUtilApp jTouchUtilApp = new JTouchUtilApp();

        // touch device not ready or resource file missing
        if ( !jTouchUtilApp.m_jTouchConfigurator.InitializeTouchScreen() ) {
            System.out.println("Touch device is NOT READY or resource file is missing.");
            jTouchUtilApp.TerminateApp();
        }
        else {
            System.out.println("Touch device is READY.");

            if ( jTouchUtilApp != null )
                jTouchUtilApp.ShowTouchUtilGUI();
        }
    }
}
