package com.ibm.poss.touch;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Helpers of the tests: fresh settings, touches on the simulated panel,
 * the programs run as processes and their dialogs answered.
 */
class TouchTestSupport
{
	/** Working copies that the build points the stand-in library at */
	static final Path m_pathConf = Path.of(System.getenv("AIPTUTIL_CONF"));
	/**
	 * Both variables must be set. Path.of throws on null, failing every test in the class.
	 */
	static final Path m_pathPanel = Path.of(System.getenv("AIPTUTIL_TOUCH"));

	/**
	 * Copies the shipped aiptutil.conf and empties the touch panel
	 */
	static void FreshSettings() throws IOException
	{
		// The directory may not exist in a clean build.
		Files.createDirectories(m_pathConf.getParent());
		// This overwrites whatever the previous test saved.
		Files.copy(Path.of("aiptutil.conf"), m_pathConf, StandardCopyOption.REPLACE_EXISTING);
		// An empty panel means no pending touches.
		Files.write(m_pathPanel, new byte[0]);
	}

	/**
	 * Appends touches "x y" to the simulated panel
	 */
	static void Touch(String... strTouches) throws IOException
	{
		// APPEND without CREATE fails if the panel file is missing, so FreshSettings must run
		// first.
		for (String strTouch : strTouches)
			Files.writeString(m_pathPanel, strTouch + "\n", StandardOpenOption.APPEND);
	}

	/**
	 * Reads aiptutil.conf as it stands on disk
	 */
	static Properties ReadSettings() throws IOException
	{
		Properties settings = new Properties();
		try (FileReader reader = new FileReader(m_pathConf.toFile()))
		{
			settings.load(reader);
		}
		return settings;
	}

	/**
	 * Runs a main class as its own process until it prints strUntil or ends
	 * @return what it printed
	 */
	static String RunProgram(String strMainClass, Map<String, String> env, String strUntil) throws IOException
	{
		// The child uses the same Java and native library path as the tests, so it loads the same
		// device library.
		ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.library.path=" + System.getProperty("java.library.path"),
				"-cp", "target/classes", "com.ibm.poss.touch." + strMainClass);
		// The child inherits this environment. Entries in env override single variables.
		builder.environment().putAll(env);
		// Error output is merged, so a message on either stream is matched.
		builder.redirectErrorStream(true);
		Process process = builder.start();
		StringBuilder output = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())))
		{
			String strLine;
			while ((strLine = reader.readLine()) != null)
			{
				output.append(strLine).append('\n');
				// Stopping here avoids waiting on a program that keeps running, and destroy then
				// ends it. Without a match, reading lasts until the child closes its output.
				if (strLine.contains(strUntil))
					break;
			}
		}
		process.destroy();
		return output.toString();
	}

	/**
	 * Waits for a dialog showing strMessage and presses its button strButton
	 */
	static void PressDialogButton(String strMessage, String strButton) throws Exception
	{
		// The wait gives up after 30 seconds and fails the test.
		long nDeadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < nDeadline)
		{
			for (Window window : Window.getWindows())
			{
				// isShowing skips dialogs already answered, which getWindows still lists.
				if (window instanceof JDialog && window.isShowing() && Find(window, strMessage, JLabel.class) != null)
				{
					AbstractButton button = (AbstractButton) Find(window, strButton, AbstractButton.class);
					SwingUtilities.invokeAndWait(button::doClick);
					return;
				}
			}
			Thread.sleep(100);
		}
		fail("No dialog showed: " + strMessage);
	}

	/**
	 * A depth-first search returns the first component of the type whose own label or button text
	 * contains strText, or null. The match is by substring, so a short text may hit an earlier
	 * component.
	 */
	static Component Find(Container container, String strText, Class<?> type)
	{
		for (Component component : container.getComponents())
		{
			String strOwnText = component instanceof JLabel ? ((JLabel) component).getText()
					: component instanceof AbstractButton ? ((AbstractButton) component).getText() : null;
			if (type.isInstance(component) && strOwnText != null && strOwnText.contains(strText))
				return component;
			if (component instanceof Container)
			{
				Component found = Find((Container) component, strText, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
