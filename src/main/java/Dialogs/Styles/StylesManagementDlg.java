package Dialogs.Styles;

import Base.CustomComponents.CustomRowEditorModel;
import Base.CustomComponents.CustomTableModel;
import Base.CustomComponents.CustomTableMultiRenderer;
import Base.Language;
import Base.XCLayout;

import Beans.Style;

import Utils.FileXmlManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Dialog for editing the list of text styles. The list is loaded from the XML styles file, edited
 * in memory, and written back only by the OK button. OK stays disabled while the list is empty.
 */
public class StylesManagementDlg extends JDialog
              implements ActionListener {
  private JButton                bAddStyle           = null;
  private JButton                bRemoveStyle        = null;
  private JButton                bOK                 = null;
  private JButton                bCancel             = null;
  private CustomTableMultiRenderer stylesTable       = null;

  private Vector<Style>          stylesList          = null;
  // GUI Size of this dialog
  private final int              DEFAULT_WIDTH             = 720;
  private final int              DEFAULT_HEIGHT            = 320;

  /** Creates the styles management dialog */
  public StylesManagementDlg(Frame parent, boolean modal) {
    super(parent, modal);
    setTitle(Language.get("IDS_00709"));

    // Components must exist before initPanels places them, and stylesTable must exist before
    // actualizeStylesTable fills it below.
    initComponents();
    initPanels();

    // load styles list from xml file
    stylesList = FileXmlManager.loadStylesFromFile();
    // A null or empty result is replaced by an empty vector, so add, remove and isEmpty never meet
    // a null list.
    if ((stylesList != null) && !stylesList.isEmpty()) {
      actualizeStylesTable();
    }
    else {
      // styles don't exist
      stylesList = new Vector<Style>();
    }
    refreshOkButtonStatus();

    pack();

    // Centres a fixed 720x320 window. On a 1920x1080 screen it lands at x=(1920-720)/2=600,
    // y=(1080-320)/2=380. pack() runs first, so this size overrides the packed one.
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    setBounds( (screen_size.width - DEFAULT_WIDTH) / 2,
               (screen_size.height - DEFAULT_HEIGHT) / 2,
               DEFAULT_WIDTH, DEFAULT_HEIGHT);
    // The user can enlarge the dialog but not shrink it below the default size.
    setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
  }

  public void initComponents () {
    // table of styles
    Vector header = new Vector();
    // Column order must match the five values each row gets in actualizeStylesTable: title, font
    // name, style text, size, color.
    header.add(Language.get("IDS_15180"));
    header.add(Language.get("IDS_32418"));
    header.add(Language.get("IDS_00730"));
    header.add(Language.get("IDS_00699"));
    header.add(Language.get("IDS_00411"));
    CustomTableModel tm = new CustomTableModel();
    tm.setHeader(header);
    stylesTable = new CustomTableMultiRenderer(tm);
    CustomRowEditorModel rm = new CustomRowEditorModel();
    stylesTable.setRowEditorModel(rm);
    stylesTable.setEnabled(true);
    stylesTable.setVisible(true);

    // Single selection lets getSelectedRow name exactly one style for modify and remove.
    stylesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // allow modify style when double clicked on it
    stylesTable.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent ev){
        // The first click of a double click already selected the row that modifyStyle edits.
        if (ev.getClickCount() == 2) {
          modifyStyle();
        }
        else{
          super.mouseClicked(ev);
        }
      } // method
    }); // mouse listener

    // ESCAPE
    final KeyStroke escape = KeyStroke.getKeyStroke("ESCAPE");
    AbstractAction escapeAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Escape only hides the dialog; nothing is written to the file.
            setVisible(false);
        } // actionPerformed
    }; // swing action

    // WHEN_IN_FOCUSED_WINDOW makes Escape, Insert and Delete work whichever child holds focus,
    // including the table.
    InputMap imap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    imap.put (escape, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", escapeAction);
     
    // INSERT
    AbstractAction key = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        addStyle();
        refreshOkButtonStatus();
      } // actionPerformed
    }; // swing action
    imap.put (KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0) , "INSERT");
    getRootPane().getActionMap().put("INSERT", key);
     
    // DELETE
    key = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        removeStyle();
        refreshOkButtonStatus();
      } // actionPerformed
    }; // swing action
    imap.put (KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0) , "DELETE");
    getRootPane().getActionMap().put("DELETE", key);

    bAddStyle = new JButton(Language.get("IDS_00378"));
    // Action command strings must match the ones tested in actionPerformed.
    bAddStyle.setActionCommand("STYLE.ADD");
    bAddStyle.addActionListener(this);
    bAddStyle.setEnabled(true);

    bRemoveStyle = new JButton(Language.get("IDS_00380"));
    bRemoveStyle.setActionCommand("STYLE.REM");
    bRemoveStyle.addActionListener(this);
    bRemoveStyle.setEnabled(true);


    // create bottom buttons (Ok, Cancel)
    ImageIcon ic = new ImageIcon(getClass().getResource("/resources/images/save_and_exit.gif"));
    bOK = new JButton(Language.get("IDS_15001"), ic);
    bOK.setActionCommand("SAVE");
    bOK.addActionListener(this);
    bOK.setEnabled(true);
    getRootPane().setDefaultButton(bOK);

    ic = new ImageIcon(getClass().getResource("/resources/images/cancel.gif"));
    bCancel = new JButton(Language.get("IDS_00312"), ic);
    bCancel.setActionCommand("CANCEL");
    bCancel.addActionListener(this);
    bCancel.setEnabled(true);
  }

  public void initPanels() {
    // --- start panel setting ---
    // define XY layout for this form
    XCLayout xy = new XCLayout(false);
    // Vertical layout: the five sizes added below pair in order with the five components added to
    // the content pane, so counts and order must stay in step.
    getContentPane().setLayout(xy);
    
      // Add ruler for vertical orientation input boxes
      // JPanel for blank space
      xy.addSize(-3);

      // Add JPanel with custom elements
      xy.addSize(100);

      // Add ruler for vertical orientation input boxes
      // JPanel for blank space
      xy.addSize(-3);

      // Add ruler for buttons
      int button_orientation = -(int)(25.4 *
              (double)bOK.getPreferredSize().height /
              (double)Toolkit.getDefaultToolkit().getScreenResolution());
      // Button height converted to millimetres (25.4 mm per inch) and given as a negative value. A
      // 26 px button at 96 dpi gives 25.4*26/96=6.88, truncated to 6, so -6.
      xy.addSize(button_orientation);

      // Add ruler for vertical orientation input boxes
      // JPanel for blank space
      xy.addSize(-3);

    // Add x - y JPanel
    // JPanel for blank space

    getContentPane().add(new JPanel());

  
      JPanel jpList = new JPanel(new BorderLayout());
      jpList.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00710")));

      JScrollPane scroll = new JScrollPane();
      scroll.setViewportView(stylesTable);

      jpList.add(scroll,BorderLayout.CENTER);

      JPanel bPanel = new JPanel();
      bPanel.setLayout(new FlowLayout());
      bPanel.add(bAddStyle);
      bPanel.add(bRemoveStyle);

      JPanel jpButtons = new JPanel(new BorderLayout());
      jpButtons.add(bPanel,BorderLayout.EAST);

      jpList.add(jpButtons,BorderLayout.SOUTH);

      // Add ruler for vertical orientation input boxes
      XCLayout x = new XCLayout(true);

      // JPanel for blank space
      x.addSize(-3);

      // Add JPanel with custom elements
      x.addSize(100);

      // JPanel for blank space
      x.addSize(-3);

      // customPanel
      JPanel p = new JPanel();
      p.setOpaque(false);
      p.setLayout(x);

      // JPanel for blank space
      p.add(new JPanel());

      // styles list panel
      p.add(jpList);

      // JPanel for blank space
      p.add(new JPanel());

      // styles list panel
      getContentPane().add(p);

    // JPanel for blank space
    getContentPane().add(new JPanel());


    // Use own layout for ok,cancel button
    x = new XCLayout(true);

    // JPanel for blank space
    x.addSize(50);

    // 27.94 is 1.1 x 25.4, so this is the button width in millimetres plus a tenth. A 96 px wide
    // button at 96 dpi gives 27.94, so -27.
    button_orientation = -(int)(27.94 *
              (double)bOK.getPreferredSize().width /
              (double)Toolkit.getDefaultToolkit().getScreenResolution());

    // OK Button
    x.addSize(button_orientation);

    // JPanel for blank space
    x.addSize(-3);

    button_orientation = -(int)(27.94 *
              (double)bCancel.getPreferredSize().width /
              (double)Toolkit.getDefaultToolkit().getScreenResolution());

    // Cancel Button
    x.addSize(button_orientation);

    // JPanel for blank space
    x.addSize(50);

    // customPanel
    p = new JPanel();
    p.setOpaque(false);
    p.setLayout(x);

    // Add space for button ok
    p.add(new JPanel());

    // OK button
    p.add(bOK);

    // Add space for button ok
    p.add(new JPanel());

    // Cancel button
    p.add(bCancel);

    // Add space for button ok
    p.add(new JPanel());

    // ok, cancel button
    getContentPane().add(p);

    // JPanel for blank space
    getContentPane().add(new JPanel());
  }

  /////////////////////////////////////////////////////////////////////////
  // Styles list
  /////////////////////////////////////////////////////////////////////////

  /** Renew styles table **/
  private void actualizeStylesTable() {
    // Nothing to show and nothing to clear, so the table is left untouched.
    if (((stylesList == null) || (stylesList.size() == 0)) &&
        (stylesTable.getModel().getRowCount() == 0)) {
      return;
    }

    // remember current selection and row count
    int selected_row = stylesTable.getSelectedRow();
    int row_count = stylesTable.getRowCount();

    // clear table before reloading data
    stylesTable.removeAll();
    ((CustomTableModel)stylesTable.getModel()).removeAllRows();

    // view style
    for (int i = 0; i < stylesList.size(); i++) {
      // Values go in header order. The style int is shown as text, and size is boxed for the table
      // model.
      Vector tmp = new Vector();
      tmp.add(stylesList.get(i).getTitle());
      tmp.add(stylesList.get(i).getFontName());
      tmp.add(getStyleName(stylesList.get(i).getStyle()));
      tmp.add(Integer.valueOf(stylesList.get(i).getSize()));
      tmp.add(stylesList.get(i).getColor());

      ((CustomTableModel)stylesTable.getModel()).addRow(tmp);
    }

    // clear selection if number of rows had changed 
    if (row_count == stylesTable.getRowCount()) {
      // The row count stays the same only after an edit, so the same index still points at the
      // edited style. After add or remove, indices shift and the selection is dropped.
      stylesTable.setRowSelectionInterval(selected_row, selected_row);      
    }
    else {
      stylesTable.clearSelection();
    }

    stylesTable.doLayout();
    stylesTable.revalidate();
    stylesTable.repaint();
  }

  /**
   * Maps the style code to display text. 3 shows the labels of 2 and 1 joined by a comma. Any
   * other value, including 0 and negatives, gets the default label.
   */
  private String getStyleName(int style) {
    String style_name = null;

    switch (style) {
      case 3:
        style_name = Language.get("IDS_32119") + ", " + Language.get("IDS_00713");
        break;

      case 2:
        style_name = Language.get("IDS_32119");
        break;

      case 1:
        style_name = Language.get("IDS_00713");
        break;

      default:
        style_name = Language.get("IDS_00714");
        break;
    } // switch

    return style_name;
  } // method

  /**
   * Add and remove buttons refresh the OK state afterwards. SAVE writes the whole list and, on
   * success, closes only if the user answers Yes. On failure an error is shown and the dialog
   * stays open with its edits.
   */
  public void actionPerformed(ActionEvent ev) {
    if ("STYLE.ADD".equals(ev.getActionCommand())) {
      addStyle();
      refreshOkButtonStatus();
    }
    else if ("STYLE.REM".equals(ev.getActionCommand())) {
      removeStyle();
      refreshOkButtonStatus();
    }
    else if ("SAVE".equals(ev.getActionCommand())) {
      // save everything into XML file
      if (FileXmlManager.saveStylesToFile(stylesList)) {
        // OK
        if (JOptionPane.showConfirmDialog(this,
               Language.get("IDS_15029"),
               Language.get("IDS_15022"),
               JOptionPane.YES_NO_OPTION)
             == JOptionPane.YES_OPTION) {
          // close this dialog
          setVisible(false);
          dispose();
        }
      }
      else {
        // error
        JOptionPane.showMessageDialog(this,
          Language.get("IDS_15030"),
          Language.get("IDS_15001"),
          JOptionPane.ERROR_MESSAGE);
      }
    }
    else if ("CANCEL".equals(ev.getActionCommand())) {
      // Cancel drops in-memory changes; the file keeps its last saved content.
      setVisible(false);
      dispose();
    }
  }

  /** Add style **/
  private void addStyle() {

    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    // A null style makes the info dialog start empty for a new entry.
    StylesInformationDlg styleInfDlg = new StylesInformationDlg(this, null, true);
    styleInfDlg.pack();

    styleInfDlg.setBounds( (screen_size.width - 320) / 2,
                           (screen_size.height - 220) / 2, 320, 320);
    styleInfDlg.setSize(320, 320);
    styleInfDlg.setVisible(true);

    // Read after setVisible returns. Null means the user produced no style, and the list stays
    // unchanged.
    Style style = styleInfDlg.getStyleInfo();

    // insert new style
    if (style != null) {
      stylesList.add(style);
      actualizeStylesTable();
    }
    // The new row is left unselected.
    stylesTable.clearSelection();
  }

  /** Modify selected style **/
  private void modifyStyle() {
    int selected_row = stylesTable.getSelectedRow();

    if ((selected_row >= 0) && (selected_row <= stylesList.size())) {
      // modify in dialog box
      StylesInformationDlg styleInfDlg = new StylesInformationDlg(this,
          (Style)stylesList.get(selected_row), true);
      styleInfDlg.pack();
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      styleInfDlg.setBounds( (screen_size.width - 320) / 2,
                             (screen_size.height - 220) / 2, 320, 320);
      styleInfDlg.setResizable(false);
      styleInfDlg.setVisible(true);
      Style style = styleInfDlg.getStyleInfo();

      // update current style
      if (style != null) {
        // The table row index is used as the list index. This holds because the table is rebuilt
        // from stylesList in list order.
        stylesList.set(selected_row, style);
        actualizeStylesTable();
      }
    }

  }

  private void removeStyle() {
    // Without a selection there is nothing to remove and no prompt appears.
    if (stylesTable.getSelectedRow() < 0) {
      return;
    }

    // remove style
    if (JOptionPane.showConfirmDialog(this,
      Language.get("IDS_15031"),
      Language.get("IDS_00380"),
      JOptionPane.YES_NO_OPTION)
        == JOptionPane.YES_OPTION) {
      // remove style
      stylesList.remove(stylesTable.getSelectedRow());

      // actualize table
      actualizeStylesTable();
    }
  } // remove style

  /**
   * Refresh OK button status 
   */
  private void refreshOkButtonStatus() {
    // An empty list cannot be saved through OK.
    bOK.setEnabled(!stylesList.isEmpty());
  } // refresh OK button status

} // class
