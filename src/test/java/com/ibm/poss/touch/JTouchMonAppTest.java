/*
 * Tests the calibration reminder in two ways: as a separate process whose output is read until an
 * expected message appears, and in-process through a JTouchMonApp whose configurator is connected
 * to the simulated panel. Each test starts from a fresh copy of aiptutil.conf. The configurator is
 * disconnected afterwards if an app was created.
 */
package com.ibm.poss.touch;

import static com.ibm.poss.touch.TouchTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The calibration reminder's decisions on the stand-in device
 */
class JTouchMonAppTest
{
	private JTouchMonApp m_jTouchMonApp;
	/**
	 * This is the real screen size of this machine. Storing it as the current resolution makes the
	 * reminder see no change.
	 */
	private Dimension m_dScreen = Toolkit.getDefaultToolkit().getScreenSize();

	@BeforeEach
	void ResetSettings() throws Exception
	{
		FreshSettings();
	}

	@AfterEach
	void Disconnect()
	{
		// The field stays null when a test fails before it builds the app.
		if (m_jTouchMonApp != null)
			m_jTouchMonApp.m_jTouchConfigurator.DisconnectTouchScreen();
	}

	@Test
	void RemindsUntilCalibratedThenAsFlagSays() throws Exception
	{
		String strFirst = "First touch calibration reminder triggered";
		// With the shipped settings, the reminder process prints the first reminder.
		assertTrue(RunProgram("JTouchMonApp", Map.of(), strFirst).contains(strFirst));

		m_jTouchMonApp = new JTouchMonApp();
		assertTrue(m_jTouchMonApp.m_jTouchConfigurator.InitializeTouchScreen());
		// These two calls save the calibration and the actual screen size, so the next spawned
		// process finds nothing changed.
		m_jTouchMonApp.m_jTouchConfigurator.SetCalibrated(true);
		m_jTouchMonApp.m_jTouchConfigurator.SetCurrentScreenResolution(m_dScreen.width, m_dScreen.height);
		String strNoChange = "Touch calibration reminder terminate as no change in screen resolution.";
		assertTrue(RunProgram("JTouchMonApp", Map.of(), strNoChange).contains(strNoChange));

		m_jTouchMonApp.TurnOffRemindCalibrate();
		// Turning the reminder off is written through to RemindCalibrate on disk.
		assertEquals("false", ReadSettings().getProperty("RemindCalibrate"));
		String strRemindOff = "Touch calibration reminder terminate as reminder flag is set to false in aiptutil.conf.";
		assertTrue(RunProgram("JTouchMonApp", Map.of(), strRemindOff).contains(strRemindOff));
	}

	@Test
	void DetectsResolutionChange() throws Exception
	{
		// The only resolution listed is 1x1, and index 0 selects it. So unless the screen really
		// is 1x1, the saved resolution differs from the screen.
		Files.writeString(m_pathConf, "Calibrated=true\nResolutions=1x1\nSavedResolution=0\n");
		m_jTouchMonApp = new JTouchMonApp();
		assertTrue(m_jTouchMonApp.m_jTouchConfigurator.InitializeTouchScreen());
		assertTrue(m_jTouchMonApp.IsScreenResolutionChange());

		m_jTouchMonApp.m_jTouchConfigurator.SetCurrentScreenResolution(m_dScreen.width, m_dScreen.height);
		assertFalse(m_jTouchMonApp.IsScreenResolutionChange());

		// A screen one pixel wider than the saved size already counts as a change.
		m_jTouchMonApp.m_jTouchConfigurator.SetCurrentScreenResolution(m_dScreen.width + 1, m_dScreen.height);
		assertTrue(m_jTouchMonApp.IsScreenResolutionChange());
	}
}
