/*
 * Swing dialog that edits the application's list of norms and the filters attached to each norm.
 * The constructor loads the list through FileXmlManager into normList, which is the working copy.
 * The norms table shows one row per norm, and its selection listener fills the filter list for the
 * selected row. Buttons, double clicks and the Insert and Delete keys call the add, remove and
 * modify methods, which open child dialogs and then rebuild the table or list from normList.
 * Nothing is written until SAVE copies the list into Utils_2.normList and writes it to the file;
 * Cancel and Escape only hide the dialog.
 */
package Dialogs.Norms;

import Base.CustomComponents.CustomTableModel;
import Base.Language;
import Base.XCLayout;

import Beans.Filter;
import Beans.Norm;

import Utils.FileXmlManager;
import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dialog;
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
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NormsManagementDlg extends JDialog implements ActionListener
{	
	/*Componentes*/
	private JTable normsTable;
	/**
	 * Shows getTypeTxt() for each filter of the selected norm, in the norm's own filter order, so
	 * an index in this list is also an index into that norm's filter vector.
	 */
	private JList filterList;
	private JButton bAddNorm, bRemoveNorm, bModifyNorm;
	private JButton bAddFilter, bRemoveFilter, bModifyFilter;
	private JButton bAceptar, bCancelar;
	
	/**
	 * Working copy of the norms; row k of normsTable mirrors element k because actualizeNormsTable
	 * rebuilds every row from this vector after each change.
	 */
	private Vector<Norm> normList;
	/**
	 * embbeded is only forwarded to FilterManagementDialog; canceled is set by doCancel and read
	 * from outside through isCanceled.
	 */
	private boolean embbeded, canceled;
	/**
	 * Fixed size applied after pack(), so it replaces the packed size.
	 */
	private final int DEFAULT_WIDTH = 740;
	    private final int DEFAULT_HEIGHT = 480;
	
    public NormsManagementDlg(Frame owner, boolean modal, boolean incluidoFramework)
    {
        super(owner,modal);
        this.setTitle(Language.get("IDS_15022"));
        this.embbeded = incluidoFramework;
        canceled = false;
		// initComponents must run first: initPanels reads the preferred sizes of bAceptar and
		// bCancelar, and the load below fills normsTable.
		initComponents();
        initPanels();
        
        // A null or an empty result both leave an empty vector, so later code can call normList
        // methods without a null check. The table is filled and its first row selected only when
        // norms were loaded, and that selection shows the first norm's filters through the
        // listener.
        normList = FileXmlManager.loadNormsFromFile();
        if(normList == null || normList.isEmpty())
        	normList = new Vector<Norm>();
        else{
	        actualizeNormsTable();
	        if(normsTable.getRowCount() > 0)
	        	normsTable.setRowSelectionInterval(0, 0);
        }
        pack();
        // Centres the window: on a 1920x1080 screen the origin is ((1920-740)/2, (1080-480)/2) =
        // (590, 300).
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((dim.width - DEFAULT_WIDTH) / 2, (dim.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
    
    private void initComponents(){
    	/*Tabla de normativas de la aplicacion*/
        Vector header = new Vector();
        // Three columns: name, description and a label chosen from the norm's modifiable flag,
        // matching the row vectors built in actualizeNormsTable.
        header.add(Language.get("IDS_15019"));
        header.add(Language.get("IDS_00284"));
        header.add(Language.get("IDS_00544"));
        CustomTableModel tModel = new CustomTableModel();
        tModel.setHeader(header);
        normsTable = new JTable(tModel);
        normsTable.setEnabled(true);
        normsTable.setVisible(true);
        normsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		normsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent arg0) {
				// Skips the intermediate events of a drag. When the selection is cleared,
				// getSelectedRow() returns -1, which passes the check and makes
				// actualizeFilterTable empty the filter list.
				if(arg0.getValueIsAdjusting())
					return;
				if(normsTable.getSelectedRow() < normsTable.getRowCount())
					actualizeFilterTable(normsTable.getSelectedRow());
			}
        });
		normsTable.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent arg0) {
				// A double click opens the edit dialog for the selected norm; modifyNorm itself
				// refuses locked norms.
				if (arg0.getClickCount() == 2) {
	                modifyNorm();
				}
				else super.mouseClicked(arg0);
			}
        });
        
        /*Filtros asociados a las normativas seleccionadas*/
        filterList = new JList(new DefaultListModel());
        filterList.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent arg0) {
				if (arg0.getClickCount() == 2) {
	                modifyFilter();
				}
				else super.mouseClicked(arg0);
			}
        });
        
        /*Botones para añadir, borrar o modificar normativas*/
        bAddNorm = new JButton("+");
        // The action commands are the strings actionPerformed matches on, so renaming one means
        // changing both places.
        bAddNorm.setActionCommand("NORM.ADD");
        bAddNorm.addActionListener(this);
        bAddNorm.setEnabled(true);
        bRemoveNorm = new JButton("-");
        bRemoveNorm.setActionCommand("NORM.REMOVE");
        bRemoveNorm.addActionListener(this);
        bRemoveNorm.setEnabled(true);
        bModifyNorm = new JButton(Language.get("IDS_00379"));
        bModifyNorm.setActionCommand("NORM.MODIFY");
        bModifyNorm.addActionListener(this);
        bModifyNorm.setEnabled(true);
        /*Botones para para añadir, borrar o modificar filtros de las normativas*/
        bAddFilter = new JButton("+");
        bAddFilter.setActionCommand("FILTER.ADD");
        bAddFilter.addActionListener(this);
        bAddFilter.setEnabled(true);
        bRemoveFilter = new JButton("-");
        bRemoveFilter.setActionCommand("FILTER.REMOVE");
        bRemoveFilter.addActionListener(this);
        bRemoveFilter.setEnabled(true);
        bModifyFilter = new JButton(Language.get("IDS_00379"));
        bModifyFilter.setActionCommand("FILTER.MODIFY");
        bModifyFilter.addActionListener(this);
        bModifyFilter.setEnabled(true);
        
        /*Botones Aceptar y Cancelar*/
        ImageIcon icon = new ImageIcon(this.getClass().getResource("/resources/images/save_and_exit.gif"));
        bAceptar = new JButton(Language.get("IDS_15001"), icon);
        bAceptar.setActionCommand("SAVE");
        bAceptar.addActionListener(this);
        bAceptar.setEnabled(true);
        icon = new ImageIcon(this.getClass().getResource("/resources/images/cancel.gif"));
        bCancelar = new JButton(Language.get("IDS_00312"), icon);
        bCancelar.setActionCommand("CANCEL");
        bCancelar.addActionListener(this);
        bCancelar.setEnabled(true);
        
        // Enter triggers SAVE wherever the focus is in the dialog.
        this.getRootPane().setDefaultButton(bAceptar);
        
        // Pull the 'ESC' and 'INS' keys out of the input stream. For consistency, always make the 'ESC' key do a cancel
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        AbstractAction escapeAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                doCancel();
            }
        };
        // WHEN_IN_FOCUSED_WINDOW lets these keys act whichever child has focus, so the Insert and
        // Delete actions below check focus themselves.
        InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(escape, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE",escapeAction);
        
        /*Asociación de acciones a la tecla insert*/
        AbstractAction insertAction = new AbstractAction(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Insert adds a filter when the table has focus with a row selected, or when the
				// filter list has focus, and adds a norm otherwise; addFilter returns at once when
				// no norm row is selected.
				if((normsTable.hasFocus() && normsTable.getSelectedRowCount() > 0) || filterList.hasFocus())
					addFilter();
				else addNorm();
			}
        };
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0),"INSERT");
        this.getRootPane().getActionMap().put("INSERT",insertAction);
        
        /*Asociación de acciones a la tecla Supr*/
        AbstractAction deleteAction = new AbstractAction(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Delete on a filter also requires bRemoveFilter to be enabled, so the keyboard
				// cannot remove filters of a read-only norm; the norm branch has no such check.
				if(normsTable.hasFocus() && normsTable.getSelectedRowCount() > 0)
					removeNorm();
				else if(filterList.hasFocus() && filterList.getSelectedIndex() >= 0 && bRemoveFilter.isEnabled())
					removeFilter();
			}	
        };
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),"DELETE");
        this.getRootPane().getActionMap().put("DELETE",deleteAction);
    }
    
    private void initPanels(){
        // Use xc layout
        XCLayout xl = new XCLayout(false);
        this.getContentPane().setLayout(xl);
        // Five row sizes for the five children added below in the same order: spacer,
        // norms/filters panel, spacer, button row, spacer.
        xl.addSize(-3.0D);
        xl.addSize(100D);
        xl.addSize(-3.0D);
        // Converts the button height from pixels to millimetres (25.4 mm per inch over the screen
        // dpi) and truncates it. For example, a 26 px button at 96 dpi gives 25.4*26/96 = 6.88,
        // which is stored as -6.
        xl.addSize(-(int) (25.4 * bAceptar.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        xl.addSize(-3.0D);
        
        this.getContentPane().add(new JPanel());
        
        /*Asociación de los componentes a los paneles*/
        JPanel panelNormativas = new JPanel(new BorderLayout());
    	panelNormativas.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15023")));
    	JScrollPane sp = new JScrollPane();
		sp.setViewportView(normsTable);
    	panelNormativas.add(sp,BorderLayout.CENTER);
        JPanel panelBotonesNormativas = new JPanel();
        panelBotonesNormativas.setLayout(new FlowLayout());
        panelBotonesNormativas.add(bAddNorm);
        panelBotonesNormativas.add(bRemoveNorm);
        panelBotonesNormativas.add(bModifyNorm);
        JPanel subPanel = new JPanel(new BorderLayout());
        subPanel.add(panelBotonesNormativas, BorderLayout.EAST);
        panelNormativas.add(subPanel, BorderLayout.SOUTH);
        
        JPanel panelFiltros = new JPanel(new BorderLayout());
        panelFiltros.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15024")));
        sp = new JScrollPane();
        sp.setViewportView(filterList);
        panelFiltros.add(sp,BorderLayout.CENTER);
        JPanel panelBotonesFiltros = new JPanel();
        panelBotonesFiltros.setLayout(new FlowLayout());
        panelBotonesFiltros.add(bAddFilter);
        panelBotonesFiltros.add(bRemoveFilter);
        panelBotonesFiltros.add(bModifyFilter);
        subPanel = new JPanel(new BorderLayout());
        subPanel.add(panelBotonesFiltros, BorderLayout.EAST);
        panelFiltros.add(subPanel, BorderLayout.SOUTH);
            
        // Columns of the middle row: spacers, then the norms panel at 60 and the filters panel at
        // 40, in the same order as the five add calls below.
        XCLayout xl2 = new XCLayout(true);
        xl2.addSize(-3.0D);
        xl2.addSize(60D);
        xl2.addSize(-1.0D);
        xl2.addSize(40.0D);
        xl2.addSize(-3.0D);
        JPanel fPanel = new JPanel();
        fPanel.setOpaque(false);
        fPanel.setLayout(xl2);
        fPanel.add(new JPanel());
        fPanel.add(panelNormativas);
        fPanel.add(new JPanel());
        fPanel.add(panelFiltros);
        fPanel.add(new JPanel());
        
        this.getContentPane().add(fPanel);
                    
        // Add an empty panel
        this.getContentPane().add(new JPanel());
         
        // Centered second row
        xl2 = new XCLayout(true);
        xl2.addSize(50D);
        // 27.94 is 1.1 x 25.4, so each button column gets the button width in millimetres plus a
        // tenth: an 80 px button at 96 dpi gives 23.28, stored as -23.
        xl2.addSize(-(int) (27.94 * bAceptar.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        xl2.addSize(-3.0D);
        xl2.addSize(-(int) (27.94 * bCancelar.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        xl2.addSize(50D);
        
        // Add ok and cancel buttons at the bottom
        JPanel jp = new JPanel();
        jp.setOpaque(false);
        jp.setLayout(xl2);
        jp.add(new JPanel());
        jp.add(bAceptar);
        jp.add(new JPanel());
        jp.add(bCancelar);
        jp.add(new JPanel());
        this.getContentPane().add(jp);
        
        this.getContentPane().add(new JPanel());
    }
    
    private void actualizeNormsTable()
    {
        // Nothing to clear or fill when both the list and the table are empty.
        if ((normList == null || normList.size() == 0) && normsTable.getModel().getRowCount() == 0)
        {
            return;
        }
        // The selection is captured before removeAllRows so it can be restored when the row count
        // is unchanged, as after modifyNorm replaces a norm in place.
        int oldIndexSelected = normsTable.getSelectedRow();
        int oldRowCount = normsTable.getRowCount();
        ( (CustomTableModel) normsTable.getModel()).removeAllRows();

        for (int k = 0; k < normList.size(); k++)
        {
            Vector rowData = new Vector();
            rowData.add(normList.get(k).getName());
            rowData.add(normList.get(k).getDescription());
            // The third column holds one of two language strings, chosen by getModificable().
            rowData.add(normList.get(k).getModificable()?Language.get("IDS_15025"):Language.get("IDS_15026"));
            ( (CustomTableModel) normsTable.getModel()).addRow(rowData);
        }
        // With equal counts the old row is selected again. With different counts, after a norm is
        // added or removed (for example 3 rows becoming 4), the selection is cleared instead; if a
        // row was selected, the selection listener then empties the filter list.
        if(oldRowCount == normsTable.getRowCount()){
        	normsTable.setRowSelectionInterval(oldIndexSelected, oldIndexSelected);
        	normsTable.repaint();
        }
        else{
        	normsTable.clearSelection();
        	filterList.removeAll();
        	normsTable.revalidate();
        }
    }
    
    private void actualizeFilterTable(int index){
    	// Returns without doing anything while the list component does not exist yet.
    	if(filterList == null) return;
    	((DefaultListModel)filterList.getModel()).removeAllElements();
    	// The model is cleared before this check, so index -1 (no norm selected) leaves the list
    	// empty.
    	if(index < 0) return;
    	Norm norm = normList.get(index);
    	// Edit buttons are enabled for norms that are unvalidated or marked modifiable, so a
    	// validated, non-modifiable norm is read-only. The same rule is applied in addFilter,
    	// modifyNorm and modifyFilter.
    	enableDialog(!norm.isValidated() || norm.getModificable());
    	for(Filter f : norm.getFilterList()){
    		((DefaultListModel)filterList.getModel()).addElement(f.getTypeTxt());
    	}
    	filterList.revalidate();
    }
    
	/*CONTROL DE EVENTOS DE LOS COMPONENTES DE LA VENTANA*/
	public void actionPerformed(ActionEvent e)
	{
        // Dispatches on the action command set on each button in initComponents.
        if( "NORM.ADD".equals(e.getActionCommand()) )
        {
        	addNorm();
        }
        else if( "NORM.REMOVE".equals(e.getActionCommand()) )
        {
        	removeNorm();
        }
        else if( "NORM.MODIFY".equals(e.getActionCommand()) )
        {
        	modifyNorm();
        }
        else if( "FILTER.ADD".equals(e.getActionCommand()) )
        {
        	addFilter();
        }
        else if( "FILTER.REMOVE".equals(e.getActionCommand()) )
        {
        	removeFilter();
        }   
        else if( "FILTER.MODIFY".equals(e.getActionCommand()) )
        {
        	modifyFilter();
        } 
        else if( "SAVE".equals(e.getActionCommand()) )
        {
        	// SAVE does nothing while the list is empty. Utils_2.normList gets a copy before the
        	// file write, so it changes even when the write fails, and later edits stay here.
        	if(!normList.isEmpty()){
        		Utils_2.normList = new Vector<Norm>();
        		for(Norm norm : normList) Utils_2.normList.add(norm.clone());
        		if(FileXmlManager.saveNormsToFile(normList)){
        			// Result 0 is YES_OPTION. Yes closes the dialog through doCancel, so
        			// isCanceled() also returns true after a save and close; No keeps the dialog
        			// open.
        			if(JOptionPane.showConfirmDialog(this, Language.get("IDS_15029"), Language.get("IDS_15022"), JOptionPane.YES_NO_OPTION) == 0)
        				doCancel();
        		}
        		else
        			JOptionPane.showMessageDialog(this, Language.get("IDS_15030"), Language.get("IDS_15001"), JOptionPane.ERROR_MESSAGE);
        	}
        }
        else if( "CANCEL".equals(e.getActionCommand()) )
        {
        	doCancel();
        }//if( "CANCEL".equals(e.getActionCommand()) )
	}//END public void actionPerformed(ActionEvent e)  
    
	private void addNorm(){
		// A null norm opens the info dialog for a new entry; the result is marked unvalidated, so
		// the editability rule treats it as editable.
		NormInformationDlg normInfo = new NormInformationDlg(this, null, true);
		normInfo.setVisible(true);
		if(!normInfo.isCanceled()){
			Norm norm = normInfo.getNormInfo();
			if(norm != null){
				norm.setValidated(false);
				normList.add(norm);
				actualizeNormsTable();
			}
			// The selection is cleared even when the dialog returned no norm, so no stale filter
			// list remains for a row.
			normsTable.clearSelection();
		}
		// Each child dialog is disposed only after its result has been read.
		normInfo.dispose();
		normInfo = null;
	}
	
	private void removeNorm(){
		int row = normsTable.getSelectedRow();
		if(row < 0) return;
		
		// 0 is YES_OPTION.
		if(JOptionPane.showConfirmDialog(this, Language.get("IDS_15031"), Language.get("IDS_15032"), JOptionPane.YES_NO_OPTION) == 0){
			// Removing by table row works because row and normList indexes match; the smaller row
			// count then makes actualizeNormsTable clear the selection.
			normList.remove(normsTable.getSelectedRow());
			actualizeNormsTable();
			((DefaultListModel)filterList.getModel()).removeAllElements();
		}
	}
	
	private void removeFilter(){
		int row = normsTable.getSelectedRow();
		int indexFilter = filterList.getSelectedIndex();
		if(row < 0 || indexFilter < 0) return;
		if(JOptionPane.showConfirmDialog(this, Language.get("IDS_15031"), Language.get("IDS_15033"), JOptionPane.YES_NO_OPTION) == 0){
			// indexFilter indexes the norm's filter vector directly, because the list shows those
			// filters in the same order.
			normList.get(row).removeFilter(indexFilter);
			actualizeFilterTable(row);
		}
	}
    
	private void addFilter(){
		if(normsTable.getSelectedRow() < 0)  return;
		Filter filter;
		Norm norm = normList.get(normsTable.getSelectedRow());
		// Same editability rule as actualizeFilterTable; it is passed on so the child editors know
		// whether changes are allowed.
		boolean modificable = norm.getModificable() || !norm.isValidated();
		AddFilterToNormDialog dialog = new AddFilterToNormDialog(this, true, norm);
		dialog.setVisible(true);
		// canceled and creationType are fields of AddFilterToNormDialog, read directly after the
		// modal dialog returns.
		if(dialog.canceled){
			dialog.dispose();
			dialog = null;
			return;
		}
	    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Creation type 1: one of the generic filters
		if(dialog.creationType == 1){
			// Values 0 to 5 of getGenericFilterSelected() pick the editor; any other value opens
			// nothing and leaves d null. Cases 2 to 5 are packed and then given fixed centred
			// bounds; on a 1920x1080 screen the harmonic editor sits at (770, 300) with size
			// 380x480. Cases 0 and 1 are shown without sizing here.
			Dialog d = null;
			switch(dialog.getGenericFilterSelected()){
				case 0:
					d = new AddFilterVoltageDialog(this, true, modificable);
					d.setVisible(true);
					if(!((AddFilterVoltageDialog)d).isCanceled())
						addFilterToNorm(((AddFilterVoltageDialog)d).getFilter());
					break;
				case 1:
					d = new AddFilterFlickerPltDialog(this, true, modificable);
					d.setVisible(true);
					if(!((AddFilterFlickerPltDialog)d).isCanceled())
						addFilterToNorm(((AddFilterFlickerPltDialog)d).getFilter());
					break;
				case 2:
					d = new AddFilterFlickerPstDialog(this, true, modificable);
					d.pack();
					d.setBounds((dim.width - 290) / 2, (dim.height - 220) / 2, 290, 220);
					d.setResizable(false);
					d.setVisible(true);
					if(!((AddFilterFlickerPstDialog)d).isCanceled())
						addFilterToNorm(((AddFilterFlickerPstDialog)d).getFilter());
					break;
				case 3:
					d = new AddFilterHarmonicDialog(this, true, modificable);
					d.pack();
					d.setBounds((dim.width - 380) / 2, (dim.height - 480) / 2, 380, 480);
					d.setResizable(false);
					d.setVisible(true);
					if(!((AddFilterHarmonicDialog)d).isCanceled())
						addFilterToNorm(((AddFilterHarmonicDialog)d).getFilter());
					break;
				case 4:
					d = new AddFilterImbalanceDialog(this, true, modificable);
					d.pack();
					d.setBounds((dim.width - 315) / 2, (dim.height - 220) / 2, 315, 220);
					d.setResizable(true);
					d.setVisible(true);
					if(!((AddFilterImbalanceDialog)d).isCanceled())
						addFilterToNorm(((AddFilterImbalanceDialog)d).getFilter());
					break;
				case 5:
					d = new AddFilterFrequencyDialog(this, true, modificable);
					d.pack();
					d.setBounds((dim.width - 310) / 2, (dim.height - 270) / 2, 310, 270);
					d.setResizable(false);
					d.setVisible(true);
					if(!((AddFilterFrequencyDialog)d).isCanceled())
						addFilterToNorm(((AddFilterFrequencyDialog)d).getFilter());
					break;
				default:
					break;
			}
			if(d != null){
				d.dispose();
				d = null;
			}
		}
		else{
			// Any other creation type opens the general filter editor with no starting filter
			// (null).
			FilterManagementDialog fmd = new FilterManagementDialog(this, true, null, modificable);
			fmd.setEmbbeded(embbeded); // Ajustes cuando se incluye en el Framework
			fmd.pack();
			fmd.setBounds((dim.width - 640) / 2, (dim.height - 480) / 2, 640, 480);
			fmd.setResizable(true);
			fmd.setVisible(true);
			if(!fmd.isCanceled()){
				filter = fmd.getFilter();
				if(filter != null)
					addFilterToNorm(filter);
			}
			fmd.dispose();
			fmd = null;
		}
		dialog.dispose();
		dialog = null;
	}
	
	private void addFilterToNorm(Filter filtro){
		// Merges a filter into the selected norm. A stored filter with the same getId() is
		// replaced at its position; otherwise the new filter is appended.
		if(filtro == null) return;
		boolean found = false;
		int row = normsTable.getSelectedRow();
		// This local filterList is the norm's Vector<Filter> and shadows the JList field, which is
		// reached below as this.filterList.
		Vector<Filter> filterList = normList.get(row).getFilterList();
		int m = 0;
		for(m = 0; m < filterList.size(); m++){
			// The loop stops at the first matching id, so any later duplicates in the vector stay
			// as they are.
			if(filterList.get(m).getId().equals(filtro.getId())){
				filterList.set(m, filtro);
				found = true;
				break;
			}
		}
		if(!found){
			filterList.add(filtro);
			((DefaultListModel)this.filterList.getModel()).removeAllElements();
			this.filterList.removeAll();
			for(Filter f : normList.get(row).getFilterList())
	    		((DefaultListModel)this.filterList.getModel()).addElement(f.getTypeTxt());
		}
		else if(normsTable.getSelectedRow() >= 0)
			actualizeFilterTable(normsTable.getSelectedRow());
	}
	
	private void modifyNorm(){
		int row = normsTable.getSelectedRow();
		// Rows map to normList indexes. A validated norm that is not modifiable cannot be edited.
		if(row < 0 || row > normList.size()) return;
		Norm norm = normList.get(row);
		if(norm.isValidated() && !norm.getModificable()) return;
		
		// The stored norm is handed to the dialog, and the returned norm replaces it at the same
		// index. The row count therefore stays the same, and actualizeNormsTable selects the row
		// again.
		NormInformationDlg normInfo = new NormInformationDlg(this, normList.get(row), true);
		normInfo.setVisible(true);
		if(!normInfo.isCanceled()){
			norm = normInfo.getNormInfo();
			if(norm != null){
				normList.set(row, norm);
				actualizeNormsTable();
			}
		}
		normInfo.dispose();
		normInfo = null;
	}
	
	private void modifyFilter(){
		int row = normsTable.getSelectedRow();
		int indexFilter = filterList.getSelectedIndex();
		if(row < 0 || indexFilter < 0) return;
		Norm norm = normList.get(row);
		Filter filtro = norm.getFilterList().get(indexFilter);
		boolean modificable = (norm.getModificable() || !norm.isValidated());
		Dialog fd = null;
		// Filter type codes 0 to 5 use the same editor classes as the generic indexes in
		// addFilter, and code 6 uses the general editor; an unknown type opens nothing. The
		// existing filter is passed in, and the result goes through addFilterToNorm, which
		// replaces the stored filter when the ids match.
		switch(filtro.getType()){
			case 0:
				fd = new AddFilterVoltageDialog(this, true, filtro, modificable);
				fd.setVisible(true);
				if(!((AddFilterVoltageDialog)fd).isCanceled() && ((AddFilterVoltageDialog)fd).getFilter() != null)
					addFilterToNorm(((AddFilterVoltageDialog)fd).getFilter());
				break;
			case 1:
				fd = new AddFilterFlickerPltDialog(this, true, filtro, modificable);
				fd.setVisible(true);
				if(!((AddFilterFlickerPltDialog)fd).isCanceled() && ((AddFilterFlickerPltDialog)fd).getFilter() != null)
					addFilterToNorm(((AddFilterFlickerPltDialog)fd).getFilter());
				break;
			case 2:
				fd = new AddFilterFlickerPstDialog(this, true, filtro, modificable);
				fd.setVisible(true);
				if(!((AddFilterFlickerPstDialog)fd).isCanceled() && ((AddFilterFlickerPstDialog)fd).getFilter() != null)
					addFilterToNorm(((AddFilterFlickerPstDialog)fd).getFilter());
				break;
			case 3:
				fd = new AddFilterHarmonicDialog(this, true, filtro, modificable);
				fd.setVisible(true);
				if(!((AddFilterHarmonicDialog)fd).isCanceled() && ((AddFilterHarmonicDialog)fd).getFilter() != null)
					addFilterToNorm(((AddFilterHarmonicDialog)fd).getFilter());
				break;
			case 4:
				fd = new AddFilterImbalanceDialog(this, true, filtro, modificable);
				fd.setVisible(true);
				if(!((AddFilterImbalanceDialog)fd).isCanceled() && ((AddFilterImbalanceDialog)fd).getFilter() != null)
					addFilterToNorm(((AddFilterImbalanceDialog)fd).getFilter());
				break;
			case 5:
				fd = new AddFilterFrequencyDialog(this, true, filtro, modificable);
				fd.setVisible(true);
				if(!((AddFilterFrequencyDialog)fd).isCanceled() && ((AddFilterFrequencyDialog)fd).getFilter() != null)
					addFilterToNorm(((AddFilterFrequencyDialog)fd).getFilter());
				break;
			case 6:
				fd = new FilterManagementDialog(this, true, filtro, modificable);
				((FilterManagementDialog)fd).setEmbbeded(embbeded); // Ajustes cuando se incluye en el Framework
				fd.setVisible(true);
				if(!((FilterManagementDialog)fd).isCanceled() && ((FilterManagementDialog)fd).getFilter() != null)
					addFilterToNorm(((FilterManagementDialog)fd).getFilter());
				break;
		}
		if(fd != null){
			fd.dispose();
			fd = null;
		}
	}
	
    /**
     * Toggles only the three editing buttons; the add and remove norm buttons stay enabled for
     * every norm.
     */
    private void enableDialog(boolean enable){
		bModifyNorm.setEnabled(enable);
		bAddFilter.setEnabled(enable);
		bRemoveFilter.setEnabled(enable);
    }
    
	private void doCancel()
	{
		// Only hides the dialog, so the caller can still read isCanceled() afterwards.
		canceled = true;
        this.setVisible(false);
	}
	
	public boolean isCanceled(){
		return canceled;
	}
}//END public class NormsManagementDlg extends JDialog implements ActionListener
