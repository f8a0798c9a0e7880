/*
 * Window that lets the user pick one of the status views listed in a DevicesStatusSetupView, shown
 * as a one-column, read-only table of icons with captions. The constructor builds the layout with
 * OK and Cancel buttons and then calls initializeTable, which adds one row per ImageControl in
 * setupView's views and preselects the row whose id equals setupView's type. OK, or a double
 * click, runs changingView, which hides the window and, only when a different row was chosen,
 * passes that entry's id to the StatusTreeView given to setTarget. Escape hides the window; Cancel
 * also restores the original selection.
 */
package DevicesStatus;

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

public class DevicesStatusProperties extends JFrame implements ActionListener, MouseListener {

	private DevicesStatusSetupView setupView = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JScrollPane viewsJSP = null;
	private JTable viewList = new JTable();
	/**
	 * Receives changeView when a different view is confirmed; setTarget must be called first,
	 * since changingView uses it without a null check.
	 */
	private StatusTreeView statusTreeView = null;
	/**
	 * Row of the view that was current when the table was filled; stays -1 if no entry id equals
	 * the setup type, and is the row Cancel and an empty selection fall back to.
	 */
	private int firstSelected = -1;

	private void initializeTable() {
		// Forwards Enter to the root pane and consumes it, so the table's own Enter handling does
		// not run and the root pane, where OK is the default button, receives the key.
		viewList.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER) {
					getRootPane().dispatchEvent(event);
					event.consume();
				}
			}
		});
		// Removes any active editor; with MyTableModel refusing edits, the cells are display only.
		viewList.removeEditor();
		viewList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		MyTableModel dtm = new MyTableModel();
		dtm.addColumn(Language.get("IDS_10000"));
		viewList.setModel(dtm);
		dtm.setRowCount(0);

		// Renderizador
		MyRenderer mr = new MyRenderer(2);
		viewList.getColumnModel().getColumn(0).setCellRenderer(mr);

		// Bucle sobre vistas
		for (int i = 0; i < setupView.getViews().size(); i++) {
			// Rows follow the order of setupView's views, which changingView relies on to map a
			// selected row back to its ImageControl.
			ImageControl ic = (ImageControl)setupView.getViews().get(i);
			// Crear vector de información
			Vector<ImageIcon> v = new Vector<ImageIcon>();
			// Añadimos columna de imagen
			ImageIcon ii = new ImageIcon(ic.getIcon().getImage(), ic.getText());
			// The icon's description is the entry's text, which the renderer shows beside the
			// image; row height is icon height plus the border twice, e.g. 16 + 2*2 = 20.
			v.add(ii);
			// Añadimos fila a la tabla
			dtm.addRow(v);
			// Alto filas
			viewList.setRowHeight(i,ii.getIconHeight() + 2*mr.getBorderY());
			// The last matching entry wins, since the loop keeps overwriting firstSelected.
			if (ic.getId().equals(setupView.getType()))
				firstSelected = i;
		}

		// Runs after all rows exist, so the preselected index refers to a filled row.
		viewList.getSelectionModel().setSelectionInterval(firstSelected,firstSelected);
		viewList.addMouseListener(this);
	}

	public DevicesStatusProperties(DevicesStatusSetupView setupView) {
		super();

		this.setupView = setupView;

		setIconImage(Circontrol.getApplicationImage());
		setTitle(Language.get("IDS_10033"));

		// Botón Ok
		ImageIcon ii = new ImageIcon(getClass().getResource("/resources/ok.gif"));
		okButton = new JButton(Language.get("IDS_10050"),ii);
		okButton.setActionCommand("OKPROPERTIES");
		okButton.addActionListener(this);

		// Botón Cancel
		ii = new ImageIcon(getClass().getResource("/resources/cancel.gif"));
		cancelButton = new JButton(Language.get("IDS_10051"),ii);
		cancelButton.setActionCommand("CANCELPROPERTIES");
		cancelButton.addActionListener(this);

		// Pulsar Enter equivale a pulsar en el botón OK.
		getRootPane().setDefaultButton(okButton);

		// Tecla de escape
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", action);

		// Vertical layout with five slots, filled in the same order by the components added below:
		// top gap, view panel, gap, button row, bottom gap.
		XCLayout xcl = new XCLayout(false);
		getContentPane().setLayout(xcl);

		// Espacio superior
		xcl.addSize(-3F);
		// Panel de vistas
		xcl.addSize(100F);
		// Espacio inferior
		xcl.addSize(-3F);
		// Altura del botón
		int a = (int)(25.4*okButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution());
		// The button's pixel height converted to millimetres with 25.4 mm per inch over screen
		// dots per inch, e.g. 25 pixels at 96 dpi gives (int)(25.4*25/96) = 6, passed negated like
		// the gaps.
		xcl.addSize(-((double)a));
		// Espacio inferior
		xcl.addSize(-3F);

		// Espacio superior
		getContentPane().add(new JPanel());

		// Añadimos el JScrollPane con la tabla
		viewsJSP = new JScrollPane(viewList);

		// Panel de vistas
		JPanel viewsJPanel = new JPanel();

		// Horizontal layout of gap, scroll pane with all the weight, gap; the following adds must
		// keep this order.
		XCLayout xcl2 = new XCLayout(true);

		// Espacio lateral izquierdo
		xcl2.addSize(-3F);
		// Todo el peso para el panel de visualización
		xcl2.addSize(100F);
		// Espacio lateral derecho
		xcl2.addSize(-3F);

		viewsJPanel.setLayout(xcl2);

		viewsJPanel.add(new JPanel());
		viewsJPanel.add(viewsJSP);
		viewsJPanel.add(new JPanel());

		getContentPane().add(viewsJPanel);

		// Espacio vertical
		getContentPane().add(new JPanel());

		// Button row of gap, OK, gap, Cancel, gap, both buttons with equal weight 50.
		xcl2 = new XCLayout(true);

		// Espacio lateral izquierdo
		xcl2.addSize(-3F);
		// Botón Ok
		xcl2.addSize(50F);
		// Espacio entre botones
		xcl2.addSize(-3F);
		// Botón Cancel
		xcl2.addSize(50F);
		// Espacio lateral derecho
		xcl2.addSize(-3F);

		// Panel interno para los botones
		JPanel jpbuttons = new JPanel();
		jpbuttons.setOpaque(false);
		jpbuttons.setLayout(xcl2);
		// Espacio lateral izquierdo
		jpbuttons.add(new JPanel());
		// OK + espacio
		jpbuttons.add(okButton);
		jpbuttons.add(new JPanel());
		// CANCEL
		jpbuttons.add(cancelButton);
		// Espacio lateral derecho
		jpbuttons.add(new JPanel());

		getContentPane().add(jpbuttons);

		// Espacio inferior
		getContentPane().add(new JPanel());

		// Called last, once setupView is stored and the table sits in its scroll pane.
		initializeTable();
	}

	public void setTarget(StatusTreeView statusTreeView) {
		this.statusTreeView = statusTreeView;
	}

	/**
	 * With nothing selected it reselects the original row and keeps the window open; otherwise it
	 * hides the window and calls changeView only when the row differs from the preselected one.
	 */
	private void changingView() {
		int rowSelected = viewList.getSelectionModel().getMinSelectionIndex();
		if (rowSelected == -1) {
			viewList.getSelectionModel().setSelectionInterval(firstSelected,firstSelected);
		} else {
			setVisible(false);
			if (firstSelected != rowSelected) {
				// Looks the row up in setupView's views again, so that vector must still be in the
				// order used when the table was filled.
				ImageControl ic = (ImageControl)setupView.getViews().get(rowSelected);
				statusTreeView.changeView(ic.getId());
			}
		}
	}

	public void actionPerformed(ActionEvent evento) {
		if (evento.getActionCommand().equals("OKPROPERTIES")) {
			changingView();
		} else if (evento.getActionCommand().equals("CANCELPROPERTIES")) {
			// Restores the row chosen when the table was filled, discarding the user's click.
			viewList.getSelectionModel().setSelectionInterval(firstSelected,firstSelected);
			setVisible(false);
		}
	}

	public void mousePressed(MouseEvent event) {
		return;
	}

	public void mouseReleased(MouseEvent event) {
		return;
	}

	public void mouseEntered(MouseEvent event) {
		return;
	}

	public void mouseExited(MouseEvent event) {
		return;
	}

	/**
	 * Only a double click confirms; single clicks merely move the selection.
	 */
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() != 2)
			return;
		changingView();
	}

	class MyRenderer extends DefaultTableCellRenderer {

		private int borderY = 2;

		public MyRenderer(int n) {
			super();
			borderY = n;
			setOpaque(true);
			setHorizontalAlignment(JLabel.LEFT);
			setHorizontalTextPosition(JLabel.RIGHT);
		}

		public int getBorderY() {
			return borderY;
		}

		/**
		 * Selected cells use the look-and-feel selection background and others plain white; the
		 * foreground colour is never set here. Focused cells get the focus border, others an empty
		 * border of borderY pixels.
		 */
		public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
			if (isSelected) {
				setBackground(UIManager.getColor("Table.selectionBackground"));
			} else {
				setBackground(Color.white);
			}
			if (hasFocus) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			} else {
				setBorder(BorderFactory.createEmptyBorder(borderY,borderY,borderY,borderY));
			}
			// The value must be the ImageIcon stored by initializeTable, or the cast fails.
			setText(((ImageIcon)value).getDescription());
			setIcon(((ImageIcon)value));
			return this;
		}
	}

	/**
	 * Makes every cell read-only so a double click never opens a cell editor.
	 */
	class MyTableModel extends DefaultTableModel {
		public boolean isCellEditable(int fil,int col) {
			return false;
		}
	}
}
