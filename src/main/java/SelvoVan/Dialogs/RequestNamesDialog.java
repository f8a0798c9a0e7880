package SelvoVan.Dialogs;

import Base.CustomComponents.CustomJTextField;
import Base.CustomComponents.CustomJTextFieldEditor;
import Base.CustomComponents.CustomRowEditorModel;
import Base.CustomComponents.CustomTableModel;
import Base.CustomComponents.CustomTableMultiRenderer;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

/**
 * <h1>The RequestNamesDialog class.</h1>
 * <p>
 * The <b>RequestNamesDialog</b> class asks the user for a name for each file to download.
 */
public class RequestNamesDialog extends JDialog implements ActionListener
{
    // Common
    private JButton okButton;           //!< The Ok button.
    private JButton cancelButton;       //!< The Cancel button.
    // Configuration table
    private CustomTableMultiRenderer table;          //!< Table for entering the names of the files.
    // Automatic import
    private Vector<MemoryFile> filesToDownload; //! Files to Download
    private Vector<String> notAllowedNames;
    // Configuration
    private String deviceType;        //!< The device type shown in the table header.
    private boolean cancelled;        //!< Set to true if the dialog was cancelled.
    // Constants
    public static final int DEFAULT_WIDTH  = 600; //!< The default width of the dialog.
    public static final int DEFAULT_HEIGHT = 250; //!< The default height of the dialog.


    /**
     * The constructor of the RequestNamesDialog class.
     * @param parent The parent window.
     * @param files The files to download.
     * @param notAllowedNames The names that cannot be used.
     * @param deviceType The device type.
     */
    public RequestNamesDialog (Window parent, Vector<MemoryFile> files, Vector<String> notAllowedNames, String deviceType)
    {
        // A non-null parent must be a JDialog, since its title is read through a cast below.
        super (parent);
        //
        this.setDefaultCloseOperation (javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setModal (true);
        String title = (parent == null) ? "???" : ((JDialog)parent).getTitle ();
        this.setTitle (title + " - " + Language.get ("IDS_20028"));
        //
        filesToDownload = new Vector<MemoryFile>();
        if (files != null)
        {
          for (MemoryFile currentFile : files)
          {
            // References are copied into a new vector, but the MemoryFile objects are the
            // caller's, and OK writes the chosen names into them.
            filesToDownload.add (currentFile);
          }
        }
        this.deviceType = (deviceType == null) ? "" : deviceType;
        this.notAllowedNames = new Vector<String>();
        if (notAllowedNames != null)
        {
          for (String currentString : notAllowedNames)
          {
            this.notAllowedNames.add (currentString);
          }
          // Sorted so isValidForm can use binarySearch. With a null list the vector stays empty
          // and no name is refused.
          Collections.sort (this.notAllowedNames);
        }
        this.cancelled = false;
        //
        initComponents ();
        //
        doPanels ();
        //
        pack ();
        // Center this window on the screen by default
        Dimension size = Toolkit.getDefaultToolkit ().getScreenSize ();
        // Replaces the packed size with a fixed 600 x 250, centred; on a 1920 x 1080 screen it
        // sits at (660, 415).
        setBounds ((size.width - DEFAULT_WIDTH) / 2, (size.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Initialize all components for this panel, restore its state and place its components on the screen.
     */
    private void initComponents ()
    {
        /////////////////////////////////////////////////////////////////////////////
        // The grid for changing name
        /////////////////////////////////////////////////////////////////////////////
        Vector<Object> header = new Vector<Object>();
        // "%s" in the header text is replaced by the device type, or removed when the type was
        // null.
        header.add (Language.get ("IDS_20007").replace ("%s", this.deviceType));
        header.add (Language.get ("IDS_20008"));
        //
        CustomTableModel tm = new CustomTableModel ();
        tm.setHeader (header);
        table = new CustomTableMultiRenderer (tm);
        table.setDragEnabled (false);
        table.getTableHeader ().setReorderingAllowed (false);
        table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        table.setRowEditorModel (new CustomRowEditorModel ());
        ((CustomTableModel)table.getModel ()).setColumnEditable (1);

        // Create the OK and Cancel buttons.
        okButton = new JButton (Language.get ("IDS_00311"), new ImageIcon (getClass ().getResource ("/SelvoVan/resources/UI/ok.gif")));
        okButton.setActionCommand ("OK");
        okButton.addActionListener (this);
        //
        cancelButton = new JButton (Language.get ("IDS_00312"), new ImageIcon (getClass ().getResource ("/SelvoVan/resources/UI/cancel.gif")));
        cancelButton.setActionCommand ("CANCEL");
        cancelButton.addActionListener (this);
        //
        this.getRootPane ().setDefaultButton (okButton);
        //
        this.addWindowListener (new WindowAdapter ()
        {
            @Override
            public void windowClosing (WindowEvent ev)
            {
                // Closing the window counts as a cancel.
                doCancel ();
            }
        });
        //
        KeyStroke stroke = KeyStroke.getKeyStroke ("ESCAPE");
        AbstractAction escapeAction = new AbstractAction ()
        {
            @Override
            public void actionPerformed (ActionEvent e)
            {
                doCancel ();
            }
        };
        // Escape anywhere in the window also cancels.
        this.getRootPane ().getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).put (stroke, "ESCAPE");
        this.getRootPane ().getActionMap ().put ("ESCAPE", escapeAction);

        CustomJTextFieldEditor editor = null;
        CustomJTextField editorJTField = null;
        // Row i stands for element i of filesToDownload and gets its own editor. getTableEditors
        // and actionPerformed rely on this matching order.
        for (int i = 0; i < filesToDownload.size(); i++)
        {
            Vector<Object> vo = new Vector<Object>();
            vo.add (new String(filesToDownload.get (i).getFileTitle ()));
            vo.add ("");
            ((CustomTableModel)table.getModel ()).addRow (vo);
            // Create a text field editor for the name
            editorJTField = new CustomJTextField (20, null);
            editor = new CustomJTextFieldEditor (editorJTField);
            table.getRowEditorModel ().addEditorForRow(i, (TableCellEditor) editor);
        }
    }
    
    /**
     * Sets the panels.
     */
    private void doPanels ()
    {
      // - OK, Cancel buttons
      XCLayout layout = new XCLayout (true);
      layout.addSize (-10.0);
      layout.addSize ( 50.0);
      layout.addSize (-1.0);
      layout.addSize ( 50.0);
      layout.addSize (-10.0);
      JPanel okCancelPanel = new JPanel (layout);
      okCancelPanel.add (new JPanel ());
      okCancelPanel.add (okButton);
      okCancelPanel.add (new JPanel ());
      okCancelPanel.add (cancelButton);
      okCancelPanel.add (new JPanel ());
      // - Configuration Table panel
      JScrollPane scrollTablePanel = new JScrollPane ();
      scrollTablePanel.setViewportView (table);
      //
      layout = new XCLayout (false);
      layout.addSize ( -1.0);
      layout.addSize (100.00);
      layout.addSize ( -3.0);
      layout.addSize (-Utils_2.getComponentHeight (okCancelPanel));
      layout.addSize ( -1.0);
      JPanel devicePanel = new JPanel (layout);
      devicePanel.add (new JPanel ());
      devicePanel.add (scrollTablePanel);
      devicePanel.add (new JPanel ());
      devicePanel.add (okCancelPanel);
      devicePanel.add (new JPanel ());
      //
      layout = new XCLayout (true);
      layout.addSize (-1.0);
      layout.addSize (100.0);
      layout.addSize (-1.0);
      //
      this.getContentPane ().setLayout (layout);
      this.getContentPane ().add (new JPanel ());
      this.getContentPane ().add (devicePanel);
      this.getContentPane ().add (new JPanel ());
    }

    /**
     * Do the cancel actions.
     */
    private void doCancel ()
    {
        cancelled = true;
        // Hides only; the caller reads isCancelled() after its modal setVisible(true) returns.
        setVisible (false);
    }

    /**
     * Returns all editors form table.
     * @return Returns all editors form table.
     */
    private Vector<CustomJTextFieldEditor> getTableEditors ()
    {
        Vector<CustomJTextFieldEditor> res = new Vector<CustomJTextFieldEditor>();
        for (int i = 0; i < table.getRowCount(); i++)
        {
          // Every row got a CustomJTextFieldEditor in initComponents, so this cast holds.
          res.add ((CustomJTextFieldEditor)table.getRowEditorModel ().getEditor (i));
        }
        return res;
    }

    /**
     * Check the validity of all forms in this dialog.
     * @return Returns true if the values from all form are valid, otherwise returns false.
     */
    private boolean isValidForm ()
    {
        boolean cnt = true;
        CustomJTextFieldEditor currentTextBox = null;
        Vector<CustomJTextFieldEditor> editors = getTableEditors ();
        //
        for (int row = 0; row < editors.size (); row++)
        {
          currentTextBox = editors.get (row);
          String msg = null;
          // A name must pass validateNameValue and the editor's own validation, and must not equal
          // an entry of notAllowedNames. Names in different rows are not compared with each other.
          if ((Utils_2.validateNameValue (currentTextBox.getText ())) && (currentTextBox.isValidated ()))
          {
            // Exact, case-sensitive match against the sorted list.
            if (Collections.binarySearch (notAllowedNames, currentTextBox.getText ()) >= 0)
            {
              msg = Language.get ("IDS_00360");
              cnt = false;
            }
          }
          else
          {
            msg = Language.get ("IDS_32764");
            cnt = false;
          }
          // Stops at the first failing row: the warning is shown, that row's name cell is selected
          // and focused, and later rows are not checked.
          if (!cnt) // The name is invalid or not allowed
          {
            JOptionPane.showMessageDialog (this, msg, this.getTitle (), JOptionPane.WARNING_MESSAGE);
            table.getSelectionModel ().setSelectionInterval (row, row);
            table.setCellSelectionEnabled (true);
            table.changeSelection (row, 1, true, true);
            table.requestFocus ();
            currentTextBox.requestFocus ();
            return false;
          }
          // OK. Check next.
        }
        // OK. Values are valid.
        return true;
    }

    /**
     * Indicates if this dialog was canceled by user.
     * @return Returns true if this dialog was canceled by user, otherwise returns false.
     */
    public boolean isCancelled ()
    {
        return cancelled;
    }

    @Override
    public void actionPerformed (ActionEvent e)
    {
        if ("OK".equals (e.getActionCommand ()))
        {
            // An invalid name keeps the dialog open, and no file gets a name.
            if (!isValidForm ())
            {
              return;
            }
            //
            Vector<CustomJTextFieldEditor> editors = getTableEditors ();
            //
            for (int row = 0; row   < editors.size (); row++)
            {
              // Names are written only after every row has passed; cancelled stays false.
              filesToDownload.get(row).setUserFile (((CustomJTextFieldEditor)editors.get (row)).getText());
            }
            setVisible (false);
        }
        else if ("CANCEL".equals (e.getActionCommand ()))
        {
            doCancel ();
        }
    }
}
