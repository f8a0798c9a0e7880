package Base.Panels;

import Base.JBlocks.JGenericBlock;
import Base.Language;
import Base.XCLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The font, colour and alignment of the block of a properties panel, shared by the panels of
 * the textual blocks. Each change is written into the block and the parent panel is told.
 */
public class PropertiesTextualPanel extends JPanel implements ItemListener, ChangeListener
{
	/** Alignments in the order of the alignment combo */
	private static final int[] ALIGNMENTS = { SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT };

	private PropertiesViewPanel parent;
	private JComboBox fontName, alignment;
	private JSpinner fontSize;
	private JCheckBox bold, italic;
	private JLabel color;

	public PropertiesTextualPanel(PropertiesViewPanel parent)
	{
		this(parent, true);
	}

	/**
	 * @param isBasic false for blocks drawn as tables, whose text takes no alignment
	 */
	public PropertiesTextualPanel(PropertiesViewPanel parent, boolean isBasic)
	{
		this.parent = parent;
		JGenericBlock block = parent.getBlock();
		Font font = block.getFont();

		fontName = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		// a family this machine lacks is kept as the first choice
		if (((DefaultComboBoxModel)fontName.getModel()).getIndexOf(font.getName()) < 0)
			fontName.insertItemAt(font.getName(), 0);
		fontName.setSelectedItem(font.getName());
		fontSize = new JSpinner(new SpinnerNumberModel(font.getSize(), 4, 96, 1));
		bold = new JCheckBox(Language.get("IDS_00713"), font.isBold());
		italic = new JCheckBox(Language.get("IDS_32119"), font.isItalic());
		color = new JLabel();
		color.setOpaque(true);
		color.setBackground(block.getColor());
		color.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		color.setPreferredSize(new Dimension(20, 20));
		alignment = new JComboBox(new String[] { Language.get("IDS_00706"), Language.get("IDS_00707"), Language.get("IDS_00708") });
		for (int i = 0; i < ALIGNMENTS.length; i++)
		{
			if (ALIGNMENTS[i] == block.getAlignment())
				alignment.setSelectedIndex(i);
		}
		alignment.setEnabled(isBasic);

		// listeners after the initial values, so that building writes nothing back
		fontName.addItemListener(this);
		fontSize.addChangeListener(this);
		bold.addItemListener(this);
		italic.addItemListener(this);
		alignment.addItemListener(this);
		color.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					Color chosen = JColorChooser.showDialog(null, Language.get("IDS_00727"), color.getBackground());
					// null when the chooser is cancelled
					if (chosen == null)
						return;
					color.setBackground(chosen);
					changeBlock();
				}
			});

		JPanel styles = new JPanel();
		XCLayout stylesLayout = new XCLayout(true);
		stylesLayout.addSize(50);
		stylesLayout.addSize(50);
		styles.setLayout(stylesLayout);
		styles.add(bold);
		styles.add(italic);

		JPanel colorPanel = new JPanel();
		XCLayout colorLayout = new XCLayout(true);
		colorLayout.addSize(-(int)(25.4 * color.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		colorLayout.addSize(100);
		colorPanel.setLayout(colorLayout);
		colorPanel.add(color);
		colorPanel.add(new JPanel());

		JLabel[] labels = { new JLabel(Language.get("IDS_32418") + " :"), new JLabel(Language.get("IDS_00699") + " :"),
				new JLabel(""), new JLabel(Language.get("IDS_00411") + " :"), new JLabel("") };
		Component[] fields = { fontName, fontSize, styles, colorPanel, alignment };
		int labelWidth = 0;
		for (JLabel label : labels)
			labelWidth = Math.max(labelWidth, label.getPreferredSize().width);

		// one row per field: label, gap, field; each row as high as its field
		XCLayout layout = new XCLayout(false);
		setLayout(layout);
		for (int i = 0; i < fields.length; i++)
		{
			JPanel row = new JPanel();
			XCLayout rowLayout = new XCLayout(true);
			rowLayout.addSize(-(int)(27.94 * labelWidth / Toolkit.getDefaultToolkit().getScreenResolution()));
			rowLayout.addSize(-1);
			rowLayout.addSize(100);
			row.setLayout(rowLayout);
			row.add(labels[i]);
			row.add(new JPanel());
			row.add(fields[i]);
			int height = Math.max(fields[i].getPreferredSize().height, color.getPreferredSize().height);
			layout.addSize(-(int)(25.4 * height / Toolkit.getDefaultToolkit().getScreenResolution()));
			layout.addSize(-1);
			add(row);
			add(new JPanel());
		}
		setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32418")));
	}

	/**
	 * Writes every control into the block, so that one change never loses another.
	 */
	private void changeBlock()
	{
		JGenericBlock block = parent.getBlock();
		int style = (bold.isSelected() ? Font.BOLD : Font.PLAIN) | (italic.isSelected() ? Font.ITALIC : Font.PLAIN);
		block.setFont(new Font((String)fontName.getSelectedItem(), style, ((Integer)fontSize.getValue()).intValue()));
		block.setColor(color.getBackground());
		block.setAlignment(ALIGNMENTS[alignment.getSelectedIndex()]);
		parent.actualizeParent();
	}

	public void itemStateChanged(ItemEvent e)
	{
		// a combo also fires DESELECTED for the item it leaves
		if (e.getStateChange() == ItemEvent.DESELECTED && e.getSource() instanceof JComboBox)
			return;
		changeBlock();
	}

	public void stateChanged(ChangeEvent e)
	{
		changeBlock();
	}
}
