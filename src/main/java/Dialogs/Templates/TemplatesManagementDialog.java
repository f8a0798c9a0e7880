/*
 * Shows the template ids from FileXmlManager.loadTemplatesList in a list and passes the user's
 * choices to the QualityView listener. A double click or the Load button loads the selected
 * template. The right-click menu renames (MODIFY) or deletes (DELETE) it, and the list is reloaded
 * from the file after each change the listener reports as done. currentTemplate marks the active
 * template: it is preselected, Load is disabled while it is selected, and it is re-read from the
 * listener after a rename. Escape and Cancel only hide the dialog; dispose also drops the listener
 * reference.
 */
package Dialogs.Templates;

import Base.Language;
import Base.XCLayout;

import Main.QualityView.QualityView;

import Utils.FileXmlManager;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TemplatesManagementDialog extends JDialog
                                       implements ActionListener
{
	private JList                   templatesList;
	private JButton                 loadButton;
	private JButton                 cancelButton;
	private JMenuItem               jmi1, jmi2;
	private JPopupMenu              popupMenu;
	/**
	 * Reloaded by refreshList and added to the list model in the same order, so a list index can
	 * be used directly as an index into this vector.
	 */
	private Vector<String>          templatesIdList;
	private QualityView             parentListener;
        /**
         * Id of the active template, or null when none is active; it controls the preselection,
         * the Load button state and the warning text shown on delete.
         */
        private String                  currentTemplate;

	
	/** Creates a new instance of TemplatesManagementDialog */
	public TemplatesManagementDialog(Window parent, QualityView parent_listener,
                                         String current_template, boolean modal)
	{
		// Modality is applied separately with setModal because this constructor only takes the
		// owner window.
		super(parent);

		setModal(modal);
		setTitle( Language.get("IDS_15219") );

		// Closing from the title bar disposes the dialog, which runs the overridden dispose below,
		// while Escape and Cancel go through close() and only hide it.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		

                parentListener = parent_listener;
                currentTemplate = current_template;

                jmi1 = new JMenuItem( Language.get("IDS_00379") );
		jmi2 = new JMenuItem( Language.get("IDS_00380") );
		
		jmi1.setActionCommand("MODIFY");
                jmi1.addActionListener(this);
		
		jmi2.setActionCommand("DELETE");
                jmi2.addActionListener(this);
		
		popupMenu = new JPopupMenu();
		
		popupMenu.add(jmi1);
		popupMenu.add(jmi2);
		
		JScrollPane scrollPane = new JScrollPane();
		
		templatesList = new JList();
		templatesList.setModel(new DefaultListModel());
		scrollPane.setViewportView(templatesList);
		// Filled here, before loadButton exists and before the selection listener is added, so the
		// selection made inside refreshList triggers no checkLoadButton call.
		refreshList();

		
		ImageIcon icon = new ImageIcon(getClass().getResource("/resources/images/ok.gif"));
		loadButton = new JButton( Language.get("IDS_32471"), icon );
		loadButton.setActionCommand("LOAD");
		loadButton.addActionListener(this);
		loadButton.setEnabled(true);
                
                icon = new ImageIcon(getClass().getResource("/resources/images/cancel.gif"));
		cancelButton = new JButton( Language.get("IDS_00312"), icon );
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		cancelButton.setEnabled(true);

                // ESCAPE
                final KeyStroke escape = KeyStroke.getKeyStroke("ESCAPE");
                AbstractAction escapeAction = new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        close();
                    } // actionPerformed
                }; // swing action

                InputMap imap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
                imap.put(escape, "ESCAPE");
                getRootPane().getActionMap().put("ESCAPE", escapeAction);

                templatesList.addMouseListener( new MouseAdapter()
                {
                        public void mousePressed(MouseEvent ev)
                        {
                                // The load fires on the second press of a double click, not on
                                // release.
                                if ( ev.getClickCount() == 2 )
                                {
                                        loadTemplate();
                                }
                                else
                                        super.mousePressed(ev);
                        }
                        
                        public void mouseClicked(MouseEvent ev)
                        {
                                // The menu opens only when the right click lands on the row that
                                // is already selected, because MODIFY and DELETE both act on
                                // getSelectedIndex.
                                if ( SwingUtilities.isRightMouseButton(ev) && !templatesList.isSelectionEmpty() && templatesList.locationToIndex(ev.getPoint()) == templatesList.getSelectedIndex() )
                                {
                                        popupMenu.show(templatesList, ev.getX(), ev.getY());
                                }
                        }
                });
                
                templatesList.addListSelectionListener( new ListSelectionListener()
                {
                        public void valueChanged(ListSelectionEvent ev)
                        {
                                // Skips intermediate events while a selection drag is in progress,
                                // so the button state is updated once per final selection.
                                if ( ev.getValueIsAdjusting() ) return;
                                checkLoadButton();
                        }
                });
		
		JPanel panel2 = null;
		
		JPanel listPanel = new JPanel();
		listPanel.setBorder( BorderFactory.createTitledBorder( Language.get("IDS_15220") ) );
		
		XCLayout xc = new XCLayout(true);
		xc.addSize(100);
		listPanel.setLayout(xc);
		listPanel.add(scrollPane);
		
		JPanel buttonPanel = new JPanel();
		xc = new XCLayout(true);
		xc.addSize(50);
		// Converts the button's pixel width into the negative size passed to XCLayout. For
		// example, 100 px at 96 dpi gives 27.94*100/96 = 29.1, truncated and negated to -29.
		int sz = -(int)( 27.94*loadButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution() );
		xc.addSize(sz);
		xc.addSize(-3);
		sz = -(int)( 27.94*cancelButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution() );
		xc.addSize(sz);
		xc.addSize(50);
		buttonPanel.setLayout(xc);
		buttonPanel.add(new JPanel());
		buttonPanel.add(loadButton);
		buttonPanel.add(new JPanel());
		buttonPanel.add(cancelButton);
		buttonPanel.add(new JPanel());
		
		panel2 = new JPanel();
		xc = new XCLayout(false);		
		xc.addSize(-1);
		xc.addSize(100);
		xc.addSize(-3);
		
		// Uses the button height with 25.4, the millimetres per inch. For example, 25 px at 96 dpi
		// gives 25.4*25/96 = 6.6, which becomes -6.
		sz = -(int)( 25.4*loadButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution() );
		xc.addSize(sz);
		xc.addSize(-1);
		
		panel2.setLayout(xc);
		panel2.add(new JPanel());
		panel2.add(listPanel);
		panel2.add(new JPanel());
		panel2.add(buttonPanel);		
		panel2.add(new JPanel());
		
		xc = new XCLayout(true);
		xc.addSize(-1);
		xc.addSize(100);
		xc.addSize(-1);
		
		getContentPane().setLayout(xc);
		getContentPane().add( new JPanel() );
		getContentPane().add(panel2);
		getContentPane().add( new JPanel() );

                // Sets the initial Load state from whatever refreshList selected, since the
                // selection listener missed that selection.
                checkLoadButton();
	} // class constructor

        /**
         * Disables Load only when the selected id equals the active template. With no selection
         * the button keeps its previous state.
         */
        public void checkLoadButton() {
                if (templatesList.getSelectedValue() != null) {
                        loadButton.setEnabled( !templatesList.getSelectedValue().equals(currentTemplate));
                }
        } // check load button

        public void refreshList()
	{
		// Always re-reads the ids from the file, so renames and removals made through the listener
		// show up here. The selection is cleared before the model is emptied.
		templatesIdList = FileXmlManager.loadTemplatesList();
		templatesList.clearSelection();
		((DefaultListModel) templatesList.getModel()).removeAllElements();
		Iterator it = templatesIdList.iterator();
		while ( it.hasNext() )
		{
			((DefaultListModel) templatesList.getModel()).addElement( (String) it.next() );
		}
		// Selects and scrolls to the active template when there is one, otherwise the first entry.
		// On an empty list, JList ignores index 0.
		if ( currentTemplate != null )
                        templatesList.setSelectedValue(currentTemplate, true);
		else
			templatesList.setSelectedIndex(0);
		templatesList.revalidate();
	}
	
	public void actionPerformed(ActionEvent ev)
	{		
		if ( "MODIFY".equals( ev.getActionCommand() ) )
		{
			// The id being renamed is taken from templatesIdList at the selected index, which the
			// popup guarantees is the row it was opened over.
			String oldId = String.valueOf( templatesIdList.get( templatesList.getSelectedIndex() ) );
			String newId = null;

                        // Repeats the prompt until a name passes every check below or the user
                        // cancels. Cancelling returns null and ends the action without a change.
                        while (true) {
                                    // insert name of new template
                                    newId = JOptionPane.showInputDialog(this,
                                         Language.get("IDS_15221") + " : ",
                                         oldId);

                                    if (newId == null) {
                                            // no template name, do nothing
                                            return;
                                    }

                                    // template name is empty
                                    if (newId.equals("")) {
                                            JOptionPane.showMessageDialog(this,
                                                    Language.get("IDS_15192"),
                                                    Language.get("IDS_15232"),
                                                    JOptionPane.ERROR_MESSAGE);
                                            continue;
                                    }

                                    // A name containing any of \ / : * ? " < > | is rejected and the
                                    // prompt repeats.
                                    if (newId.matches("^.*[\\\\/\\:\\*\\?\"\\<\\>\\|].*$")) {
                                            JOptionPane.showMessageDialog(this,
                                                    Language.get("IDS_10178"),
                                                    Language.get("IDS_15232"),
                                                    JOptionPane.ERROR_MESSAGE);
                                            continue;
                                    }

                                    // template name is edited
                                    if (!FileXmlManager.compareIds(oldId, newId) &&
                                        templatesIdList.contains(newId)) {
                                            // template name is edited and also the name exist
                                            JOptionPane.showMessageDialog(this,
                                                    Language.get("IDS_15222"),
                                                    Language.get("IDS_15223"),
                                                    JOptionPane.ERROR_MESSAGE);
                                            continue;
                                    }

                                    // finish
                                    break;
                            }

                        // template name is not empty
                        if (!"".equals(newId)) {
                                // The active template is read back from the listener after a
                                // successful rename, because the renamed entry may have been the
                                // active one.
                                if (parentListener.modifyTemplate(oldId, newId)) {
                                        currentTemplate = parentListener.getCurrentTemplate();
                                        refreshList();
                                }
                        }
		}
		else if ( "DELETE".equals( ev.getActionCommand() ) )
		{
			String currentId = null, msg = null;

			// The id to delete comes from the selected row, and the confirmation text depends on
			// whether it is the active template.
			currentId = templatesIdList.get( templatesList.getSelectedIndex() );

                        // show warning message when user attempts to delete selected template
                        if (FileXmlManager.compareIds(currentId, currentTemplate)) {
                                msg = Language.get("IDS_15224");
			}
                        else {
				msg = Language.get("IDS_15225");
			}

			if ( JOptionPane.showConfirmDialog(this, msg, Language.get("IDS_15226"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION )
			{
				// The list is reloaded only when the listener reports that the removal succeeded.
				// Otherwise the displayed ids stay as they were.
				if ( parentListener.removeTemplate(currentId) )
					refreshList();
			}
		}
		else if ( "LOAD".equals( ev.getActionCommand() ) )
		{
			loadTemplate();
		}
		else if ( "CANCEL".equals( ev.getActionCommand() ) )
		{
			close();
		}
	}
	
	private void loadTemplate()
	{
		// Nothing to load from an empty list or with no template selected.
		if ( templatesList.getModel().getSize() == 0 || templatesList.getSelectedValue() == null ) return;
		
		// Choosing the template that is already active does nothing and leaves the dialog open.
		if ( templatesList.getSelectedValue().equals(currentTemplate) ) return;
		
		// When another template is active, the user must confirm the switch, and any answer other
		// than Yes aborts. With no active template, the load goes ahead without asking.
		if ( currentTemplate != null
                     && !currentTemplate.equals( templatesIdList.get( templatesList.getSelectedIndex() )  ) )
		{
                        if ( JOptionPane.showConfirmDialog(this, Language.get("IDS_15227"), Language.get("IDS_15228"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION )
			{
				return;
			}
		}
                // The dialog is hidden only after the listener has been asked to load the id.
                parentListener.loadTemplate(templatesIdList.get( templatesList.getSelectedIndex() ));
		close();
	}

	/**
	 * Only hides the dialog, so it can be shown again with its listener and list state intact.
	 */
	private void close() {
		setVisible(false);
	} // close
				
	/**
	 * Clears the QualityView reference before the window is released, so the disposed dialog no
	 * longer holds the parent view.
	 */
	public void dispose () {
                // delete listener
                parentListener = null;
        	
                // dispose this dialog
		super.dispose();
	} // method
	
} // class
