package com.ibm.poss.touch;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

//*******************************************************
//	NLSCONV_OFF
//*******************************************************
class JTouchMonGUI extends JFrame
{
  private JTouchMonApp m_jTouchMon = null;
  private boolean m_fFirstTimeCalibrate= false;
  /**
   * Only the checkbox changes this flag in memory. It is stored only by the Exit button or by
   * closing the window, and only when false.
   */
  private boolean m_fRemindCalibrate = true;  // Default to remind

  private javax.swing.JPanel jFrameContentPane = null;
  private javax.swing.JPanel jBottomPanel = null;
  private javax.swing.JPanel jMiddlePanel = null;
  private javax.swing.JPanel jTopPanel = null;
  private javax.swing.JPanel jButtonPanel = null;
  
  /**
   * Read once at class load. The top label shows this resolution.
   */
  private static final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  private static final int nJFrameHeight = 320;
  private static final int nJFrameWidth = 350;
  private static final int nBorderInnerWidth = 300;
  private static final int nAbsoluteButtonWidth = 150;
  private static final int nAbsoluteButtonHeight = 70;
  private static final int nVerticalSpace = 20;
  /**
   * Used to estimate line length: 300 / 6 = 50 characters per label line.
   */
  private static final int nPixelsPerChar = 6;  // Font 10
  
  public JTouchMonGUI()
  {
     super();
  }
  
  public void initialize(JTouchMonApp inTouchMonApp, boolean inFirstTimeCalibrate)
  {
    m_jTouchMon = inTouchMonApp;
    m_fFirstTimeCalibrate = inFirstTimeCalibrate;
	// The look and feel is set before any component is built, so every component uses it. Any
	// exception is passed to handleException, which ignores it, so the frame may show partly
	// built.
	try 
    {
		// Retrive the system look and feel.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		// Set the frame icon.
		setIconImage(new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("image/frameIcon.gif"))).getImage());
		
    	// Add these lines to make the JFrame be known by the way keboard.
    	this.setName("JTouchMonApp");
         
    	// Dispose the frame on close; the window listener then exits the application.
    	this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    	// Closing by the title bar keeps the "Do not remind me" choice, as the exit button does.
    	this.addWindowListener(new java.awt.event.WindowAdapter() {
    		// windowClosing runs before the frame is disposed. The setting is written before the
    		// windowClosed listener in JTouchMonApp exits the process.
    		public void windowClosing(java.awt.event.WindowEvent e){
    			// An unchecked box writes nothing, so a reminder setting already stored stays as
    			// it is.
    			if (m_fRemindCalibrate == false)
    				m_jTouchMon.TurnOffRemindCalibrate();
    		}});

    	// Add title.        
    	this.setTitle( "IBM 4820 Touch Screen Utility" );
		
		// Set the size of the frame.
    	this.setSize( nJFrameWidth, nJFrameHeight );
        this.setResizable(false);
		
        // Add 3 panels:
        // a. Top panel which contains description label.
        // b. Middle panel which contains description label and calibrate button and exit button.
        // c. Bottom panel which contains checkbox. 
        this.setContentPane( getJFrameContentPane() );
        
		// The frame becomes visible here, inside initialize, before the caller adds its own window
		// listener.
		this.setVisible(true);
        
    } 
    catch (Throwable exception) 
    {
        handleException(exception);
    }
  }
  
  /**
   * Return the JFrameContentPane property value.
   */
  private javax.swing.JPanel getJFrameContentPane()
  {
    // Each panel getter builds its panel once and returns the same instance afterwards, so
    // repeated calls share one panel. If building throws, the field may stay null or hold a partly
    // filled panel.
    if (jFrameContentPane == null) 
    {
      try 
      {
        jFrameContentPane = new JPanel();
        jFrameContentPane.setName("JFrameContentPane");
       
  		// Set to BoxLayout, vertical direction
    	jFrameContentPane.setLayout( new BoxLayout( jFrameContentPane, BoxLayout.Y_AXIS ) );                    

        // Add top panel & bottom panel to its container.
    	getJTopPane().setAlignmentX( CENTER_ALIGNMENT );
    	// The bottom panel contains the middle panel, so the middle and button panels are built
    	// through this call. The content pane holds top panel, spacer and bottom panel.
    	getJBottomPane().setAlignmentX( CENTER_ALIGNMENT );        
		jFrameContentPane.add( getJTopPane() );
        
        // Add some vertical spacing to separate the components in the frame  
        jFrameContentPane.add( Box.createRigidArea( new Dimension( 0, nVerticalSpace ) ) ); 
        
		jFrameContentPane.add( getJBottomPane() );

      } catch (Throwable exception) {
        handleException(exception);
      }
    }
    return jFrameContentPane;
  }

  /**
   * Return the JButtonPane property value.
   */
  private javax.swing.JPanel getJButtonPane()
  {
    if (jButtonPanel == null) 
    {
      try 
      {
		// Spacing in pixels placed before, between and after the two buttons.
		int nHorizontalSpace = 5;

        jButtonPanel = new JPanel();

        // Create calibrate button .
        JButton jCalibrateButton = new JButton();
		jCalibrateButton.setName("Calibrate Button");
		jCalibrateButton.setText("Calibrate");
        jCalibrateButton.setPreferredSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
		jCalibrateButton.setMinimumSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
		// The maximum is 10 px larger than the preferred size, so BoxLayout can grow the buttons
		// only slightly.
		jCalibrateButton.setMaximumSize( new Dimension( nAbsoluteButtonWidth + 10, nAbsoluteButtonHeight + 10 ) );
		jCalibrateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				// Calibrating leaves this window open. Only Exit or closing the window ends the
				// app.
				m_jTouchMon.CalibrateTouchScreen();
			}});
		
        // Create exit button .
        JButton jExitButton = new JButton();
        jExitButton.setName("Exit Button");
        jExitButton.setText("Exit");
        jExitButton.setPreferredSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
        jExitButton.setMinimumSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
		jExitButton.setMaximumSize( new Dimension( nAbsoluteButtonWidth + 10, nAbsoluteButtonHeight + 10 ) );
		jExitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				// Same rule as windowClosing: the "do not remind" choice is stored only when the
				// box is checked. It must be written before TerminateTouchMonApp, which never
				// returns.
				if (m_fRemindCalibrate == false)
				{
					m_jTouchMon.TurnOffRemindCalibrate();
				}
				m_jTouchMon.TerminateTouchMonApp();
			}});

		// Set to BoxLayout, horizontal direction
        jButtonPanel.setLayout( new BoxLayout( jButtonPanel, BoxLayout.X_AXIS ) );                    

        // Add button to its container.
        jCalibrateButton.setAlignmentY( Component.TOP_ALIGNMENT );
		jExitButton.setAlignmentY( Component.TOP_ALIGNMENT );

        jButtonPanel.add( Box.createRigidArea( new Dimension( nHorizontalSpace, 0 ) ) );
        jButtonPanel.add( jCalibrateButton );
        jButtonPanel.add( Box.createRigidArea( new Dimension( nHorizontalSpace, 0 ) ) );
        jButtonPanel.add( jExitButton );
        jButtonPanel.add( Box.createRigidArea( new Dimension( nHorizontalSpace, 0 ) ) );
      } 
      catch (Throwable exception) 
      {
        handleException(exception);
      }
    }
    return jButtonPanel;
  }

  /**
   * Return the JMiddlePane property value.
   */
  private javax.swing.JPanel getJMiddlePane()
  {
    if (jMiddlePanel == null) 
    {
      try 
      {
        String strFirstLine = new String();
        String strSecondLine = new String();
        String strTemp = new String();
		int nLastBlankDelimiter = -1;
        // 300 / 6 = 50. lastIndexOf(' ', 50) finds the last blank at or before index 50. Text
        // before it, including the blank, becomes line one; the rest becomes line two and is never
        // split again. If the only blank is at index 0, or there is none, the whole text goes on
        // line one.
        int nNumCharPerLine = nBorderInnerWidth/nPixelsPerChar;
        // Decide the text of the text fields
        if (m_fFirstTimeCalibrate == true)
        {
          // Text Field 1
          strTemp = new String("It is recommended that you calibrate the touchscreen after you install touch driver.");
        }
        else
        {
          // Text Field 1
          strTemp = new String("It is recommended that you calibrate the touchscreen for each video display settting.");
        }

        // Decide the number of text fields.      
        if ((nLastBlankDelimiter = strTemp.lastIndexOf(' ', nNumCharPerLine)) > 0)
        {
          // Found blank delimiter within text field width.
          strFirstLine = new String(strTemp.substring(0, nLastBlankDelimiter + 1));
          // If the blank is the last character, nothing remains, so line two stays empty.
          if (nLastBlankDelimiter + 1 <= strTemp.length() - 1)
            strSecondLine = new String(strTemp.substring(nLastBlankDelimiter + 1, strTemp.length()));
        }
        else
        {
        	strFirstLine = new String(strTemp);
        }
              
        jMiddlePanel = new JPanel();
        // Middle panel holds three components:
        // a. First label
        // b. Second label
        // c. Button panel = Exit button and Calibrate button.

		// Set to BoxLayout, vertical direction
        jMiddlePanel.setLayout( new BoxLayout( jMiddlePanel, BoxLayout.Y_AXIS ) );

        // Text field 1         
        JLabel jLabelFirstLine = new JLabel();
        jLabelFirstLine.setText(strFirstLine);

        // Text field 2         
        JLabel jLabelSecondLine = new JLabel();
        jLabelSecondLine.setText(strSecondLine);
        
		// Set alignment for components.
        jLabelFirstLine.setAlignmentX( CENTER_ALIGNMENT );
        // Centred, unlike the left-aligned top panel labels.
        jLabelSecondLine.setAlignmentX( CENTER_ALIGNMENT );
        getJButtonPane().setAlignmentX( CENTER_ALIGNMENT );

        // Add the components to container.
        jMiddlePanel.add( Box.createRigidArea( new Dimension( 0, nVerticalSpace ) ) );
      	jMiddlePanel.add( jLabelFirstLine );
	  	jMiddlePanel.add( jLabelSecondLine );
        jMiddlePanel.add( Box.createRigidArea( new Dimension( 0, nVerticalSpace ) ) );
        jMiddlePanel.add( getJButtonPane() );
        // The 1 px black border frames the message and the buttons as one group.
        jMiddlePanel.setBorder( BorderFactory.createLineBorder( Color.black, 1 ) );
      } 
      catch (Throwable exception) 
      {
        handleException(exception);
      }
    }
    return jMiddlePanel;
  }

  /**
   * Return the JBottomPane property value.
   */
  private javax.swing.JPanel getJBottomPane()
  {
    if (jBottomPanel == null) 
    {
      try 
      {
        // Check box 
        JCheckBox jCheckBoxOption = new JCheckBox("Do not remind me when display setting change");
		jCheckBoxOption.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e){
				// Only changes the in-memory flag. Both SELECTED and DESELECTED are handled, so
				// unchecking restores the default of reminding.
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					m_fRemindCalibrate = false;
				}
				else if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					m_fRemindCalibrate = true;
				}
			}});
			
        jBottomPanel = new JPanel();
		
        // Set layout to BoxLayout, vertical direction
        jBottomPanel.setLayout( new BoxLayout( jBottomPanel, BoxLayout.Y_AXIS ) );                    

       	// Add bottom panel components to its container.
        jCheckBoxOption.setAlignmentX( LEFT_ALIGNMENT );
        // Both children of the bottom panel use the same X alignment, so BoxLayout lines them up
        // on the left edge.
        getJMiddlePane().setAlignmentX( LEFT_ALIGNMENT );
		
        // Add middle panel to its container.
        jBottomPanel.add( getJMiddlePane() );
        jBottomPanel.add( Box.createRigidArea( new Dimension( 0, nVerticalSpace ) ) );
        jBottomPanel.add(jCheckBoxOption);        
      } 
      catch (Throwable exception) 
      {
        handleException(exception);
      }
    }
    return jBottomPanel;
  }

  /**
   * Return the JTopPane property value.
   */
  private javax.swing.JPanel getJTopPane()
  {
    if (jTopPanel == null) 
    {
      try 
      {
        int nLastBlankDelimiter = -1;
        int nNumCharPerLine = nBorderInnerWidth/nPixelsPerChar;
        String strFirstLine = new String();
        String strSecondLine = new String();
        String strTemp = new String(); 
        
        if (m_fFirstTimeCalibrate == true)
        {
          // Text field
          strTemp = new String("Welcome! IBM 4820 Touch Screen Utility has been installed on you computer.");
        }
        else
        {
          // Text field
          strTemp = new String("Screen resolution has been changed to :");
          strTemp = strTemp.concat(String.valueOf(screenSize.width)).concat("x").concat(String.valueOf(screenSize.height));        
        }
        // Example at 1024x768: the text "Screen resolution has been changed to :1024x768" is 47
        // characters long and its last blank is at index 37. Line one is "Screen resolution has
        // been changed to " and line two is ":1024x768".
        if ((nLastBlankDelimiter = strTemp.lastIndexOf(' ', nNumCharPerLine)) > 0) 
        {
          // Found blank delimiter within text field width.
          strFirstLine = new String(strTemp.substring(0, nLastBlankDelimiter + 1));
          if (nLastBlankDelimiter + 1 <= strTemp.length() - 1)
            strSecondLine = new String(strTemp.substring(nLastBlankDelimiter + 1, strTemp.length()));
        } 
        else 
        {
          strFirstLine = new String(strTemp);
          strSecondLine = new String();
        }
        
        jTopPanel = new JPanel();
        // Top panel holds label and description text.

        // Set to BoxLayout, vertical direction
        jTopPanel.setLayout( new BoxLayout( jTopPanel, BoxLayout.Y_AXIS ) );
        
        // Text field 1         
        JLabel jLabelFirstLine = new JLabel();
        jLabelFirstLine.setText(strFirstLine);

        // Text field 2         
        JLabel jLabelSecondLine = new JLabel();
        jLabelSecondLine.setText(strSecondLine);
        
		// Set alignment for components.
        jLabelFirstLine.setAlignmentX( LEFT_ALIGNMENT );
        jLabelSecondLine.setAlignmentX( LEFT_ALIGNMENT );

        // Add the components to container.
        jTopPanel.add( Box.createRigidArea( new Dimension( 0, nVerticalSpace ) ) );
      	jTopPanel.add( jLabelFirstLine );
	  	jTopPanel.add( jLabelSecondLine );
        jTopPanel.add( Box.createRigidArea( new Dimension( 0, nVerticalSpace ) ) );
      }
      catch (Throwable exception) 
      {
        handleException(exception);
      }
    }
    return jTopPanel;
  }
  
  // Exceptions during GUI construction are ignored.
  private void handleException(Throwable exception)
  {
  }
}
