/*
 * Frame for choosing a view type. The table lists the icon and text of each ImageControl in the
 * setup view and preselects the row whose id equals the setup's current type. OK, Enter and
 * double-click all go through changingView, which hides the frame and asks the status tree view to
 * switch only when another row was picked. Cancel restores the first selection and hides the
 * frame. setTarget must be called before a different view is applied, since statusTreeView starts
 * null.
 */
package SelvoVan.DevicesStatus;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Controls.ImageControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class DevicesStatusProperties extends JFrame implements ActionListener, MouseListener
{
	// para apertura de formularios
	private JButton okButton=null;
	private JButton cancelButton=null;
	
	private StaticDevicesStatusSetupView setupView;

	private JScrollPane viewsJSP=null;
	private JTable viewList=new JTable();
	private StatusTreeView statusTreeView=null;

	/**
	 * Row of the current type, kept so Cancel or an empty selection can restore it and so an
	 * unchanged choice skips changeView. Stays -1 when no id matches.
	 */
	private int firstSelected=-1;
	
	class MyRenderer extends DefaultTableCellRenderer
	{	
		/**
		 * Pixel padding on every side of a cell, also added twice to each row height.
		 */
		private int borderY=2;
	
	   	public MyRenderer(int y)
	    {
	        super();
	        borderY=y;
	        setOpaque(true);
	        setHorizontalAlignment(JLabel.LEFT);
	        setHorizontalTextPosition(JLabel.RIGHT);
	    }

	    public int getBorderY()
	    {
	    	return borderY;
	    }

		public Component getTableCellRendererComponent(
                        			JTable table,
                        			Object value,
                        			boolean isSelected,
                        			boolean hasFocus,
                        			int row,
                        			int column)
	    {
	    	if (isSelected)
	    		setBackground(UIManager.getColor ("Table.selectionBackground"));
	    	else
		 		setBackground(Color.WHITE); 
	 		if (hasFocus)
	        	setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
	        else
	        	setBorder(BorderFactory.createEmptyBorder(borderY,borderY,borderY,borderY));
	        // Cells must hold ImageIcons; the view text travels as the icon description set in
	        // initializeTable.
	        setText(((ImageIcon)value).getDescription());
	        setIcon((ImageIcon)value);
	        return this;
	    }
	}	

	class MyTableModel extends DefaultTableModel {

		public MyTableModel(){
			super();
		}

		public boolean isCellEditable(int row,
									  int columnIndex){
			return false;
		}
	}	

	private void initializeTable()
	{
		viewList.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent ke)
			{
				if (ke.getKeyCode()==KeyEvent.VK_ENTER)
				{
					// Forwards Enter to the root pane, where the OK button is the default button,
					// and consumes the event so the table does not act on it.
					DevicesStatusProperties.this.getRootPane().dispatchEvent(ke);
					ke.consume();
				}
			}
		});

		viewList.removeEditor();
		viewList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		MyTableModel modelo=new MyTableModel();
		modelo.addColumn(Language.get("IDS_10000"));
		viewList.setModel(modelo);
		modelo.setRowCount(0);
		
		MyRenderer myRenderArray=new MyRenderer (2);
		viewList.getColumnModel().getColumn(0).setCellRenderer(myRenderArray);
		
		for (int cont=0; cont<setupView.getViews().size(); cont++)
		{
			ImageControl ic=(ImageControl)setupView.getViews().get(cont);
			Vector<ImageIcon> tableData=new Vector<ImageIcon>();
			ImageIcon myIcon=new ImageIcon(ic.getIcon().getImage(),ic.getText());
			tableData.add(myIcon);
			modelo.addRow(tableData);	
			
			// Each row is sized to its own icon plus padding top and bottom; a 32-pixel icon with
			// padding 2 gives a 36-pixel row.
			viewList.setRowHeight(cont,myIcon.getIconHeight() + myRenderArray.getBorderY()*2);
			
			// getId must not be null here. If several ids match, the last matching row wins.
			if (ic.getId().equals(setupView.getType()))
				firstSelected=cont;
		}
		viewList.getSelectionModel().setSelectionInterval(firstSelected,firstSelected);
		viewList.addMouseListener(this);
	}	

	public DevicesStatusProperties(final StaticDevicesStatusSetupView sdssv)
	{
		super();
		setupView=sdssv;
		setIconImage(Circontrol.defaultAppImage);
		setTitle(Language.get("IDS_10033"));

		// Construccion del boton de ok
		ImageIcon img=new ImageIcon(this.getClass().getResource("/resources/ok.gif"));
		okButton=new JButton(Language.get("IDS_10050"),img);
		okButton.setActionCommand("OKPROPERTIES");
		okButton.addActionListener(this);
		
		// Construccion del boton de cancel
		img=new ImageIcon(this.getClass().getResource("/resources/cancel.gif"));
		cancelButton=new JButton(Language.get("IDS_10051"),img);
		cancelButton.setActionCommand("CANCELPROPERTIES");
		cancelButton.addActionListener(this);

		// Añadimos ok al intro
		getRootPane().setDefaultButton(okButton);

		// Añadimos cancel al ESC
		KeyStroke k=KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction n = new AbstractAction()
			{
				public void actionPerformed(ActionEvent event)
				{
					// Escape only hides the frame and leaves the table selection as the user left
					// it.
					DevicesStatusProperties.this.setVisible(false);
				}
			};

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(k, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", n);

		// Construccion panel general	
		XCLayout layout=new XCLayout(false); 
		getContentPane().setLayout(layout); 
		layout.addSize(-3);
		layout.addSize(100);
		layout.addSize(-3);
		// Converts the OK button's pixel height to millimetres and negates it, like the -3 entries
		// around it. A 24-pixel button at 96 dpi gives 6.35, which truncates to 6, so -6 is added.
		layout.addSize(-(int)(25.4*okButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution() ));
		layout.addSize(-3);

		// Children fill the five layout slots in order: spacer, list panel, spacer, button row,
		// spacer. Adding a child out of this order shifts every later one into the wrong size.
		getContentPane().add(new JPanel());

		// Construccion del panel de la lista de vistas
		viewsJSP = new JScrollPane(viewList);

		JPanel viewsPanel=new JPanel();
		XCLayout viewsPanelLayout=new XCLayout(true);
		viewsPanelLayout.addSize(-3);
		viewsPanelLayout.addSize(100);
		viewsPanelLayout.addSize(-3);
		viewsPanel.setLayout(viewsPanelLayout);

		viewsPanel.add(new JPanel());
		viewsPanel.add(viewsJSP);
		viewsPanel.add(new JPanel());

		getContentPane().add(viewsPanel);

		getContentPane().add(new JPanel());
		
		XCLayout layoutBoton = new XCLayout(true); 
		layoutBoton.addSize(-3); 
		layoutBoton.addSize(50); 
		layoutBoton.addSize(-3);
		layoutBoton.addSize(50);
		layoutBoton.addSize(-3); 

		JPanel botonera=new JPanel();
		botonera.setOpaque(false);
		botonera.setLayout(layoutBoton);
		botonera.add(new JPanel());
		
		botonera.add(okButton);
		botonera.add(new JPanel());
		botonera.add(cancelButton);
		botonera.add(new JPanel());

		getContentPane().add(botonera);
		getContentPane().add(new JPanel());

		initializeTable();
	}	

	public void setTarget(StatusTreeView sv)
	{
		statusTreeView=sv;
	}
	
	private void changingView()
	{
		int row=viewList.getSelectionModel().getMinSelectionIndex();
		// A user can clear the selection, for example with Ctrl-click; OK then reselects the first
		// row instead of closing.
		if (row==-1) // sin seleccion se restaura la inicial
		{
			viewList.getSelectionModel().setSelectionInterval(firstSelected,firstSelected);
			return;
		}
		setVisible(false);
		// Without a changed row nothing is sent, so confirming the current view only hides the
		// frame.
		if (firstSelected!=row)
			statusTreeView.changeView(((ImageControl)setupView.getViews().get(row)).getId());
	}	

	public void actionPerformed(ActionEvent ae) 
	{
		if (ae.getActionCommand().equals("OKPROPERTIES"))
			changingView();
		else if (ae.getActionCommand().equals("CANCELPROPERTIES"))
		{
			// Restoring the first selection means the frame, which is hidden rather than disposed,
			// shows the current view again when reopened.
			viewList.getSelectionModel().setSelectionInterval(firstSelected,firstSelected);
			setVisible(false);
		}
	}

	public void mousePressed(MouseEvent e)
	{}

	public void mouseReleased(MouseEvent e)
	{}

	public void mouseEntered(MouseEvent e)
	{}

	public void mouseExited(MouseEvent e)
	{}

	public void mouseClicked(MouseEvent e)
	{
		// A double-click anywhere on the table applies the selected row exactly as OK does.
		if (e.getClickCount()==2)
			changingView();
	}
}
