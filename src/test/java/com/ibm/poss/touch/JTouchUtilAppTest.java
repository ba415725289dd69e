/*
 * Exercises JTouchUtilApp against the simulated panel. Each test copies fresh settings, creates
 * the app and connects its configurator; afterwards the configurator is disconnected and the
 * window hidden. Calibration tests queue touches as "x y" lines in the panel file, run
 * CalibrateTouchScreen on the event thread, and answer the dialog it shows. Tone tests check each
 * result in memory and again through a new configurator that reads aiptutil.conf. Other tests
 * cover startup refusal, the busy state and resetting to defaults.
 */
package com.ibm.poss.touch;

import static com.ibm.poss.touch.TouchTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Touch Screen Utility's jobs on the stand-in device
 */
class JTouchUtilAppTest
{
	private JTouchUtilApp m_jTouchUtilApp;

	@BeforeEach
	void Connect() throws Exception
	{
		FreshSettings();
		m_jTouchUtilApp = new JTouchUtilApp();
		assertTrue(m_jTouchUtilApp.m_jTouchConfigurator.InitializeTouchScreen());
	}

	@AfterEach
	void Disconnect()
	{
		m_jTouchUtilApp.m_jTouchConfigurator.DisconnectTouchScreen();
		// disposing the utility window would exit the test run
		if (m_jTouchUtilApp.m_jTouchUtilGUI != null)
			m_jTouchUtilApp.m_jTouchUtilGUI.setVisible(false);
	}

	@Test
	void StartsOnlyWithPanelAndSettings() throws Exception
	{
		// A freshly connected device reports the tone as disabled.
		assertTrue(m_jTouchUtilApp.GetToneDisabled());

		String strNotReady = "Touch device is NOT READY or resource file is missing.";
		// Only the given variable is overridden. Pointing either the panel or the settings at a
		// missing path makes the program print the not-ready message.
		assertTrue(RunProgram("JTouchUtilApp", Map.of("AIPTUTIL_TOUCH", "target/no-panel"), strNotReady).contains(strNotReady));
		assertTrue(RunProgram("JTouchUtilApp", Map.of("AIPTUTIL_CONF", "target/no.conf"), strNotReady).contains(strNotReady));
	}

	@Test
	void CalibratesWithTwoTouches() throws Exception
	{
		m_jTouchUtilApp.ShowTouchUtilGUI();
		// Two in-range touches near opposite corners are used, (130, 890) then (900, 130). The
		// test prompt is then answered with Done.
		Touch("130 890", "900 130");
		Calibrate("Please test the calibration", "Done");

		Properties settings = ReadSettings();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals("true", settings.getProperty("Calibrated"));
		// SavedResolution must be the index of the screen's "WxH" entry in Resolutions. For
		// example, with "800x600,1024x768" and a 1024x768 screen, it must be 1.
		assertEquals(Arrays.asList(settings.getProperty("Resolutions").split(",")).indexOf(screen.width + "x" + screen.height),
				Integer.parseInt(settings.getProperty("SavedResolution")));
	}

	@Test
	void TouchOutOfRangeFailsEachPoint() throws Exception
	{
		m_jTouchUtilApp.ShowTouchUtilGUI();
		// A single touch in the middle is rejected as the first point, and each failure leaves
		// native mode off.
		Touch("500 500");
		Calibrate("The first calibration point was touched out of the allowable range", "OK");
		assertFalse(m_jTouchUtilApp.m_jTouchConfigurator.IsNativeMode());

		// This time the first point is valid, so the middle touch is rejected as the second point.
		Touch("130 890", "500 500");
		Calibrate("The second calibration point was touched out of the allowable range", "OK");
		assertFalse(m_jTouchUtilApp.m_jTouchConfigurator.IsNativeMode());
	}

	@Test
	void NoTouchTimesOut() throws Exception
	{
		m_jTouchUtilApp.ShowTouchUtilGUI();
		// No touches are queued, so calibration waits until its time limit runs out.
		Calibrate("Calibration point is not received within allowable time frame", "OK");
		assertFalse(m_jTouchUtilApp.m_jTouchConfigurator.IsNativeMode());
	}

	@Test
	void ConfiguresEachToneToLast() throws Exception
	{
		// Each setter selects exactly one of the three tones. AssertTone takes its flags in the
		// order disabled, entry click, exit click.
		assertTrue(m_jTouchUtilApp.SetToneEntryClick());
		AssertTone(false, true, false);
		assertTrue(m_jTouchUtilApp.SetToneExitClick());
		AssertTone(false, false, true);
		assertTrue(m_jTouchUtilApp.SetToneDisabled());
		AssertTone(true, false, false);
	}

	@Test
	void ConfiguresShownToneOnlyWhenIdle() throws Exception
	{
		assertTrue(m_jTouchUtilApp.SetToneEntryClick());
		m_jTouchUtilApp.ShowTouchUtilGUI();
		AbstractButton configure = (AbstractButton) Find(m_jTouchUtilApp.m_jTouchUtilGUI, "Start configure tone", AbstractButton.class);

		// a press while another job holds the app busy leaves it busy
		m_jTouchUtilApp.m_jTouchUtilGUI.SwitchToBusyState();
		// invokeAndWait makes the click complete before the cursor is checked.
		SwingUtilities.invokeAndWait(configure::doClick);
		assertEquals(Cursor.WAIT_CURSOR, m_jTouchUtilApp.m_jTouchUtilGUI.getCursor().getType());

		// the tone the page shows from the device is the one configured
		m_jTouchUtilApp.ResumeTouchUtilGUI();
		// invokeLater is used because the click opens a modal dialog, which would block
		// invokeAndWait. PressDialogButton answers it from the test thread.
		SwingUtilities.invokeLater(configure::doClick);
		PressDialogButton("Successfully configure touch tone", "OK");
		assertTrue(m_jTouchUtilApp.GetToneEntryClick());
	}

	@Test
	void ResetsDefaultsAndDisablesTone()
	{
		assertTrue(m_jTouchUtilApp.SetToneExitClick());
		JResetTouch jResetTouch = new JResetTouch(m_jTouchUtilApp.m_jTouchConfigurator);
		// Even with the exit tone set, a reset succeeds, turns native mode off and disables the
		// tone.
		assertEquals(JResetTouch.RESET_TOUCH_SUCCESS, jResetTouch.RestoreTouchSettings());
		assertFalse(m_jTouchUtilApp.m_jTouchConfigurator.IsNativeMode());
		assertTrue(m_jTouchUtilApp.GetToneDisabled());
	}

	/**
	 * Runs a calibration on the event thread, as the Start calibrate button does,
	 * until it shows strMessage, and answers that with strButton
	 */
	private void Calibrate(String strMessage, String strButton) throws Exception
	{
		// invokeLater is used because calibration shows modal dialogs. The empty invokeAndWait
		// then waits until the event thread finishes the calibration after the dialog closes.
		SwingUtilities.invokeLater(m_jTouchUtilApp::CalibrateTouchScreen);
		PressDialogButton(strMessage, strButton);
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * Checks the tone reported now and by a new configurator reading aiptutil.conf
	 */
	private void AssertTone(boolean fDisabled, boolean fEntryClick, boolean fExitClick)
	{
		// The first pass checks the running configurator, and the second checks a new one built
		// from the saved settings. The configurator left connected is disconnected in Disconnect.
		for (int i = 0; i < 2; i++)
		{
			assertEquals(fDisabled, m_jTouchUtilApp.GetToneDisabled());
			assertEquals(fEntryClick, m_jTouchUtilApp.GetToneEntryClick());
			assertEquals(fExitClick, m_jTouchUtilApp.GetToneExitClick());
			m_jTouchUtilApp.m_jTouchConfigurator.DisconnectTouchScreen();
			m_jTouchUtilApp.m_jTouchConfigurator = new JTouchConfigurator();
			assertTrue(m_jTouchUtilApp.m_jTouchConfigurator.InitializeTouchScreen());
		}
	}
}
