/*
 * Restores the touch device to defaults by calling a shared JTouchConfigurator in a fixed order:
 * switch to native mode, restore defaults, switch back to emulation, close the device, then
 * disable the tone. The first step that fails ends the sequence and returns its integer code. Zero
 * means every step succeeded.
 */
package com.ibm.poss.touch;

class JResetTouch {

    
    public static final int RESET_TOUCH_SUCCESS = 0;
    public static final int NATIVE_ERR = 1;
    public static final int NATIVE_EXIT_ERR = 2;
    public static final int RESTORE_DEFAULTS_ERR = 3;
    public static final int CLOSE_TOUCH_ERR = 4;
    public static final int RESET_TONE_ERR = 5;

    private JTouchConfigurator m_jTouchConfigurator = null;

    public JResetTouch (JTouchConfigurator i_jTouchConfigurator) {
        m_jTouchConfigurator = i_jTouchConfigurator;
    }

    /**
     * Cleanup for the first three failures: it switches back to emulation only if the configurator
     * reports native mode, then closes the device. The results of both calls are ignored.
     */
    private void AbortResetTouch () {
        if (m_jTouchConfigurator.IsNativeMode())
            m_jTouchConfigurator.SwitchToEmulation();

        m_jTouchConfigurator.CloseTouchDevice();
    }

    public int RestoreTouchSettings () {
        if (!m_jTouchConfigurator.SwitchToNative()) {
            AbortResetTouch();
            return NATIVE_ERR;
        }

        if (!m_jTouchConfigurator.RestoreDefaults()) {
            AbortResetTouch();
            return RESTORE_DEFAULTS_ERR;
        }

        if (!m_jTouchConfigurator.SwitchToEmulation()) {
            AbortResetTouch();
            // Codes name the failing step, not its position: this third step returns 2, while
            // restore defaults, the step before, returns 3.
            return NATIVE_EXIT_ERR;
        }

        // From this step on, a failure returns directly without calling AbortResetTouch.
        if (!m_jTouchConfigurator.CloseTouchDevice()) {
            return CLOSE_TOUCH_ERR;
        }

        // reset tone to disabled
        if (!m_jTouchConfigurator.SetToneDisabled()) {
            return RESET_TONE_ERR;
        }
        
        return RESET_TOUCH_SUCCESS;
    }
}
