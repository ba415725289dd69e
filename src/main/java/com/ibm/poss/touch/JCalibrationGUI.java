/*
 * Runs a full-screen touch calibration window: a borderless window owned by the main frame holds a
 * panel with absolute layout, two instruction labels and a target painter. The Show* methods move
 * through the stages (waiting, first target, first done, second target, second done) by setting
 * the four m_fDraw* flags and then painting at once; paintComponent reads those flags to choose
 * which target to draw. A Swing timer repaints the first target every half second while it is
 * pending. The pop-up methods show modal dialogs, then tear the window down, and the exit dialog
 * either calls back into JCalibrateTouch to recalibrate or destroys the window.
 */
package com.ibm.poss.touch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;

public class JCalibrationGUI implements ActionListener{
	/**
	 * Screen size is read once at class load, and every target and label position below derives
	 * from it.
	 */
	private static final Dimension windowSize = 
		Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Timer period in milliseconds between animation repaints.
	 */
	private static final int ANIMATION_DELAY = 500;
	private JFrame m_jMainFrame;
	private JButton jCalButton;
	private CalibrationWindow jCalWindow;
	private CalibrationPanel jCalPanel;
	private Timer animateTimer;
	private boolean m_bAnimateFrame = true;
	/**
	 * Stage flags read by paintComponent in the order second complete, second, first complete,
	 * first; the first one set wins, and the Show* methods set at most one of them.
	 */
	private boolean m_fDrawFirstCalPoint = false;
	private boolean m_fDrawFirstCalPointComplete = false;
	private boolean m_fDrawSecondCalPoint = false;
	private boolean m_fDrawSecondCalPointComplete = false;
	/**
	 * Static so the exit dialog's button listeners and its windowClosed handler share it; true
	 * means the user chose Recalibrate.
	 */
	static boolean m_bfRecalibrate = false;
	private JLabel jInitCalInstruction;
	private JLabel jInitCalInstruction2;
	/**
	 * Rough label width estimate: text length times 9 px, e.g. a 40-character message gets a 360
	 * px wide label.
	 */
	private final static int m_nPixelsPerChar = 9;
	private static final int nAbsoluteDialogWidth = 300;
	private static final int nAbsoluteDialogHeight = 150; // absolute minimum dialog height
	private static final int nAbsoluteButtonWidth = 150;  // absolute minimum button width
	private static final int nAbsoluteButtonHeight = 70;  // absolute minimum button height

	JCalibrateTouch m_jCalTouch;
	/**
	 * True only while the exit dialog is waiting for a button; it gates both the re-show on focus
	 * loss and the action taken when that dialog closes.
	 */
	static boolean m_bfWaitToExit = false;
    
	/**
	 * Constructing this object already shows the window and the initial "do not touch" screen,
	 * because initialize() ends by calling ShowInitCalibrateScreen and making the window visible.
	 */
	public JCalibrationGUI(JFrame jMainFrame, JCalibrateTouch jCalTouch){
		
		m_jMainFrame = jMainFrame;
		m_jCalTouch = jCalTouch;
		jCalWindow = new CalibrationWindow(this, m_jMainFrame);
		jCalPanel = new CalibrationPanel(this);
		jCalButton = new JButton("Hidden button");
		initialize();
	}
    
	
	
	/**
	 * Stops the timer first so no repaint tick reaches a disposed window, restores the normal
	 * cursor, then disposes the window.
	 */
	public void DestroyCalibrationGUI() {
		stopAnimation();
		SwitchToNormalCursor();
		jCalWindow.dispose();
	}


	public void SwitchToHiddenCursor() {
		// A new ARGB image starts with every pixel at zero alpha, so the 16x16 cursor built from
		// it draws nothing and the pointer vanishes over the calibration window.
		BufferedImage cursorImage = new BufferedImage(16, 16, BufferedImage.TYPE_4BYTE_ABGR);
		Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(
				cursorImage, new Point(0, 0), "hiddenCursor");
		jCalWindow.setCursor(blankCursor);
	}
	public void SwitchToNormalCursor() {
		jCalWindow.setCursor(Cursor.getDefaultCursor());		
	}
	public void SwitchToTestCalibrateCursor() {
		// The hand cursor is used during the test phase so the user can see the pointer follow the
		// finger.
		jCalWindow.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	
	
	private void initialize() {
		try {
			// Each tick calls this object's actionPerformed; with an initial delay of 0 the first
			// repaint comes as soon as the timer starts, and coalescing merges ticks that queue up
			// behind a busy event thread.
			animateTimer = new Timer(ANIMATION_DELAY, this);
			animateTimer.setInitialDelay(0);
			animateTimer.setCoalesce(true);
			jCalWindow.setName("TouchCalibrationWindow");
			jCalPanel.setName("TouchCalibrationPanel");
			jCalPanel.setLocation(0, 0);
			jCalPanel.setSize(windowSize);
			// Null layout is needed because the Show* methods place the labels with setBounds at
			// computed pixel positions.
			jCalPanel.setLayout(null);
			jCalPanel.setPreferredSize(windowSize);
			jCalPanel.setMinimumSize(windowSize);
			// Closing the calibration window ends the whole JVM, not just this window.
			jCalWindow.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				}

			});
			jCalButton.setVisible(false);
			jCalPanel.add(jCalButton);
			jInitCalInstruction = new JLabel();
			jInitCalInstruction.setName("InitCalibrationMsg");
			jCalPanel.add(jInitCalInstruction);
			jInitCalInstruction2 = new JLabel();
			jCalPanel.add(jInitCalInstruction2);
			jCalWindow.setContentPane(jCalPanel);
			// The window is shown before reading insets because insets are only reliable once the
			// window is displayable; pack afterwards sizes it from the panel's preferred size,
			// which is the full screen.
			jCalWindow.show();
			Insets insets = jCalWindow.getInsets();
			jCalWindow.setSize((jCalWindow.getWidth() + insets.left + insets.right), (jCalWindow.getHeight() + insets.top + insets.bottom));
			ShowInitCalibrateScreen();
			jCalWindow.pack();
			jCalWindow.setVisible(true);
		}
		catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	
	// JWindow required for GUI
	static class CalibrationWindow extends JWindow{
		private final JCalibrationGUI gui;
		
		/**
		 * Passing the main frame as owner ties this window's lifetime and stacking to that frame.
		 */
		public CalibrationWindow(JCalibrationGUI gui, JFrame jMainFrame){
			super(jMainFrame);
			this.gui = gui;
			initialize();
		}
		
		public void initialize(){
		}
		
	}

    // JPanel required for GUI
	static class CalibrationPanel extends JPanel{
		Image m_imageCal;
		int m_nXPos;
		int m_nYPos;
		boolean m_fClrBkgn;
		Image m_imageFirstPointIndicator;
		Image m_imageFirstPointIndicator2;
		Image m_imageSecondPointIndicator;
		Image m_imageSecondPointIndicator2;
		boolean m_bSwitchImage;

		private final JCalibrationGUI gui;
			
		/**
		 * Sets defaults for the image and position fields; paintComponent draws only from the
		 * parent's stage flags.
		 */
		public CalibrationPanel(JCalibrationGUI gui) {
			this.gui = gui;
			m_imageCal = null;
			m_nXPos = 0;
			m_nYPos = 0;
			m_fClrBkgn = true;
			m_bSwitchImage = false;
			initialize();
		}
		
		public void initialize(){
		}
	
		/**
		 * super.paintComponent clears the panel first, which erases a previous stage's target. The
		 * first target sits at (w/8, 7h/8), the lower left, and the second at (7w/8, h/8), the
		 * upper right; on 1024x768 these are (128, 672) and (896, 96). Pending targets are filled
		 * red and finished ones blue, each with a 20 px dot, a 30 px ring and a 40 px crosshair.
		 * When no flag is set, only the background is drawn.
		 */
		public void paintComponent(Graphics g){
			int nXPos;
			int nYPos;
			super.paintComponent(g);
			if (gui.m_fDrawSecondCalPointComplete) {
				// Evaluates left to right as (width*7)/8, so integer division happens once, e.g.
				// 1366*7 = 9562, then /8 = 1195.
				nXPos = windowSize.width * 7/8;
				nYPos = windowSize.height/8;
				g.setColor(Color.blue);
				g.fillArc(nXPos - 10, nYPos - 10, 20, 20, 0 , 360);
				g.setColor(Color.yellow);
				g.drawArc(nXPos - 15, nYPos - 15, 30, 30, 0 , 360);
				g.setColor(Color.black);
				g.drawLine(nXPos - 20, nYPos, nXPos + 20, nYPos);
				g.drawLine(nXPos, nYPos - 20, nXPos, nYPos + 20);
				g.drawArc(nXPos - 15, nYPos - 15, 30, 30, 0 , 360);

			} else if (gui.m_fDrawSecondCalPoint) {
				nXPos = windowSize.width * 7/8;
				nYPos = windowSize.height/8;
				g.setColor(Color.red);
				g.fillArc(nXPos - 10, nYPos - 10, 20, 20, 0 , 360);
				g.setColor(Color.yellow);
				g.drawArc(nXPos - 15, nYPos - 15, 30, 30, 0 , 360);
				g.setColor(Color.black);
				g.drawLine(nXPos - 20, nYPos, nXPos + 20, nYPos);
				g.drawLine(nXPos, nYPos - 20, nXPos, nYPos + 20);
				g.drawArc(nXPos - 15, nYPos - 15, 30, 30, 0 , 360);
			} else if (gui.m_fDrawFirstCalPointComplete) {
				nXPos = windowSize.width/8;
				nYPos = windowSize.height * 7/8;
				g.setColor(Color.blue);
				g.fillArc(nXPos - 10, nYPos - 10, 20, 20, 0 , 360);
				g.setColor(Color.yellow);
				g.drawArc(nXPos - 15, nYPos - 15, 30, 30, 0 , 360);
				g.setColor(Color.black);
				g.drawLine(nXPos - 20, nYPos, nXPos + 20, nYPos);
				g.drawLine(nXPos, nYPos - 20, nXPos, nYPos + 20);
				g.drawArc(nXPos - 15, nYPos - 15, 30, 30, 0 , 360);

			} else if (gui.m_fDrawFirstCalPoint) {
				nXPos = windowSize.width/8;
				nYPos = windowSize.height * 7/8;
				g.setColor(Color.red);
				g.fillArc(nXPos - 10, nYPos - 10, 20, 20, 0 , 360);
				g.setColor(Color.yellow);
				g.drawArc(nXPos - 15, nYPos - 15, 30, 30, 0 , 360);
				g.setColor(Color.black);
				g.drawLine(nXPos - 20, nYPos, nXPos + 20, nYPos);
				g.drawLine(nXPos, nYPos - 20, nXPos, nYPos + 20);
				g.drawArc(nXPos - 15, nYPos - 15, 30, 30, 0 , 360);
			}
		}
	}

	/**
	 * Resets every stage flag and hides the cursor so nothing can be aimed at before a target
	 * appears. The label is centred with a +30 px shift: this 65-character text is 585 px wide, so
	 * on a 1024 px screen x = 512 - 292 + 30 = 250. Font and colour are set only here and stay on
	 * the first label for all later stages.
	 */
	public void ShowInitCalibrateScreen() {
		try {
			int nXPos;
			int nYPos;
			int nStrWidth;
			String strInitCalibrate;
			strInitCalibrate = new String("Please do not touch the screen until the calibration point appear");
			SwitchToHiddenCursor();
			m_fDrawFirstCalPoint = false;
			m_fDrawFirstCalPointComplete = false;
			m_fDrawSecondCalPoint = false;
			m_fDrawSecondCalPointComplete = false;
			nStrWidth = strInitCalibrate.length() * m_nPixelsPerChar;
			nXPos = windowSize.width/2 - nStrWidth/2 + 30;
			nYPos = windowSize.height/2;
			jInitCalInstruction.setBounds(nXPos, nYPos, nStrWidth, 20);
			jInitCalInstruction.setText(strInitCalibrate);
			jInitCalInstruction.setFont(new Font("Arial", Font.BOLD, 14));
			jInitCalInstruction.setForeground(Color.red);
			jInitCalInstruction2.setVisible(false);
			jCalPanel.revalidate();
			// paintImmediately draws now instead of queuing a repaint, so the new stage is on
			// screen before this method returns.
			jCalPanel.paintImmediately(0, 0, windowSize.width, windowSize.height);
		}
		catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Sets the first-point flag, then starts the timer so the pending target is repainted every
	 * 500 ms. The second label's visibility is left as the previous stage set it.
	 */
	public void ShowFirstCalibratePt() {
		try {
			int nXPos;
			int nYPos;
			int nStrWidth;
			String strInitCalibrate;
			strInitCalibrate = new String("Please touch the first calibration point");
			m_fDrawFirstCalPoint = true;
			// startAnimation does nothing if the timer is already running, so calling this stage
			// twice does not stack timers.
			startAnimation();
			m_fDrawFirstCalPointComplete = false;
			m_fDrawSecondCalPoint = false;
			m_fDrawSecondCalPointComplete = false;
			nStrWidth = strInitCalibrate.length() * m_nPixelsPerChar;
			nXPos = windowSize.width/2 - nStrWidth/2 + 30;
			nYPos = windowSize.height/2;
			jInitCalInstruction.setBounds(nXPos, nYPos, nStrWidth, 20);
			jInitCalInstruction.setText(strInitCalibrate);
			jCalPanel.revalidate();
			jCalPanel.paintImmediately(0, 0, windowSize.width, windowSize.height);
		}
		catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	public void ShowFirstCalibratePtComplete() {
		try {
			int nXPos;
			int nYPos;
			int nStrWidth;
			String strInitCalibrate;
			stopAnimation();
			m_fDrawFirstCalPoint = false;
			m_fDrawFirstCalPointComplete = true;
			m_fDrawSecondCalPoint = false;
			m_fDrawSecondCalPointComplete = false;
			strInitCalibrate = new String("Congratulations! The first touch point configured successfully.");
			jInitCalInstruction.setText(strInitCalibrate);
			nStrWidth = strInitCalibrate.length() * m_nPixelsPerChar;
			nXPos = windowSize.width/2 - nStrWidth/2 + 30;
			nYPos = windowSize.height/2;
			jInitCalInstruction.setBounds(nXPos, nYPos, nStrWidth, 20);
			strInitCalibrate = new String("Please DO NOT touch the screen until the second calibration point appear.");
			nStrWidth = strInitCalibrate.length() * m_nPixelsPerChar;
			nXPos = windowSize.width/2 - nStrWidth/2 + 30;
			// Places the second label one 20 px row plus a 5 px gap below the first.
			nYPos += 25;
			jInitCalInstruction2.setText(strInitCalibrate);
			jInitCalInstruction2.setVisible(true);
			jInitCalInstruction2.setBounds(nXPos, nYPos, nStrWidth, 20);
			jInitCalInstruction2.setFont(new Font("Arial", Font.BOLD, 14));
			jInitCalInstruction2.setForeground(Color.red);
			jCalPanel.revalidate();
			jCalPanel.paintImmediately(0, 0, windowSize.width, windowSize.height);
		}
		catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Switches to the second target without starting the timer, so this target is drawn once and
	 * not animated; the warning line from the previous stage is hidden.
	 */
	public void ShowSecondCalibratePt() {
		try {
			int nXPos;
			int nYPos;
			int nStrWidth;
			String strInitCalibrate;
			m_fDrawFirstCalPoint = false;
			m_fDrawFirstCalPointComplete = false;
			m_fDrawSecondCalPoint = true;
			m_fDrawSecondCalPointComplete = false;
			strInitCalibrate = new String("Please touch the second calibration point");
			nStrWidth = strInitCalibrate.length() * m_nPixelsPerChar;
			nXPos = windowSize.width/2 - nStrWidth/2 + 30;
			nYPos = windowSize.height/2;
			jInitCalInstruction.setBounds(nXPos, nYPos, nStrWidth, 20);
			jInitCalInstruction.setText(strInitCalibrate);
			jInitCalInstruction2.setVisible(false);
			jCalPanel.revalidate();
			jCalPanel.paintImmediately(0, 0, windowSize.width, windowSize.height);
		}
		catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Marks the second point done and adds a status line below the confirmation. The timer is not
	 * touched here because the first-complete stage already stopped it.
	 */
	public void ShowSecondCalibratePtComplete() {
		try {
			int nXPos;
			int nYPos;
			int nStrWidth;
			String strInitCalibrate;
			m_fDrawFirstCalPoint = false;
			m_fDrawFirstCalPointComplete = false;
			m_fDrawSecondCalPoint = false;
			m_fDrawSecondCalPointComplete = true;
			strInitCalibrate = new String("Congratulations! The second touch point configured successfully.");
			jInitCalInstruction.setText(strInitCalibrate);
			nStrWidth = strInitCalibrate.length() * m_nPixelsPerChar;
			nXPos = windowSize.width/2 - nStrWidth/2 + 30;
			nYPos = windowSize.height/2;
			jInitCalInstruction.setBounds(nXPos, nYPos, nStrWidth, 20);
			strInitCalibrate = new String("System is now switching back from native to normal mode. Please wait.");
			nStrWidth = strInitCalibrate.length() * m_nPixelsPerChar;
			nXPos = windowSize.width/2 - nStrWidth/2 + 30;
			nYPos += 25;
			jInitCalInstruction2.setText(strInitCalibrate);
			jInitCalInstruction2.setVisible(true);
			jInitCalInstruction2.setBounds(nXPos, nYPos, nStrWidth, 20);
			jInitCalInstruction2.setFont(new Font("Arial", Font.BOLD, 14));
			jInitCalInstruction2.setForeground(Color.red);
			jCalPanel.revalidate();
			jCalPanel.paintImmediately(0, 0, windowSize.width, windowSize.height);
		}
		catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Clears every stage flag so the next paint shows background only; the labels keep their text
	 * and visibility.
	 */
	public void clearCalibrationScreen() {
		m_fDrawFirstCalPoint = false;
		m_fDrawFirstCalPointComplete = false;
		m_fDrawSecondCalPoint = false;
		m_fDrawSecondCalPointComplete = false;
		jCalPanel.revalidate();
		jCalPanel.paintImmediately(0, 0, windowSize.width, windowSize.height);
	}	
	
	/**
	 * Guarded by isRunning, so repeated calls start the timer once and print once.
	 */
	public void startAnimation(){
		if(!animateTimer.isRunning()){
			animateTimer.start();
			System.out.println("Timer started!");
		}
	}
	
	/**
	 * Guarded like startAnimation, so calling it with the timer stopped is a no-op;
	 * DestroyCalibrationGUI relies on this when it runs more than once.
	 */
	public void stopAnimation(){
		if(animateTimer.isRunning()){
			animateTimer.stop();
			System.out.println("Timer stopped!");
		} 
	}
	
	// Timer tick: while the first point is shown only its strip is repainted
	public void actionPerformed(ActionEvent e){
		// Repaints only a 200x100 box centred on the first target; on 1024x768 that is x 28 to 228
		// and y 622 to 722. Any other stage repaints the whole panel.
		if (m_fDrawFirstCalPoint) {
			int nXPos = windowSize.width/8;
			int nYPos = windowSize.height * 7/8;
			jCalPanel.repaint(nXPos - 100, nYPos - 50, 200, 100);
		} else {
			jCalPanel.repaint();
		}
	}
	
	/**
	 * Has an empty body, so a Throwable caught in initialize or a Show* method ends that method
	 * with no report and execution continues.
	 */
	private void handleException(Throwable exception) {
	}
	
	/**
	 * ShowMessageDialog is modal and returns only after the dialog is disposed; its windowClosed
	 * handler has already called DestroyCalibrationGUI, so the call here is a second teardown that
	 * stopAnimation's guard and a repeat dispose tolerate.
	 */
	public void PopUpCalibrateInitErrorMsg()
	{
		ShowMessageDialog(new String("System error: Failed to setup environment to start calibration."), "Touch Screen Calibration");
		DestroyCalibrationGUI();
	}
	public void PopUpCalibrateTimeOutMsg()
	{
		ShowMessageDialog(new String("Time Out: Calibration point is not received within allowable time frame."), "Touch Screen Calibration");
		DestroyCalibrationGUI();
	}
	public void PopUpRestoreClickToneErrorMsg()
	{
		ShowMessageDialog(new String("Error: Failed to restore click tone after calibration."), "Touch Screen Calibration");
		DestroyCalibrationGUI();
	}
	public void PopUpNativeExitErrorMsg() {
		ShowMessageDialog(new String("System error: Failed to switch back from native to normal mode.\n"), "Touch Screen Calibration");
		DestroyCalibrationGUI();
	}
	public void PopUpCloseTouchErrorMsg() {
		ShowMessageDialog(new String("System error: Failed to close touch device after calibration.\n"), "Touch Screen Calibration");
		DestroyCalibrationGUI();
	}

	public void PopUpSecondPtFailErrorMsg() {
		ShowMessageDialog(new String("Error: The second calibration point was touched out of the allowable range\n"), "Touch Screen Calibration");
		DestroyCalibrationGUI();
	}
	public void PopUpFirstPtFailErrorMsg() {
		ShowMessageDialog(new String("Error: The first calibration point was touched out of the allowable range\n"), "Touch Screen Calibration");
		DestroyCalibrationGUI();
	}


	/**
	 * Opens the post-calibration test dialog: the targets are cleared and the hand cursor is shown
	 * so the user can check tracking, and a modal dialog then waits for Recalibrate or Done.
	 */
	public void PopUpCalibrateExitMsg() {
		JPanel buttonPanel = new JPanel();
		JPanel contentPanel = new JPanel();
		JPanel labelPanel = new JPanel();
		int nDlgWidth;
		int nDlgHeight;
		int nMaxDlgWidth;
		final JDialog recalConfirmationdialog = new JDialog(m_jMainFrame, "Touch Screen Calibration", true);
		// Set before the dialog opens so its focus listener keeps bringing it back until a button
		// clears the flag.
		m_bfWaitToExit = true;
		clearCalibrationScreen();
		SwitchToTestCalibrateCursor();
		
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		String strDlgMsg1 = new String("  Please test the calibration by moving your finger around the screen.");
		String strDlgMsg2 = new String(" Please verify if the cursor follows your finger and can reach all the corners of the screen.");
		// Dialog width is the second message length times 6 plus 50, with 350 as a minimum; that
		// 93-character message gives 608 px.
		if (strDlgMsg2.length()*6 + 50 > 350) {
			nMaxDlgWidth = strDlgMsg2.length()*6 + 50;
		} else {
			nMaxDlgWidth = 350;
		}
		nDlgWidth = nAbsoluteDialogWidth;
		nDlgHeight = nAbsoluteDialogHeight;
		// Spare width spread around the buttons: (608 - 300) / 2 = 154, and each rigid area below
		// takes half of that, 77 px.
		int nButtonGap = (nMaxDlgWidth - nDlgWidth)/2;

		JLabel label1 = new JLabel(strDlgMsg1);
		JLabel label2 = new JLabel(strDlgMsg2);
		final JButton recalibrateButton = new JButton(" Recalibrate ");
		recalibrateButton.setPreferredSize(new Dimension(nAbsoluteButtonWidth, nAbsoluteButtonHeight));
		recalibrateButton.setMinimumSize(new Dimension(nAbsoluteButtonWidth, nAbsoluteButtonHeight));
		recalibrateButton.setMaximumSize(new Dimension(nAbsoluteButtonWidth + 10, nAbsoluteButtonHeight + 10));
		recalibrateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {		
				// Clearing the wait flag before dispose matters: the windowClosed handler only
				// acts when this flag is false.
				m_bfWaitToExit = false;
				m_bfRecalibrate = true;
				recalConfirmationdialog.dispose();
			}
		});
		final JButton doneButton = new JButton(" Done ");
		doneButton.setPreferredSize(new Dimension(nAbsoluteButtonWidth, nAbsoluteButtonHeight));
		doneButton.setMinimumSize(new Dimension(nAbsoluteButtonWidth, nAbsoluteButtonHeight));
		doneButton.setMaximumSize(new Dimension(nAbsoluteButtonWidth + 10, nAbsoluteButtonHeight + 10));
		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_bfWaitToExit = false;
				m_bfRecalibrate = false;
				recalConfirmationdialog.dispose();
			}
		});


		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		recalibrateButton.setAlignmentY(JPanel.LEFT_ALIGNMENT);
		doneButton.setAlignmentY(JPanel.LEFT_ALIGNMENT);
		
		buttonPanel.add(Box.createRigidArea(new Dimension(nButtonGap /2, 0)));
		buttonPanel.add(recalibrateButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(nButtonGap /2, 0)));
		buttonPanel.add(doneButton);

		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
		label1.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		label2.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		labelPanel.add(label1);
		labelPanel.add(label2);
		
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(labelPanel, BorderLayout.NORTH);
		contentPanel.add(buttonPanel, BorderLayout.CENTER);

		recalConfirmationdialog.setContentPane(contentPanel);
		recalConfirmationdialog.addWindowListener(new WindowAdapter() {
		    // Runs after a button disposes the dialog. Recalibrate hands control back to
		    // JCalibrateTouch.CalibrateTouch, Done tears the window down; if the dialog closes
		    // while still waiting, neither happens.
		    public void windowClosed(WindowEvent we) {
		    	if (m_bfWaitToExit == false) {
					if (m_bfRecalibrate) {
						m_jCalTouch.CalibrateTouch();
					} else {
						DestroyCalibrationGUI();
					}
		    	}
		    }
		});
		// keep the dialog in front until a button was pressed
		recalConfirmationdialog.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}
		
			// While a choice is still pending, losing focus re-shows the dialog so it stays in
			// front of the full-screen window.
			public void focusLost(FocusEvent e) {
				if (m_bfWaitToExit == true && recalConfirmationdialog != null) {
					recalConfirmationdialog.show();
				}
			}	
		});


		// pack lays out the children, then setSize overrides the packed size with the computed
		// width and the fixed 150 px height.
		recalConfirmationdialog.pack();		
		recalConfirmationdialog.setSize(nMaxDlgWidth, nDlgHeight);
		recalConfirmationdialog.setLocationRelativeTo(jCalWindow);
		// Modal, so this call blocks until a button disposes the dialog.
		recalConfirmationdialog.setVisible(true);

	}

	/**
	 * Shared modal message box used by every error pop-up: it clears the targets, shows one label
	 * and an OK button, and destroys the calibration window when the dialog closes.
	 */
	private void ShowMessageDialog(String strDialogMsg, String strDialogTitle) {
		final JDialog dialog = new JDialog(m_jMainFrame, strDialogTitle, true);
		Container contentPane;
		int nDlgWidth;
		int nDlgHeight;
	    
		contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		JLabel label = new JLabel(strDialogMsg);
		label.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		JButton okButton = new JButton("  OK  ");
		clearCalibrationScreen();
		okButton.setPreferredSize(new Dimension(nAbsoluteButtonWidth, nAbsoluteButtonHeight));
		okButton.setMinimumSize(new Dimension(nAbsoluteButtonWidth, nAbsoluteButtonHeight));
		okButton.setMaximumSize(new Dimension(nAbsoluteButtonWidth + 10, nAbsoluteButtonHeight + 10));
		
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		okButton.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		contentPane.add(Box.createRigidArea(new Dimension(0, 10)));
		contentPane.add(label);
		contentPane.add(Box.createRigidArea(new Dimension(0, 30)));
		contentPane.add(okButton);
		
		dialog.setContentPane(contentPane);
		dialog.addWindowListener(new WindowAdapter() {
		    public void windowClosed(WindowEvent we) {
				DestroyCalibrationGUI();
		    }
		});
		dialog.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}
		
			// Re-shows the dialog when it loses focus; after dispose the dialog is no longer
			// displayable, so the re-showing stops once OK is pressed.
			public void focusLost(FocusEvent e) {
				if (dialog != null && dialog.isDisplayable()) {
					dialog.show();
				}
			}	
		});
		// Width is estimated at 6 px per character plus 50, e.g. a 70-character message gives 470
		// px; the height is the fixed 150 px minimum.
		nDlgWidth = strDialogMsg.length()*6 + 50;
		nDlgHeight = nAbsoluteDialogHeight;
		dialog.pack();		
		dialog.setSize(nDlgWidth, nDlgHeight);
		dialog.setLocationRelativeTo(jCalWindow);	// dialog will be relative to the window
		// Blocks until OK disposes the dialog, and the windowClosed handler then runs
		// DestroyCalibrationGUI.
		dialog.setVisible(true);
	}
}
