/*
 * Swing dialog that collects a block type, a title, a norm and one of that norm's filters, then
 * turns the choices into norm block objects. init builds the combo boxes from those norms in
 * Utils_2.normList that have filters. It fills the filter combo from the first such norm and
 * rebuilds it whenever the type or norm selection changes. OK copies the choices into fields only
 * when the title is non-empty and both a norm and a filter are selected; Cancel, Escape and
 * closing the window set cancelled instead. Callers read the results through the getters and
 * getBlockNorms once the dialog is hidden.
 */
package Dialogs.EditorDialogs;

import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.Language;
import Base.XCLayout;

import Beans.Filter;
import Beans.Norm;

import Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class AddNormBlockDialog extends JDialog implements ActionListener {
	private JLabel insertLabel, titleLabel, normLabel, filterLabel;
	private JComboBox typeList, normList, filterList;
	private JTextField titleText;
	private JButton okButton, cancelButton;
	/**
	 * Holds the typeList index (0 to 4) chosen on OK; 0, the default, makes getBlockNorms build
	 * the combined set of blocks.
	 */
	private int type = 0;
	private String title = null;
	private String normId = null;
	private String filterId = null;
	/**
	 * Set to true by Cancel, Escape and window closing and never reset, so it stays true even if
	 * OK is pressed later on the same instance.
	 */
	private boolean cancelled = false;

	private final int DEFAULT_WIDTH = 320;
	private final int DEFAULT_HEIGHT = 210;

	/**
	 * AddNormBlockDialog
	 * 
	 * @param aModal
	 */
	public AddNormBlockDialog(boolean aModal) {
		// The owner is a new, unshown JFrame that closeDialog disposes, so each dialog instance
		// owns its own frame.
		super(new JFrame(), aModal);
		setResizable(true);
		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		// Centres the fixed-size dialog: on a 1920x1080 screen, x = (1920-320)/2 = 800 and y =
		// (1080-210)/2 = 435.
		setBounds((screenSize.width - DEFAULT_WIDTH) / 2, (screenSize.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH,
				DEFAULT_HEIGHT);

		this.init();
	}

	/****************************
	 * Init dialog
	 * 
	 ****************************/
	private void init() {
		setTitle(Language.get("IDS_15019"));

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelled = true;
				super.windowClosing(e);
				closeDialog();
			}
		});

		// COMBO BOX LISTS CREATION
		String[] types = { Language.get("IDS_32054"), Language.get("IDS_15009"), Language.get("IDS_15010"),
				Language.get("IDS_15011"), Language.get("IDS_15012") };
		// Only norms that report filters are offered, so every norm in the combo has a filter list
		// to show.
		Vector<Norm> normas = new Vector<Norm>();
		for (int i = 0; i < Utils_2.normList.size(); i++) {
			if (Utils_2.normList.get(i).hasFilters()) {
				normas.add(Utils_2.normList.get(i));
			}
		}
		Vector<Filter> filtros = new Vector<Filter>();
		// Precondition: at least one norm must have filters, because firstElement throws
		// NoSuchElementException on an empty vector; the first norm's filters match the norm
		// combo's initial selection.
		for (Filter filter : normas.firstElement().getFilterList()) {
			filtros.add(filter);
		}

		// LABELS
		insertLabel = new JLabel(Language.get("IDS_15179") + " :");
		titleLabel = new JLabel(Language.get("IDS_15180") + " :");
		normLabel = new JLabel(Language.get("IDS_15019") + " :");
		filterLabel = new JLabel(Language.get("IDS_15024") + " :");

		// COMBOBOXES
		typeList = new JComboBox(types);
		// A type change rebuilds the filter list because repaintFilterList hides large filters for
		// types 2 and 4 only.
		typeList.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Object item = normList.getSelectedItem();
				if (item != null && item instanceof Norm) {
					Vector<Filter> filters = ((Norm) item).getFilterList();
					repaintFilterList(filters);
				}
			}
		});

		normList = new JComboBox(normas);
		normList.setRenderer(new NormListCellRenderer());
		// A norm change swaps in that norm's filters, subject to the same type-based limit.
		normList.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Object item = normList.getSelectedItem();
				if (item != null && item instanceof Norm) {
					Vector<Filter> filters = ((Norm) item).getFilterList();
					repaintFilterList(filters);
				}
			}
		});

		filterList = new JComboBox();
		filterList.setRenderer(new NormListCellRenderer());
		// Must run after typeList is created, because repaintFilterList reads its selected index.
		repaintFilterList(filtros);

		// TEXTFIELDS
		titleText = new JTextField();

		// BUTTONS
		ImageIcon icon = new ImageIcon(getClass().getResource("/resources/images/ok.gif"));
		okButton = new JButton(Language.get("IDS_00311"), icon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		okButton.setEnabled(true);

		icon = new ImageIcon(getClass().getResource("/resources/images/cancel.gif"));
		cancelButton = new JButton(Language.get("IDS_00312"), icon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// Enter triggers OK, which runs the same validation as a click.
		this.getRootPane().setDefaultButton(okButton);

		// Escape marks the dialog cancelled and closes it; the getters still work
		// afterwards.
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				closeDialog();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child component has focus.
		InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(escapeKeyStroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);

		// ################
		// # FINAL LAYOUT #
		// ################
		int addXsize = Math.max(
				Math.max(this.insertLabel.getPreferredSize().width, this.titleLabel.getPreferredSize().width),
				Math.max(this.normLabel.getPreferredSize().width, this.filterLabel.getPreferredSize().width));

		JPanel sPanel1 = new JPanel();
		XCLayout sLayout1 = new XCLayout(true);
		// Pixel width over screen DPI gives inches, times 2.54 gives centimetres, scaled by 11; at
		// 96 DPI a 96 px label gives (int)27.94 = 27, passed as -27.
		sLayout1.addSize(-(int) (2.54 * 11 * (double) addXsize / Toolkit.getDefaultToolkit().getScreenResolution()));
		sLayout1.addSize(-3);
		sLayout1.addSize(-(int) (2.54 * 10 * (double) typeList.getPreferredSize().width
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		sPanel1.setLayout(sLayout1);
		sPanel1.add(insertLabel);
		sPanel1.add(new JPanel());
		sPanel1.add(typeList);

		JPanel sPanel2 = new JPanel();
		XCLayout sLayout2 = new XCLayout(true);
		sLayout2.addSize(-(int) (2.54 * 11 * (double) addXsize / Toolkit.getDefaultToolkit().getScreenResolution()));
		sLayout2.addSize(-3);
		sLayout2.addSize(-(int) (2.54 * 10 * (double) typeList.getPreferredSize().width
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		sPanel2.setLayout(sLayout2);
		sPanel2.add(titleLabel);
		sPanel2.add(new JPanel());
		sPanel2.add(titleText);

		JPanel sPanel3 = new JPanel();
		XCLayout sLayout3 = new XCLayout(true);
		sLayout3.addSize(-(int) (2.54 * 11 * (double) addXsize / Toolkit.getDefaultToolkit().getScreenResolution()));
		sLayout3.addSize(-3);
		sLayout3.addSize(-(int) (2.54 * 10 * (double) typeList.getPreferredSize().width
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		sPanel3.setLayout(sLayout3);
		sPanel3.add(normLabel);
		sPanel3.add(new JPanel());
		sPanel3.add(normList);

		JPanel sPanel4 = new JPanel();
		XCLayout sLayout4 = new XCLayout(true);
		sLayout4.addSize(-(int) (2.54 * 11 * (double) addXsize / Toolkit.getDefaultToolkit().getScreenResolution()));
		sLayout4.addSize(-3);
		sLayout4.addSize(-(int) (2.54 * 10 * (double) typeList.getPreferredSize().width
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		sPanel4.setLayout(sLayout4);
		sPanel4.add(filterLabel);
		sPanel4.add(new JPanel());
		sPanel4.add(filterList);

		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15008")));
		XCLayout cLayout = new XCLayout(false);
		// Row heights use the same pixel-to-centimetre conversion scaled by 10, and the addSize
		// entries must follow the order of the centerPanel.add calls below.
		cLayout.addSize(-(int) (2.54 * 10 * (double) typeList.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		cLayout.addSize(-1);
		cLayout.addSize(-(int) (2.54 * 10 * (double) titleText.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		cLayout.addSize(-1);
		cLayout.addSize(-(int) (2.54 * 10 * (double) normList.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		cLayout.addSize(-1);
		cLayout.addSize(-(int) (2.54 * 10 * (double) filterList.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		cLayout.addSize(100);

		centerPanel.setLayout(cLayout);
		centerPanel.add(sPanel1);
		centerPanel.add(new JPanel());
		centerPanel.add(sPanel2);
		centerPanel.add(new JPanel());
		centerPanel.add(sPanel3);
		centerPanel.add(new JPanel());
		centerPanel.add(sPanel4);
		centerPanel.add(new JPanel());

		JPanel buttonPanel = new JPanel();

		XCLayout sLayout5 = new XCLayout(true);
		sLayout5.addSize(50);
		// Button widths use the same conversion as the label column, so the two buttons scale with
		// their text and icons.
		sLayout5.addSize(-(int) (2.54 * 11 * (double) okButton.getPreferredSize().width
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		sLayout5.addSize(-3);
		sLayout5.addSize(-(int) (2.54 * 11 * (double) cancelButton.getPreferredSize().width
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		sLayout5.addSize(50);

		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(sLayout5);
		buttonPanel.add(new JPanel());
		buttonPanel.add(okButton);
		buttonPanel.add(new JPanel());
		buttonPanel.add(cancelButton);
		buttonPanel.add(new JPanel());

		XCLayout cLayout2 = new XCLayout(false);
		cLayout2.addSize(-1);
		cLayout2.addSize(100);
		cLayout2.addSize(-3);
		cLayout2.addSize(-(int) (2.54 * 10 * (double) okButton.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		cLayout2.addSize(-1);

		this.setLayout(cLayout2);
		this.getContentPane().add(new JPanel());
		this.getContentPane().add(centerPanel);
		this.getContentPane().add(new JPanel());
		this.getContentPane().add(buttonPanel);
		this.getContentPane().add(new JPanel());
	}

	/**
	 * Clears and refills the filter combo; a null list leaves it unchanged. For types 2 and 4 any
	 * filter with more than 12 variables is skipped, so a 13-variable filter is listed for types
	 * 0, 1 and 3 only.
	 */
	private void repaintFilterList(Vector<Filter> filters) {
		if (filters == null)
			return;

		boolean remove = typeList.getSelectedIndex() == 2;
		boolean remove2 = typeList.getSelectedIndex() == 4;

		filterList.removeAllItems();
		for (Filter filter : filters) {

			if ((remove || remove2) && filter.getVariablesCount() > 12)
				continue;

			filterList.addItem(filter);
		}
	}

	/**
	 * Only an exactly empty title is rejected; a title of spaces passes.
	 */
	private boolean validateForm() {
		if ("".equals(titleText.getText())) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @return the type
	 */
	public int getNormType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the blockTitle
	 */
	public String getBlockTitle() {
		return title;
	}

	/**
	 * @param blockTitle
	 *            the blockTitle to set
	 */
	public void setBlockTitle(String blockTitle) {
		this.title = blockTitle;
	}

	/**
	 * @return the norm
	 */
	public String getNormId() {
		return normId;
	}

	/**
	 * @param norm
	 *            the norm to set
	 */
	public void setNormId(String norm) {
		this.normId = norm;
	}

	/**
	 * @return the filter
	 */
	public String getFilterId() {
		return filterId;
	}

	/**
	 * @param filter
	 *            the filter to set
	 */
	public void setFilterId(String filter) {
		this.filterId = filter;
	}

	/**
	 * @return the cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Hides the dialog and disposes the owner frame made in the constructor, which also disposes
	 * windows it owns; the result fields stay readable afterwards.
	 */
	private void closeDialog() {
		setVisible(false);
		getOwner().dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {

			if (this.validateForm()) {
				title = titleText.getText();

				// TYPE
				switch (typeList.getSelectedIndex()) {
				case 0:
					this.type = 0;
					break;
				case 1:
					this.type = 1;
					break;
				case 2:
					this.type = 2;
					break;
				case 3:
					this.type = 3;
					break;
				case 4:
					this.type = 4;
					break;
				default:
					this.type = 0;
				}

				// NORM
				Norm item = (Norm) normList.getSelectedItem();
				// Returning here keeps the dialog open, with title and type already updated but
				// normId and filterId unchanged.
				if (item == null)
					return;

				// FILTER
				Filter itemF = (Filter) filterList.getSelectedItem();
				if (itemF == null)
					return;
				// The ids are set only when both selections exist, so getBlockNorms returns null
				// until OK succeeds or the setters are used.
				normId = item.getId();
				filterId = itemF.getId();

				closeDialog();
			} else {
				// A missing title shows a message and leaves the dialog open for correction.
				JOptionPane.showMessageDialog(null, Language.get("IDS_15181"));
			}
		} else if ("CANCEL".equals(e.getActionCommand())) {
			cancelled = true;
			closeDialog();
		}
	}

	/**
	 * Builds the norm blocks for the selected type, norm and filter.
	 * 
	 * @return the blocks, or null if no norm or filter was chosen
	 */
	public Vector<JNormBlock> getBlockNorms() {
		// Without both ids no block can be built, so null is returned rather than an empty vector.
		if (normId == null || filterId == null)
			return null;

		Vector<JNormBlock> ret = new Vector<JNormBlock>();

		// Type 1 builds a basic block, 2 a parameter block, 3 a middle block and 4 an advanced
		// block; any other value builds the combined set.
		switch (type) {
			case 1:
				ret.add(new JNormBasicBlock(title, normId, filterId));
				break;
			case 3:
				ret.add(new JNormMiddleBlock(title, normId, filterId));
				break;
			case 2:
				ret.add(new JNormParameterBlock(title, normId, filterId));
				break;
			case 4:
				ret.add(new JNormAdvancedBlock(title, normId, filterId));
				break;
			default:
				// The combined set begins with a basic block that keeps its title, norm and filter
				// labels; each later block hides them, so they appear once.
				ret.add(new JNormBasicBlock(title, normId, filterId));
				ret.add(new JNormParameterBlock(title, normId, filterId));
				((JNormBlock) ret.lastElement()).setShowTitle(false);
				((JNormBlock) ret.lastElement()).setShowNorm(false);
				((JNormBlock) ret.lastElement()).setShowFilter(false);

				ret.add(new JNormMiddleBlock(title, normId, filterId));
				((JNormBlock) ret.lastElement()).setShowTitle(false);
				((JNormBlock) ret.lastElement()).setShowNorm(false);
				((JNormBlock) ret.lastElement()).setShowFilter(false);

				boolean showAdvanced = true;
				// Reads the filter combo's current selection, not filterId; a filter with 15
				// variables gives three blocks without the advanced one, and with no selection all
				// four are built.
				if (filterList.getSelectedItem() != null && filterList.getSelectedItem() instanceof Filter) {
					Filter filtroTMP = (Filter) filterList.getSelectedItem();
					showAdvanced = filtroTMP.getVariablesCount() <= 12;
				}

				if (showAdvanced) {
					ret.add(new JNormAdvancedBlock(title, normId, filterId));
					((JNormBlock) ret.lastElement()).setShowTitle(false);
					((JNormBlock) ret.lastElement()).setShowNorm(false);
					((JNormBlock) ret.lastElement()).setShowFilter(false);
				}
				break;
		}
		return ret;
	}

	/*******************************************
	 * Class to manage norm list in JComboBox
	 * 
	 *******************************************/
	private class NormListCellRenderer implements ListCellRenderer {
		/**
		 * Delegates painting to the standard renderer and changes only the value it displays.
		 */
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			// Norms show their name and filters their type text; any other value reaches the
			// default renderer unchanged.
			if (value instanceof Norm) {
				value = ((Norm) value).getName();
			} else if (value instanceof Filter) {
				value = ((Filter) value).getTypeTxt();
			}

			JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			return renderer;
		}
	}
}
