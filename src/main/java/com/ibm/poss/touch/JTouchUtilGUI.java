/*
 * Builds the Swing window of a touch-screen utility, with three tabs (calibrate, touch-tone setup,
 * restore defaults) and a Close button, and forwards each user request to a JTouchUtilApp.
 * initialize must run first: it stores the app reference and then starts a chain of lazy getters
 * (content pane, GUI pane, tabbed pane, then the three pages), and the tone page reads the app's
 * current tone state while it is built. The m_fFrozen flag is shared by every button handler and
 * by the tab listener, so clicks are ignored while a request is in progress. The public PopUp
 * methods let the app report results through modal dialogs that ShowMessageDialog builds.
 */
package com.ibm.poss.touch;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The window is a JFrame and also acts as the ActionListener for the three tone radio buttons, so
 * actionPerformed below receives only their events.
 */
class JTouchUtilGUI extends JFrame implements ActionListener {

    /**
     * Each of these three strings is both the visible radio-button label and its action command,
     * and actionPerformed matches on the same constants, so editing a label also changes what is
     * matched.
     */
    private static final String strToneDisabled     = "Disable Touch Tone";
    private static final String strTouchDownTone    = "Enable Touch Down Tone";
    private static final String strLiftOffTone      = "Enable Lift Off Tone";

    /**
     * These three flags mirror the radio selection: after any radio event exactly one is true. The
     * tone-setting button reads them in the order disabled, touch-down, lift-off. The defaults
     * stand only until getSetTonePage copies the app's current state into them.
     */
    private boolean             m_fToneDisabled     = true;
    private boolean             m_fTouchDownTone    = false;
    private boolean             m_fLiftOffTone      = false;

    /**
     * While this is true, every button handler returns at once and the tab listener skips its
     * resync. Only SwitchToBusyState sets it and only BackToIdleState clears it.
     */
    private boolean             m_fFrozen           = false;    // Whether program is currently frozen by busy cursor

    /**
     * This is null until initialize stores the app. The page builders and every button handler
     * call it without a null check, so the GUI must not be built before initialize.
     */
    private JTouchUtilApp       m_jTouchUtil        = null;     // reference to JTouchUtil App

    private JPanel              jFrameContentPane   = null;
    private JPanel              jTouchUtilGUIPane   = null;

    private JPanel              jCalibrationPage    = null;
    private JPanel              jSetTonePage        = null;
    private JPanel              jRestoreDefaultsPage= null;

    private JTabbedPane         jTouchUtilTabbedPane1 = null;

    /**
     * These give the origin used for the tabbed pane's setBounds call.
     */
    private static final int    nStartXPos          = 2;
    private static final int    nStartYPos          = 2;

    private static final Dimension screenSize        = Toolkit.getDefaultToolkit().getScreenSize();
    /**
     * This frame size is applied in initialize, and setResizable(false) keeps it fixed.
     */
    private static final int    nJFrameHeight       = 440;
    private static final int    nJFrameWidth        = 640;
    private static final int    nJTabbedPaneWidth   = 512;
    private static final int    nJTabbedPaneHeight  = 330;
    private static final int    nJTabbedPaneInnerWidth  = 507;
    private static final int    nJTabbedPaneInnerHeight = 325;

    private static final int    nAbsoluteDialogWidth= 300;
    private static final int    nAbsoluteDialogHeight=150;

    /**
     * Every button here and in the dialogs gets this preferred and minimum size, with a maximum 10
     * pixels larger each way: 150x60 up to 160x70.
     */
    private static final int    nAbsoluteButtonWidth= 150;
    private static final int    nAbsoluteButtonHeight=60;

    private static final int    nPixelsPerChar      = 6;

    /**
     * The radio buttons are created in getSetTonePage and stay null until then, which is why the
     * tab listener tests them for null.
     */
    private JRadioButton        toneDisabledButton  = null;
    private JRadioButton        touchDownToneButton = null;
    private JRadioButton        liftOffToneButton   = null;

    /**
     * Constructor of JTouchUtilGUI
     */
    public JTouchUtilGUI( ) {
    }

    /**
     * BackToIdleState -
     * Turn off frozen flag, turn back app from busy mode to normal mode
     */
    public void BackToIdleState()
    {
        // clear frozen flag
        m_fFrozen = false;

        // remove busy cursor and restore default arrow cursor
        setCursor( Cursor.getDefaultCursor() );
    }

    /**
     * SwitchToBusyState -
     * Set frozen flag to true, set app to busy mode
     */
    public void SwitchToBusyState()
    {
        // set frozen flag to true
        m_fFrozen = true;

        // remove normal cursor and restore busy (wait) cursor
        setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    }

    /**
     * actionPerformed -
     * Respond according to user updates to tone options
     *
     * @param      e                    ActionEvent object
     */
    public void actionPerformed ( ActionEvent e )
    {
        // The action command is the string set through setActionCommand in getSetTonePage, which
        // is the same as the button label.
        String command = e.getActionCommand();

        // A command that matches none of the three constants leaves all flags unchanged.
        if ( command.equals( strToneDisabled ) )
        {
            // Setting one flag and clearing the other two keeps the flags as exclusive as the
            // ButtonGroup that holds the buttons.
            m_fToneDisabled     = true;
            m_fTouchDownTone    = false;
            m_fLiftOffTone      = false;
        }
        else if ( command.equals( strTouchDownTone ) )
        {
            m_fToneDisabled     = false;
            m_fTouchDownTone    = true;
            m_fLiftOffTone      = false;
        }
        else if ( command.equals( strLiftOffTone ) )
        {
            m_fToneDisabled     = false;
            m_fTouchDownTone    = false;
            m_fLiftOffTone      = true;
        }
    }

    /**
     * getTouchUtilTabbedPanel
     *
     * @return JTabbedPane - m_JTouchUtil GUI tabbed panel
     */
    private JTabbedPane getTouchUtilTabbedPanel() {
        // The tabbed pane is built once and cached. The field is assigned before the rest of the
        // setup, so if a later step throws, handleException discards the error and this partly
        // set-up pane is returned from now on.
        if ( jTouchUtilTabbedPane1 == null ) {
            try {
                jTouchUtilTabbedPane1 = new JTabbedPane();

                jTouchUtilTabbedPane1.setName("Touch Utility Tab Panel");

                // The bounds are 512x330 at (2,2).
                jTouchUtilTabbedPane1.setBounds( nStartXPos, nStartYPos, nJTabbedPaneWidth, nJTabbedPaneHeight );

                // This bold 16-point font applies to the tab titles.
                jTouchUtilTabbedPane1.setFont( new Font( "Dialog", Font.BOLD, 16 ) );

                // Inserting the tabs calls all three page getters, so every page (and the tone
                // page's read of the app) is built here. The tone page must stay at index 1,
                // because the change listener tests for that index.
                jTouchUtilTabbedPane1.insertTab( " Calibrate Touch Screen ", null, getCalibrationPage(), null, 0 );

                jTouchUtilTabbedPane1.insertTab( " Configure Touch Tone ", null, getSetTonePage(), null, 1 );

                jTouchUtilTabbedPane1.insertTab( " Reset Default ", null, getRestoreDefaultsPage(), null, 2 );

                // The listener fires on every tab selection change, including the first selection
                // made when the tabs are inserted.
                jTouchUtilTabbedPane1.addChangeListener(
                            new ChangeListener()
                            {
                                public void stateChanged( ChangeEvent e )
                                {
                                    // The resync runs only when the window is not busy, the tone
                                    // tab (index 1) is selected and the radio buttons exist, so
                                    // the first change during construction, before getSetTonePage
                                    // has run, is skipped.
                                    if(    !m_fFrozen
                                        && jTouchUtilTabbedPane1.getSelectedIndex() == 1
                                        && toneDisabledButton  != null
                                        && touchDownToneButton != null
                                        && liftOffToneButton   != null )
                                    {
                                        // Set the state when switch tabbed panel to Set Tone Page
                                        if( m_jTouchUtil.GetToneDisabled() )
                                            toneDisabledButton.setSelected(true);
                                        else if( m_jTouchUtil.GetToneEntryClick() )
                                            touchDownToneButton.setSelected(true);
                                        else if( m_jTouchUtil.GetToneExitClick() )
                                            liftOffToneButton.setSelected(true);

                                        // Copying the flags back from the buttons makes the
                                        // tone-setting button act on what the user sees. If the
                                        // app reported none of the three states, the previous
                                        // selection and flags are kept.
                                        m_fToneDisabled     = toneDisabledButton.isSelected();
                                        m_fTouchDownTone    = touchDownToneButton.isSelected();
                                        m_fLiftOffTone      = liftOffToneButton.isSelected();

                                        // revalidate marks the buttons for layout again after
                                        // their selection may have changed.
                                        toneDisabledButton.revalidate();
                                        touchDownToneButton.revalidate();
                                        liftOffToneButton.revalidate();
                                    }
                                }
                            }
                           );
            } catch (Throwable e) {
                // Errors are discarded, and the pane (possibly incomplete) is still returned.
                handleException(e);
            }
        }

        return jTouchUtilTabbedPane1;
    }

    /*
     *  getCalibrationPage()
     *
     * @return jCalibrationPage - Calibration GUI tab
     */
    private JPanel getCalibrationPage()
    {
        // The page is built once. If anything throws before jCalibrationPage is assigned further
        // down, the field stays null, null is returned, and a later call tries again.
        if ( jCalibrationPage == null ) {
            try
            {
                // This is the height in pixels of each vertical gap on this page.
                int iVerticleStrut = 15;

                String strToolTipText       = new String();
                String strToolTipTextRes1   = new String();

                // This is the character index from which a space is searched for, to break the
                // description into two label lines.
                int    iAppStringToMatch    = 84;

                String strAppText = new String( "Calibrate touch screen is to define the touch screen's active area and align it with the underlying video hardware." );

                // indexOf returns the first space at or after index 84, or -1. In this text,
                // "with" occupies indices 80 to 83, so the space found is at 84.
                int iSplitCharPos = strAppText.indexOf ( ' ', iAppStringToMatch );

                // With -1 (no space from index 84 on), the whole text goes on the first line and
                // the second label gets empty text.
                if ( iSplitCharPos > 0 )
                {
                    // The first line keeps the space. With the split at 84, it ends "...align it
                    // with " and is 85 characters long.
                    strToolTipText = strAppText.substring( 0, iSplitCharPos + 1 );

                    // The guard skips the second part when the space is the last character. Here
                    // the remainder is "the underlying video hardware.".
                    if ( iSplitCharPos + 1 <= strAppText.length() - 1 )
                    {
                        strToolTipTextRes1 = strAppText.substring( iSplitCharPos + 1, strAppText.length() );
                    }

                } else
                {
                    strToolTipText = strAppText;
                }

                // Calibrate touch screen description
                JPanel  jCalibrationPagePane    = new JPanel();

                // The Y_AXIS BoxLayout stacks the gap and the two description lines vertically.
                // Left alignment on each label keeps them flush with each other.
                jCalibrationPagePane.setLayout( new BoxLayout( jCalibrationPagePane, BoxLayout.Y_AXIS ) );

                JLabel  jToolTipLabel       =   new JLabel();
                jToolTipLabel.setText( strToolTipText );
                JLabel  jToolTipLabelRes1   =   new JLabel();
                jToolTipLabelRes1.setText( strToolTipTextRes1 );

                jToolTipLabel.setAlignmentX(jCalibrationPagePane.LEFT_ALIGNMENT);
                jToolTipLabelRes1.setAlignmentX(jCalibrationPagePane.LEFT_ALIGNMENT);

                // Each rigid area is a fixed 15-pixel vertical gap.
                jCalibrationPagePane.add( Box.createRigidArea( new Dimension( 0, iVerticleStrut ) ) );

                jCalibrationPagePane.add( jToolTipLabel );
                jCalibrationPagePane.add( jToolTipLabelRes1 );

                // Calibration instruction
                JPanel jInstructionPane   =   new JPanel();

                // The instruction column is stacked vertically, with a 15-pixel gap before,
                // between and after the four lines.
                jInstructionPane.setLayout( new BoxLayout( jInstructionPane, BoxLayout.Y_AXIS ) );

                JLabel    jCalibrationInstructionLabel    = new JLabel();
                jCalibrationInstructionLabel.setText( "Please calibrate touch screen :" );

                JLabel    jCalibrationInstructionLabel1   = new JLabel();
                jCalibrationInstructionLabel1.setText( "> after you install touch driver" );

                JLabel    jCalibrationInstructionLabel2   = new JLabel();
                jCalibrationInstructionLabel2.setText( "> after you change screen resolution" );

                JLabel    jCalibrationInstructionLabel3   = new JLabel();
                jCalibrationInstructionLabel3.setText( "> if touch pointer does not follow finger movement" );

                jCalibrationInstructionLabel.setAlignmentX(jInstructionPane.LEFT_ALIGNMENT);
                jCalibrationInstructionLabel1.setAlignmentX(jInstructionPane.LEFT_ALIGNMENT);
                jCalibrationInstructionLabel2.setAlignmentX(jInstructionPane.LEFT_ALIGNMENT);
                jCalibrationInstructionLabel3.setAlignmentX(jInstructionPane.LEFT_ALIGNMENT);

                jInstructionPane.add( Box.createRigidArea( new Dimension( 0, iVerticleStrut ) ) );

                jInstructionPane.add( jCalibrationInstructionLabel );

                jInstructionPane.add( Box.createRigidArea( new Dimension( 0, iVerticleStrut ) ) );

                jInstructionPane.add( jCalibrationInstructionLabel1 );

                jInstructionPane.add( Box.createRigidArea( new Dimension( 0, iVerticleStrut ) ) );

                jInstructionPane.add( jCalibrationInstructionLabel2 );

                jInstructionPane.add( Box.createRigidArea( new Dimension( 0, iVerticleStrut ) ) );
                
                jInstructionPane.add( jCalibrationInstructionLabel3 );

                jInstructionPane.add( Box.createRigidArea( new Dimension( 0, iVerticleStrut ) ) );

                // image, calibrate button
                JPanel jCalibrateImageButtonPane    = new JPanel();

                // An X_AXIS row places the image, a 100-pixel gap and the instruction column side
                // by side.
                jCalibrateImageButtonPane.setLayout( new BoxLayout( jCalibrateImageButtonPane, BoxLayout.X_AXIS ) );

                JLabel  jImage              = new JLabel();
                // The image is looked up with Class.getResource, relative to this class's package.
                jImage.setIcon( new ImageIcon( getClass().getResource("image/TouchScreen4820.gif" ) ) );

                jCalibrateImageButtonPane.setAlignmentY( 0.5f );

                jCalibrateImageButtonPane.add( jImage );

                jCalibrateImageButtonPane.add( Box.createRigidArea( new Dimension( 100, 0 ) ) );

                jCalibrateImageButtonPane.add( jInstructionPane );

                // This area has zero width, so in the horizontal row it adds height but no
                // horizontal space.
                jCalibrateImageButtonPane.add( Box.createRigidArea( new Dimension( 0, iVerticleStrut ) ) );

                JButton     jStartButton    = new JButton();
            
                jStartButton.setName("Calibrate Button");
                jStartButton.setText("Start calibrate");
                // BoxLayout honors these sizes, so the button stays between 150x60 and 160x70
                // however wide the page is.
                jStartButton.setPreferredSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
                jStartButton.setMinimumSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
                jStartButton.setMaximumSize( new Dimension( nAbsoluteButtonWidth + 10, nAbsoluteButtonHeight + 10 ) );

                jStartButton.addActionListener(
                            new ActionListener()
                            {
                                public void actionPerformed (ActionEvent e)
                                {
                                    // Clicks are ignored while busy.
                                    if( !m_fFrozen )
                                    {
                                        // Busy mode is entered before calling the app, so a second
                                        // click during calibration is ignored. This handler never
                                        // calls BackToIdleState, so every button stays inert until
                                        // something calls it.
                                        SwitchToBusyState(); // change to busy mode

                                        m_jTouchUtil.CalibrateTouchScreen();
                                    }
                                }
                            }
                           );

                // create a JPanel to carry description content and calibration button
                jCalibrationPage = new JPanel();

                jCalibrationPage.setName("CalibrationPage");

                // The tooltip shows when hovering over the page area.
                jCalibrationPage.setToolTipText( "Perform 2-Point Touch Screen Calibration" );

                jCalibrationPage.setLayout( new BoxLayout( jCalibrationPage, BoxLayout.Y_AXIS ) );

                // An X alignment of 0.5 centers each child in the vertical box of the page.
                jCalibrationPagePane.setAlignmentX(0.5f);
                jCalibrateImageButtonPane.setAlignmentX(0.5f);
                jStartButton.setAlignmentX(0.5f);

                // The page stacks, from top to bottom: a gap, the description, a gap, the image
                // with instructions, a gap, and the Start button.
                jCalibrationPage.add( Box.createRigidArea( new Dimension( 0, iVerticleStrut ) ) );

                jCalibrationPage.add( jCalibrationPagePane );

                jCalibrationPage.add( Box.createRigidArea( new Dimension( 0, iVerticleStrut ) ) );

                jCalibrationPage.add( jCalibrateImageButtonPane );

                jCalibrationPage.add( Box.createRigidArea( new Dimension( 0, iVerticleStrut ) ) );

                jCalibrationPage.add( jStartButton );

            } catch (Throwable e) {
                handleException(e);
            }
        }
        return jCalibrationPage;
    }

    /**
     * getJFrameContentPane -
     *
     * @return jFrameContentPane
     */
    private JPanel getJFrameContentPane()
    {
        // The content pane is built once. BorderLayout.CENTER makes the GUI pane fill the frame.
        if ( jFrameContentPane == null )
        {
            try
            {
                jFrameContentPane = new JPanel();

                jFrameContentPane.setName("JFrameContentPane");

                jFrameContentPane.setLayout( new BorderLayout() );

                jFrameContentPane.add( getJTouchUtilGUIPane() , BorderLayout.CENTER );

            } catch (Throwable e)
            {
                // Errors are ignored, and the pane (possibly null or empty) is still returned.
                handleException(e);
            }
        }

        return jFrameContentPane;
    }

    /**
     * getRestoreDefaultsPage -
     *
     * @return jRestoreDefaultsPage
     */
    private JPanel getRestoreDefaultsPage()
    {
        // The build is lazy, as on the calibration page: if a step throws before
        // jRestoreDefaultsPage is assigned, null is returned and a later call rebuilds.
        if ( jRestoreDefaultsPage == null ) {
            try
            {

                // This page uses a 5-pixel gap, smaller than the 15 used on the calibration page.
                int iVerticleStrut = 5;

                JLabel      jImageLabel                 = null;

                String strToolTipText       = new String( "Reset touch screen active area to default settings and reset touch tone to disabled state." );
                String strToolTipTextRes1   = new String();

                String strWarningText       = new String( "Please DO NOT touch the screen when restoring to default settings is in progress." );

                // The same 84-index split is used. This 90-character text has its last space at
                // index 83 ("disabled" runs from 75 to 82), so indexOf returns -1.
                int    iAppStringToMatch    = 84;

                String strAppText = strToolTipText;
                int iSplitCharPos = strAppText.indexOf ( ' ', iAppStringToMatch );

                // With -1 the else branch keeps the full sentence on the first label, and the
                // second label stays empty.
                if ( iSplitCharPos > 0 )
                {
                    strToolTipText = strAppText.substring( 0, iSplitCharPos + 1 );

                    if ( iSplitCharPos + 1 <= strAppText.length() - 1 )
                    {
                        strToolTipTextRes1 = strAppText.substring( iSplitCharPos + 1, strAppText.length() );
                    }

                } else
                {
                    strToolTipText = strAppText;
                }

                // Restore default description
                JPanel  jRestoreDefaultsPagePane    = new JPanel();
                // The description lines are stacked vertically and left-aligned, with no leading
                // gap.
                jRestoreDefaultsPagePane.setLayout( new BoxLayout( jRestoreDefaultsPagePane, BoxLayout.Y_AXIS ) );

                JLabel  jToolTipLabel       =   new JLabel();
                jToolTipLabel.setText( strToolTipText );

                JLabel  jToolTipLabelRes1   =   new JLabel();
                jToolTipLabelRes1.setText( strToolTipTextRes1 );

                jToolTipLabel.setAlignmentX(jRestoreDefaultsPagePane.LEFT_ALIGNMENT);
                jToolTipLabelRes1.setAlignmentX(jRestoreDefaultsPagePane.LEFT_ALIGNMENT);

                jRestoreDefaultsPagePane.add( jToolTipLabel );
                jRestoreDefaultsPagePane.add( jToolTipLabelRes1 );

                // image, restore default button
        
                jImageLabel = new JLabel();
                                
                // The icon is loaded relative to this class's package. It is centered together
                // with the other children further down.
                jImageLabel.setIcon(new ImageIcon( getClass().getResource("image/4820Touch.gif" ) ) );

                JButton     jRestoreDefaultsButton  = new JButton();
            
                jRestoreDefaultsButton.setName("JRestoreButton");
                jRestoreDefaultsButton.setText("Start restore defaults ");
                jRestoreDefaultsButton.setPreferredSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
                jRestoreDefaultsButton.setMinimumSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
                // The button is clamped between 150x60 and 160x70, like every other button.
                jRestoreDefaultsButton.setMaximumSize( new Dimension( nAbsoluteButtonWidth + 10, nAbsoluteButtonHeight + 10 ) );

                jRestoreDefaultsButton.addActionListener(
                            new ActionListener()
                            {
                                public void actionPerformed (ActionEvent e)
                                {
                                    // Clicks are ignored while busy.
                                    if( !m_fFrozen )
                                    {
                                        // Busy is set before ResetTouchScreen, and idle is not
                                        // restored here. The PopUpRestoreDefault methods exist so
                                        // that the app can report the outcome.
                                        SwitchToBusyState(); // change to busy mode

                                        m_jTouchUtil.ResetTouchScreen();
                                    }
                                }
                            }
                           );

                JLabel      jRestoreDefaultsWarningLabel     =   new JLabel();
                // The warning line is a single label, centered below the image.
                jRestoreDefaultsWarningLabel.setText( strWarningText );

                jRestoreDefaultsPage = new JPanel();

                jRestoreDefaultsPage.setName("JRestoreDefaultsPage");

                jRestoreDefaultsPage.setToolTipText( "Restore touch screen to default settings" );

                // The page stacks the description, a 5-pixel gap, the image, the warning and the
                // button. Only the first pair is separated by a gap.
                jRestoreDefaultsPage.setLayout( new BoxLayout( jRestoreDefaultsPage, BoxLayout.Y_AXIS ) );

                jRestoreDefaultsPagePane.setAlignmentX(0.5f);
                jImageLabel.setAlignmentX(0.5f);
                jRestoreDefaultsWarningLabel.setAlignmentX(0.5f);
                jRestoreDefaultsButton.setAlignmentX(0.5f);

                jRestoreDefaultsPage.add( jRestoreDefaultsPagePane );

                jRestoreDefaultsPage.add( Box.createRigidArea( new Dimension( 0, iVerticleStrut ) ) );

                jRestoreDefaultsPage.add( jImageLabel );            

                jRestoreDefaultsPage.add( jRestoreDefaultsWarningLabel );            

                jRestoreDefaultsPage.add( jRestoreDefaultsButton );            

            } catch (Throwable e) {
                handleException(e);
            }
        }
        return jRestoreDefaultsPage;
    }

    /**
     * getJTouchUtilGUIPane -
     *
     * @return JPanel - m_JTouchUtil GUI panel
     */
    private JPanel getJTouchUtilGUIPane() {
        // The outer pane is built once. It holds the tabs above a Close button, both centered.
        if ( jTouchUtilGUIPane == null ) {
            try {

                JButton     jCloseButton    = new JButton();

                jCloseButton.setName("JCloseButton");

                jCloseButton.setText("Close");
                jCloseButton.setPreferredSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
                jCloseButton.setMinimumSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
                jCloseButton.setMaximumSize( new Dimension( nAbsoluteButtonWidth + 10, nAbsoluteButtonHeight + 10 ) );

                jCloseButton.addActionListener(
                            new ActionListener()
                            {
                                public void actionPerformed (ActionEvent e)
                                {
                                    // Clicks are ignored while busy.
                                    if( !m_fFrozen )
                                    {
                                        // Busy is entered before TerminateApp and never cleared on
                                        // this path. Closing the window with its title-bar control
                                        // instead only disposes the frame (see initialize) and
                                        // does not call TerminateApp.
                                        SwitchToBusyState(); // change to busy mode

                                        m_jTouchUtil.TerminateApp();
                                    }
                                }
                            }
                           );

                jTouchUtilGUIPane  = new JPanel();

                jTouchUtilGUIPane.setName("JTouchUtilGUIPane");

                jTouchUtilGUIPane.setLayout( new BoxLayout( jTouchUtilGUIPane, BoxLayout.Y_AXIS ) );

                // getTouchUtilTabbedPanel returns the cached instance on its second call, so the
                // pane aligned here is the same one added below.
                getTouchUtilTabbedPanel().setAlignmentX(0.5f);
                jCloseButton.setAlignmentX(0.5f);

                jTouchUtilGUIPane.add( getTouchUtilTabbedPanel() );

                // The Close button sits directly under the tabs with no gap.
                jTouchUtilGUIPane.add( jCloseButton );

            } catch (Throwable e) {
                handleException(e);
            }
        }
        return jTouchUtilGUIPane;
    }

    /**
     * getSetTonePage()
     *
     * @return jSetTonePage
     */
    private JPanel getSetTonePage() {
        // The page is built once. It also creates the radio buttons, which the tab listener and
        // actionPerformed depend on.
        if ( jSetTonePage == null ) {
            try {

                // This is the gap in pixels used between the radio buttons and around the page's
                // sections.
                int iVertVoiceMessageSpacing = 17;

                String strToolTipText       = new String("Touch tone is configurable. However, only one touch tone  is supported at any given time (i.e. at touchdown, at liftoff or it can be disabled).");
                // The second part starts as a single space rather than empty, so without a split
                // the second label shows one blank.
                String strToolTipTextRes1   = new String( " " );

                int    iAppStringToMatch = 84;

                String strAppText = strToolTipText;
                // Counting the double space after "tone", "time" occupies indices 84 to 87, so the
                // first space at or after 84 is at 88. The first line ends "...given time " and
                // the second starts "(i.e. at touchdown".
                int iSplitCharPos = strAppText.indexOf ( ' ', iAppStringToMatch );

                // Split the text at the first space found from the match position
                if ( iSplitCharPos > 0 )
                {
                    //split string into two parts according to iSplitCharPos
                    strToolTipText = strAppText.substring( 0, iSplitCharPos + 1 );

                    // The guard prevents a substring starting past the end when the found space is
                    // the final character.
                    if ( iSplitCharPos + 1 <= strAppText.length() - 1 )
                    {
                        //Assign string content after the space character iSplitCharPos to strToolTipTextRes1
                        strToolTipTextRes1 = strAppText.substring( iSplitCharPos + 1, strAppText.length() );
                    }

                } else
                {
                    // Not applicable
                    // Assign back with unchanged value
                    strToolTipText = strAppText;
                }

                JPanel      jToneMessagePane        = new JPanel();

                ImageIcon   jSetToneImageIcon       = new ImageIcon( getClass().getResource("image/ToneSetPicture.gif" ) );

                JLabel      jImageLabel             = new JLabel( jSetToneImageIcon );
                JLabel      jTONEMessageLabel       = new JLabel( strToolTipText );
                JLabel      jTONEMessageLabelRes1   = new JLabel( strToolTipTextRes1 );
        
                JPanel      jToneMessageWarningPane = new JPanel();

                //
                // we create a sub panel to hold the rows of message text
                //
                jToneMessagePane.setLayout( new BoxLayout( jToneMessagePane, BoxLayout.Y_AXIS ) );

                // Both text lines are left-aligned within their column.
                jTONEMessageLabel.setAlignmentX( jToneMessagePane.LEFT_ALIGNMENT );
                jTONEMessageLabelRes1.setAlignmentX( jToneMessagePane.LEFT_ALIGNMENT );

                jToneMessagePane.add( jTONEMessageLabel );
                jToneMessagePane.add( jTONEMessageLabelRes1 );
        
                // An X_AXIS row puts the image and the text column side by side.
                jToneMessageWarningPane.setLayout( new BoxLayout( jToneMessageWarningPane, BoxLayout.X_AXIS ) );

                // A Y alignment of 0 top-aligns the image and the text column in the row.
                jImageLabel.setAlignmentY( 0.0f );

                jToneMessagePane.setAlignmentY( 0.0f );

                jToneMessageWarningPane.add( jImageLabel );

                // This 10x0 area goes into the text column, below the two labels, not between the
                // image and the text.
                jToneMessagePane.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );

                jToneMessageWarningPane.add( jToneMessagePane );

                // The label and the action command are the same constant, which is what
                // actionPerformed compares against.
                toneDisabledButton  = new JRadioButton( strToneDisabled );
                toneDisabledButton.setActionCommand( strToneDisabled );

                touchDownToneButton = new JRadioButton( strTouchDownTone );
                touchDownToneButton.setActionCommand( strTouchDownTone );

                liftOffToneButton   = new JRadioButton( strLiftOffTone  );
                liftOffToneButton.setActionCommand( strLiftOffTone );

                // Set current tone state
                if( m_jTouchUtil.GetToneDisabled() )
                    toneDisabledButton.setSelected(true);
                else if( m_jTouchUtil.GetToneEntryClick() )
                    touchDownToneButton.setSelected(true);
                else if( m_jTouchUtil.GetToneExitClick() )
                    liftOffToneButton.setSelected(true);

                // The flags are synced from the buttons after the preselection above. If the app
                // reports none of the three states, no button is selected, all flags are false,
                // and the tone-setting button then just toggles busy and idle without calling the
                // app or showing a dialog.
                m_fToneDisabled     = toneDisabledButton.isSelected();
                m_fTouchDownTone    = touchDownToneButton.isSelected();
                m_fLiftOffTone      = liftOffToneButton.isSelected();

                // The ButtonGroup makes selecting one radio button deselect the others. Only one
                // was preselected above, so grouping after selection causes no conflict.
                ButtonGroup radioButtonGroup = new ButtonGroup();

                radioButtonGroup.add( toneDisabledButton );
                radioButtonGroup.add( touchDownToneButton );
                radioButtonGroup.add( liftOffToneButton );

                // Registering the frame routes each radio click to actionPerformed, which updates
                // the three flags.
                toneDisabledButton.addActionListener ( this );
                touchDownToneButton.addActionListener ( this );                
                liftOffToneButton.addActionListener ( this );

                JPanel  jToneRBoptionsPane   =   new JPanel();

                // The options are stacked vertically and left-aligned, with a 17-pixel gap after
                // each.
                jToneRBoptionsPane.setLayout( new BoxLayout( jToneRBoptionsPane, BoxLayout.Y_AXIS ) );

                toneDisabledButton.setAlignmentX( jToneRBoptionsPane.LEFT_ALIGNMENT );
                touchDownToneButton.setAlignmentX( jToneRBoptionsPane.LEFT_ALIGNMENT );
                liftOffToneButton.setAlignmentX( jToneRBoptionsPane.LEFT_ALIGNMENT );

                jToneRBoptionsPane.add( toneDisabledButton );
                jToneRBoptionsPane.add( Box.createRigidArea( new Dimension( 0, iVertVoiceMessageSpacing ) ) );
                jToneRBoptionsPane.add( touchDownToneButton );
                jToneRBoptionsPane.add( Box.createRigidArea( new Dimension( 0, iVertVoiceMessageSpacing ) ) );
                jToneRBoptionsPane.add( liftOffToneButton  );
                jToneRBoptionsPane.add( Box.createRigidArea( new Dimension( 0, iVertVoiceMessageSpacing ) ) );

                JButton     jToneSettingButton  = new JButton();
            
                jToneSettingButton.setName("JToneSettingButton");
                jToneSettingButton.setText("Start configure tone");
                jToneSettingButton.setPreferredSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
                jToneSettingButton.setMinimumSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
                // The button is clamped between 150x60 and 160x70, like every other button.
                jToneSettingButton.setMaximumSize( new Dimension( nAbsoluteButtonWidth + 10, nAbsoluteButtonHeight + 10 ) );

                jToneSettingButton.addActionListener(
                            new ActionListener()
                            {
                                public void actionPerformed (ActionEvent e)
                                {
                                    // Clicks are ignored while busy.
                                    if( !m_fFrozen )
                                    {
                                        // This handler runs start to finish on the event thread:
                                        // busy, the app's setter, a modal result dialog that
                                        // blocks until OK, then idle. The wait cursor therefore
                                        // stays on the frame while the dialog is open.
                                        SwitchToBusyState(); // change to busy mode

                                        // The flags are tested in order, and only the first true
                                        // one is applied, so at most one setter is called per
                                        // click.
                                        if( m_fToneDisabled == true )
                                        {
                                            // Each setter returns a boolean, and true chooses the
                                            // success dialog over the failure dialog.
                                            if( m_jTouchUtil.SetToneDisabled() )
                                                PopUpSetToneSuccessMsg();
                                            else
                                                PopUpSetToneFailedlErrorMsg();
                                        }
                                        else if( m_fTouchDownTone == true )
                                        {
                                            if( m_jTouchUtil.SetToneEntryClick() )
                                                PopUpSetToneSuccessMsg();
                                            else
                                                PopUpSetToneFailedlErrorMsg();
                                        }
                                        else if( m_fLiftOffTone == true )
                                        {
                                            if( m_jTouchUtil.SetToneExitClick() )
                                                PopUpSetToneSuccessMsg();
                                            else
                                                PopUpSetToneFailedlErrorMsg();
                                        }

                                        // Unlike the calibrate, restore and Close handlers, this
                                        // one restores idle itself, so the window becomes usable
                                        // again once the dialog is dismissed.
                                        BackToIdleState(); // change back to normal mode
                                    }
                                }
                            }
                           );

                // Create a JPanel to hold touch tone description and options
                jSetTonePage = new JPanel();

                jSetTonePage.setName("SetTonePage");

                jSetTonePage.setToolTipText( "Configure touch tone" );

                // The page stacks, from top to bottom: a gap, the image with text, the radio
                // options, a gap, the button, and a final gap.
                jSetTonePage.setLayout( new BoxLayout( jSetTonePage, BoxLayout.Y_AXIS ) );

                jToneMessageWarningPane.setAlignmentX(0.5f);
                jToneRBoptionsPane.setAlignmentX(0.5f);
                jToneSettingButton.setAlignmentX(0.5f);

                jSetTonePage.add( Box.createRigidArea( new Dimension( 0, iVertVoiceMessageSpacing ) ) );

                jSetTonePage.add( jToneMessageWarningPane );

                jSetTonePage.add( jToneRBoptionsPane );

                jSetTonePage.add( Box.createRigidArea( new Dimension( 0, iVertVoiceMessageSpacing ) ) );

                jSetTonePage.add( jToneSettingButton );

                jSetTonePage.add( Box.createRigidArea( new Dimension( 0, iVertVoiceMessageSpacing ) ) );


            } catch (Throwable e) {
                // Errors are discarded. jSetTonePage may then still be null, and the radio button
                // fields may already be set.
                handleException(e);
            }
        }
        return jSetTonePage;
    }

    /**
     * handleException - exceptions are silently ignored
     *
     * @param      exception            exception
     */
    private void handleException(Throwable exception) {
    }

    /**
     * initialize -
     */
    public void initialize ( JTouchUtilApp JTouchUtil ) {
        // The reference is stored before anything is built, because the page getters reached
        // through setContentPane call the app.
        m_jTouchUtil = JTouchUtil;

        try {

            // The system look and feel is set before the content is created, so the lazily built
            // components pick it up.
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
            
            // The frame icon is loaded relative to this class's package.
            setIconImage( new ImageIcon(getClass().getResource("image/frameIcon.gif")).getImage());

            setName( "JTouchUtilGUI" );

            // DISPOSE_ON_CLOSE only disposes this frame. It does not go through the Close button's
            // TerminateApp call.
            setDefaultCloseOperation( DISPOSE_ON_CLOSE );

            setTitle( "IBM 4820 Touch Screen Utility" );

            // setSize gives a fixed 640x440 window, and the next line stops the user resizing it.
            setSize( nJFrameWidth, nJFrameHeight );
            
            setResizable ( false );
            
            // This call triggers the whole lazy build chain: content pane, GUI pane, tabbed pane,
            // then all three pages.
            setContentPane(getJFrameContentPane());

            // The frame is shown only after its content is in place.
            setVisible( true );
        } catch ( Throwable e ) {
            // A throw at any step skips the remaining ones, including setVisible, and is
            // discarded.
            handleException( e );
        }
    }

    /**
     * Each PopUp method shows a modal dialog through ShowMessageDialog and returns only after the
     * user presses OK or closes it.
     */
    public void PopUpRestoreDefaultFailedlErrMsg()
    {
        ShowMessageDialog( 
                new String( "Error: Failed to restore touch screen to default settings\n"  ),
                new String( "Restore Default Settings" ) 
                         );    
    }

    public void PopUpRestoreDefaultSuccessMsg()
    {
        ShowMessageDialog( 
                new String( "Successfully restore touch screen to default settings\n"  ),
                new String( "Restore Default Settings" ) 
                         );    
    }


    /**
     * The native-mode, close-device and reset-tone errors all use the "Restore Default Settings"
     * title, like the restore results.
     */
    public void PopUpNativeErrMsg()
    {
        ShowMessageDialog( 
            new String ( 
                "System error: Failed to switch to native mode.\n"
                       ),
            new String( "Restore Default Settings" ) 
                         );
    }

    public void PopUpNativeExitErrMsg()
    {
        ShowMessageDialog( 
            new String ( 
                "System error: Failed to switch back from native to normal mode.\n"
                       ),
            new String( "Restore Default Settings" )
                         );
    }

    public void PopUpCloseTouchErrMsg()
    {
        ShowMessageDialog( 
            new String ( 
                "System error: Failed to close touch device\n"
                       ),
            new String( "Restore Default Settings" )
                         );
    }

    public void PopUpResetToneErrMsg()
    {
        ShowMessageDialog( 
            new String ( 
                "Error: Failed to reset tone to default (tone disabled mode)\n"
                       ),
            new String( "Restore Default Settings" )
                         );
    }

    /**
     * This message is 38 characters including the trailing newline, so its dialog is 8*38+50 = 354
     * pixels wide.
     */
    public void PopUpSetToneFailedlErrorMsg()
    {
        ShowMessageDialog( 
            new String ( 
                "Error: Failed to configure touch tone\n"
                       ),
            new String ( "Configure Touch Tone" )
                         );
    }

    /**
     * This is shown by the tone-setting button when the app's setter returns true.
     */
    public void PopUpSetToneSuccessMsg()
    {
        ShowMessageDialog( 
            new String ( 
                "Successfully configure touch tone!\n"
                       ),
            new String ( "Configure Touch Tone" )
                         );
    }

    /**
     * ShowMessageDialog
     *
     * @param      strMsg               message to be displayed
     *             strTitle             message title
     */
    private void ShowMessageDialog( final String strMsg, String strTitle )
    {
        // The dialog is owned by the frame and modal, so setVisible(true) at the end blocks the
        // caller until the dialog is disposed.
        final JDialog validateDialog = new JDialog( this, strTitle, true );

        Container pane = new JPanel();

        // The dialog stacks a 10-pixel gap, the centered message, a 40-pixel gap and the centered
        // OK button.
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

        JComponent label = new JLabel( strMsg );

        label.setAlignmentX(0.5f);

        // The OK button has the same size limits as the main buttons: 150x60 up to 160x70.
        JButton btn = new JButton("  OK  ");

        btn.setPreferredSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
        btn.setMinimumSize( new Dimension( nAbsoluteButtonWidth, nAbsoluteButtonHeight ) );
        btn.setMaximumSize( new Dimension( nAbsoluteButtonWidth + 10, nAbsoluteButtonHeight + 10 ) );

        btn.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    // Disposing the dialog closes it and lets the blocked setVisible call return.
                    validateDialog.dispose();
                }
            }
                             );

        btn.setAlignmentX(0.5f);

        pane.add( Box.createRigidArea( new Dimension(0, 10) ) );

        pane.add( label );

        pane.add( Box.createRigidArea( new Dimension(0, 40) ) );

        pane.add( btn );

        validateDialog.setContentPane ( pane );

        // pack lays out the dialog, but the following setSize replaces the packed size. The width
        // is 8 pixels per character of the message (the trailing newline included) plus 50, and
        // the height is fixed at nAbsoluteDialogHeight (150).
        validateDialog.pack();

        // Set dialog width and height accorrding to message length and buttons' size
        validateDialog.setSize ( ( 8 * strMsg.length() ) + 50, nAbsoluteDialogHeight );

        // Positioning happens after the final size is set, so the dialog is centered over the
        // frame at that size.
        validateDialog.setLocationRelativeTo(this);

        // Because the dialog is modal, this call blocks until OK disposes it or the user closes
        // the dialog.
        validateDialog.setVisible( true );
    }

}
