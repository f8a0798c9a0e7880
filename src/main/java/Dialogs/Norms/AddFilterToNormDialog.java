/*
 * Asks whether to add one of the standard filter types to a norm or to create a custom one. The
 * constructor lists the type ids 0, 1, 2, 4, 5 and 3, removes every type the norm already holds,
 * and shows the rest in a combo box. FiltersListCellRenderer turns the ids into localized names.
 * OK stores the choice in creationType, and Cancel, Escape or the close box set canceled. After
 * the dialog hides, the caller reads isCanceled(), creationType and, for a standard filter,
 * getGenericFilterSelected().
 */
package Dialogs.Norms;

import Base.Language;
import Base.XCLayout;

import Beans.Filter;
import Beans.Norm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class AddFilterToNormDialog extends JDialog implements ActionListener {

	private JRadioButton filterOptionPredef;
	private JRadioButton filterOptionCustom;
	/**
	 * Its items are the Integer type ids; the renderer only changes what is displayed.
	 */
	private JComboBox predefinedFiltersList; // List<Entero> (Integer)
	private JButton bAceptar;
	private JButton bCancelar;
	
	/**
	 * Fixed size that replaces the packed size at the end of the constructor.
	 */
	private final int DEFAULT_WIDTH = 320;
	private final int DEFAULT_HEIGHT = 150;

	/**
	 * Set only by doCancel; also exposed through isCanceled().
	 */
	public boolean canceled = false;  // true si el usuario ha cancelado
	
    // Posibles valores para creationType (0 si es un filtro ad-hoc (nuevo); 
    // 1 si es filtro estándar).
	public int creationType = 0;

	public AddFilterToNormDialog(javax.swing.JDialog jdialog, boolean flag, Norm norm) {
		super(jdialog, flag);
		setTitle(Language.get("IDS_15036"));
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Rellenamos la lista con los estándar que aún no se han añadido a la norma
		Vector types = new Vector();
		// Insertion order is the display order, so type 3 is shown last.
		types.add(new Integer(0));
		types.add(new Integer(1));
		types.add(new Integer(2));
		types.add(new Integer(4));
		types.add(new Integer(5));
		types.add(new Integer(3));
		if (norm != null) {
			// removeElement matches by equals on the boxed type, so a norm holding types 4 and 1
			// leaves 0, 2, 5 and 3.
			for (Filter filter : norm.getFilterList())
				types.removeElement(filter.getType());
		}

        // Creamos los botones
		ImageIcon imgOk = new ImageIcon(getClass().getResource("/resources/images/ok.gif"));
		bAceptar = new JButton(Language.get("IDS_00311"), imgOk);
		bAceptar.setActionCommand("OK");
		bAceptar.addActionListener(this);
		bAceptar.setEnabled(true);
		
		ImageIcon imgCancel = new ImageIcon(getClass().getResource("/resources/images/cancel.gif"));
		bCancelar = new JButton(Language.get("IDS_00312"), imgCancel);
		bCancelar.setActionCommand("CANCEL");
		bCancelar.addActionListener(this);
		
		// Creamos el radioboton que indica si el filtro es predefinido
		filterOptionPredef = new JRadioButton(Language.get("IDS_15039"));
		filterOptionPredef.setSelected(true);
		filterOptionPredef.setActionCommand("BUTTON1");
		filterOptionPredef.addActionListener(this);
		
		// Creamos el radioboton que indica si el filtro es personalizado
		filterOptionCustom = new JRadioButton(Language.get("IDS_15025"));
		filterOptionCustom.setActionCommand("BUTTON2");
		filterOptionCustom.addActionListener(this);
		
		// Los agrupamos en un buttongroup
		ButtonGroup group = new ButtonGroup();
		group.add(filterOptionPredef);
		group.add(filterOptionCustom);
		
		// Creamos el JComboBox del dialogo
		predefinedFiltersList = new JComboBox(types);
		predefinedFiltersList.setRenderer(new FiltersListCellRenderer());
		// When the norm already has all six types, the standard option is disabled and the custom
		// option is preselected, so OK yields creationType 0.
		if(types.isEmpty())
		{
			predefinedFiltersList.setEnabled(false);
			filterOptionPredef.setEnabled(false);
			filterOptionCustom.setSelected(true);
		}
		else
			predefinedFiltersList.setSelectedIndex(0);
		
		// Configuramos el boton por defecto
		getRootPane().setDefaultButton(bAceptar);
		 
		// Configuramos el boton ESCAPE (por acción)
        KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction abstractAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", abstractAction);

        // Configuramos el boton cerrar (por accion)
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doCancel();
            }
        });

        // Creamos el layout general
        XCLayout p = new XCLayout(false);
        this.getContentPane().setLayout(p);
		p.addSize(-3);
		p.addSize(100);
		p.addSize(-3);
		// Row heights are in millimetres (25.4*px/dpi), with the 100-size row for the options
		// between fixed gaps.
		p.addSize(-(int)(25.4*bAceptar.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		p.addSize(-3);
		this.getContentPane().add(new JPanel());
		
        // Creamos el panel con las posibles opciones
        JPanel pFilterOption1 = new JPanel();
        XCLayout optionPredef = new XCLayout(true);
        optionPredef.addSize(-1);
        // 26.67 is 25.4*1.05, which gives the radio label 5% more than its pixel width.
        optionPredef.addSize(- (int)(26.669999999999998*filterOptionPredef.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
        optionPredef.addSize(-3);
        optionPredef.addSize(100);
        optionPredef.addSize(-1);
        pFilterOption1.setOpaque(false);
        pFilterOption1.setLayout(optionPredef);
        pFilterOption1.add(new JPanel());
        pFilterOption1.add(filterOptionPredef);
        pFilterOption1.add(new JPanel());
        pFilterOption1.add(predefinedFiltersList);
        pFilterOption1.add(new JPanel());
        
        // Creamos el panel con las posibles opciones
        JPanel pFilterOption2 = new JPanel();
        XCLayout optionCustom = new XCLayout(true);
        optionCustom.addSize(-1);
        optionCustom.addSize(100);
        optionCustom.addSize(-1);
        pFilterOption2.setOpaque(false);
        pFilterOption2.setLayout(optionCustom);
        pFilterOption2.add(new JPanel());
        pFilterOption2.add(filterOptionCustom);
        pFilterOption2.add(new JPanel());
        
        // Pintamos el panel que permite seleccionar entre todos
        JPanel pOptions = new JPanel();
        XCLayout optionButton = new XCLayout(false);
        // The two option rows share the height equally.
        optionButton.addSize(50);
        optionButton.addSize(-3);
        optionButton.addSize(50);
        pOptions.setLayout(optionButton);
        pOptions.add(pFilterOption1);
        pOptions.add(new JPanel());
        pOptions.add(pFilterOption2);
        this.getContentPane().add(pOptions);
		this.getContentPane().add(new JPanel());
		
		// Creamos el panel de los botones y lo colocamos
		XCLayout g = new XCLayout (true);
		g.addSize(50);
		g.addSize(-(int)(27.94*bAceptar.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		g.addSize(-3);
		g.addSize(-(int)(27.94*bCancelar.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		g.addSize(50);
		JPanel pAux = new JPanel();
		pAux.setOpaque(false);
		pAux.setLayout(g);
		pAux.add(new JPanel());
		pAux.add(bAceptar);
		pAux.add(new JPanel());
		pAux.add(bCancelar);
		pAux.add(new JPanel());
		this.getContentPane().add(pAux);
		this.getContentPane().add(new JPanel());
		
		// Calculamos el tamaño y nos posicionamos en el centro de la pantalla
        pack();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centred fixed-size window; on a 1280 x 800 screen it sits at x=480, y=325.
		setBounds((d.width-DEFAULT_WIDTH)/2, (d.height-DEFAULT_HEIGHT)/2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	private void doCancel() {
		canceled = true;
		setVisible(false);
	}

	public boolean isCanceled() {
		return canceled;
	}

	
	/**
	 * getGenericFilterSelected
	 * 
	 * Devuelve el id del genérico seleccionado por el usuario
	 * 
	 * @return Integer id del tipo de un filtro predefinido
	 */
	public int getGenericFilterSelected() {
		// Meaningful only when creationType is 1, because it casts whatever item the combo
		// currently holds.
		return ((Integer)predefinedFiltersList.getSelectedItem()).intValue();
	}
	
    public void actionPerformed(ActionEvent e) {
        // The radio buttons only enable or disable the combo; the selection itself is read when OK
        // is pressed.
        if ("BUTTON1".equals(e.getActionCommand())) {	//Radioboton filtros predefinidos
        	predefinedFiltersList.setEnabled(true);
        } else if ("BUTTON2".equals(e.getActionCommand())) {	//Radioboton filtros Ad-hoc
        	predefinedFiltersList.setEnabled(false);
        } else if ("OK".equals(e.getActionCommand())) {	//Botón Sí
            // Comprobamos que tipo se ha seleccionado
        	creationType = (filterOptionPredef.isSelected()?1:0);
			setVisible(false);
        } else if ("CANCEL".equals(e.getActionCommand())) {	// Botón No
            doCancel();
        }
    }

    /**
     * Swaps each Integer type id for its localized name, then delegates to a
     * DefaultListCellRenderer; unknown ids and non-Integer values are passed on unchanged.
     */
    private class FiltersListCellRenderer implements ListCellRenderer {  
        protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
        	if (value instanceof Integer) {
	        	switch(((Integer)value).intValue()) {
	        		case 0:
	        			value = Language.get("IDS_00157");
	        			break;
	        		case 1:
	        			value = Language.get("IDS_15037");
	        			break;
	        		case 2:
	        			value = Language.get("IDS_15038");
	        			break;
	        		case 3:
	        			value = Language.get("IDS_00562");
	        			break;
	        		case 4:
	        			value = Language.get("IDS_33089");
	        			break;
	        		case 5:
	        			value = Language.get("IDS_00135");
	        			break;
	        	}
        	}
        	// The cast holds because DefaultListCellRenderer is itself a JLabel.
        	return (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }


}
