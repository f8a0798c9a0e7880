package Tables;

import Base.Circontrol;
import Base.Exported;

import Controls.Table.ColumnControl;
import Controls.Table.HeaderControl;
import Controls.Table.RowControl;
import Controls.TitleControl;

import LanteVel.JDefinedTable;
import LanteVel.JTextControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A table of the engine shown as a title (JTextControl) over a JDefinedTable: one column per
 * header, one line per row, each cell the row's column with the header's id. It exports its rows
 * as text (SEP between cells, LF between lines, DECSEP as decimal separator) or as an image.
 */
public class Table extends JPanel implements Exported {

	protected Hashtable<String, String> properties = new Hashtable<String, String>();
	protected TableXML tableXML = null;
	protected JTextControl title = new JTextControl();
	protected JPanel titlePanel = new JPanel(new BorderLayout());
	protected JDefinedTable definedTable = new JDefinedTable();
	protected JScrollPane scroll = new JScrollPane(definedTable);

	public Table() {
		super(new BorderLayout());
		properties.put("LF", System.getProperty("line.separator"));
		properties.put("SEP", ";");
		setOpaque(false);
		title.setHorizontalAlignment(SwingConstants.CENTER);
		titlePanel.add(title, BorderLayout.CENTER);
		add(scroll, BorderLayout.CENTER);
	}

	/**
	 * Shows the table: the title only when it has a text, the header only when the table asks for
	 * it (a visible header also sorts by column). From the view's thread it is done on the Swing
	 * thread, between two paints of the table shown.
	 */
	public void build(TableXML tableXML) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> build(tableXML));
			return;
		}
		this.tableXML = tableXML;
		remove(titlePanel);
		TitleControl titleControl = tableXML.getTitle();
		if (titleControl != null && titleControl.getText() != null && titleControl.getText().length() > 0) {
			title.setControl(titleControl);
			title.setText(Circontrol.getTextToExport(titleControl.getText()));
			title.setForeground(titleControl.getColor());
			if (titleControl.getFont() != null)
				title.setFont(titleControl.getFont().getSwingFontNormalized());
			title.setPreferredSize(new Dimension(0, title.getFontMetrics(title.getFont()).getHeight() * 2));
			// JTextControl draws only its text: the background is its panel's.
			boolean background = titleControl.getBackground() != null && titleControl.getBackground().getColor() != null;
			titlePanel.setOpaque(background);
			if (background)
				titlePanel.setBackground(titleControl.getBackground().getColor());
			add(titlePanel, BorderLayout.NORTH);
		}
		definedTable.setHeader(tableXML.getHeaders());
		definedTable.setRows(tableXML.getRows());
		definedTable.setShowVerticalLines(tableXML.getDrawVerticalLine());
		definedTable.setShowHorizontalLines(tableXML.getDrawHorizontalLine());
		definedTable.updateTable(tableXML.getVisibleHeader());
		definedTable.updateImages();
		revalidate();
	}

	public TableXML getTableXML() {
		return tableXML;
	}

	public JDefinedTable getDefinedTable() {
		return definedTable;
	}

	/**
	 * Text of the title, or null with no table or no title.
	 */
	public String getTitle() {
		if (tableXML == null || tableXML.getTitle() == null || tableXML.getTitle().getText() == null)
			return null;
		return Circontrol.getTextToExport(tableXML.getTitle().getText());
	}

	public void setExportProperty(String key, String value) {
		properties.put(key, value);
	}

	/**
	 * The title line, then the CSV block.
	 */
	public String exportToTxt() {
		String title = getTitle();
		return (title == null ? "" : title + properties.get("LF")) + exportToCsv();
	}

	/**
	 * A line of header texts, then one line per row in the order shown (sorted or not). A numeric
	 * cell takes DECSEP as its decimal separator; other texts go as they are, without HTML.
	 */
	public String exportToCsv() {
		StringBuilder buffer = new StringBuilder();
		if (tableXML == null)
			return "";
		Vector<HeaderControl> headers = tableXML.getHeaders();
		for (int i = 0; i < headers.size(); i++) {
			buffer.append(i == 0 ? "" : properties.get("SEP")).append(cellText(headers.get(i).getText()));
		}
		buffer.append(properties.get("LF"));
		for (int r = 0; r < definedTable.getRowCount(); r++) {
			for (int c = 0; c < headers.size(); c++) {
				Object value = definedTable.getModel().getValueAt(r, c);
				String text = value instanceof ColumnControl ? ((ColumnControl) value).getText() : null;
				buffer.append(c == 0 ? "" : properties.get("SEP")).append(cellText(text));
			}
			buffer.append(properties.get("LF"));
		}
		return buffer.toString();
	}

	private String cellText(String text) {
		if (text == null)
			return "";
		text = Circontrol.getTextToExport(text);
		String decimal = properties.get("DECSEP");
		if (decimal != null && decimal.length() > 0 && text.matches("-?[0-9]+\\.[0-9]+"))
			return text.replace(".", decimal);
		return text;
	}

	/**
	 * The whole table (title, header and every row, not only the visible part) drawn on white.
	 */
	public BufferedImage exportToImage() {
		int titleHeight = titlePanel.getParent() == this ? Math.max(titlePanel.getHeight(), titlePanel.getPreferredSize().height) : 0;
		int width = Math.max(1, definedTable.getWidth());
		int headerHeight = definedTable.getTableHeader() != null ? definedTable.getTableHeader().getHeight() : 0;
		int height = Math.max(1, titleHeight + headerHeight + definedTable.getHeight());
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, width, height);
		if (titleHeight > 0) {
			titlePanel.setSize(width, titleHeight);
			titlePanel.doLayout();
			titlePanel.paint(g2);
		}
		g2.translate(0, titleHeight);
		if (headerHeight > 0) {
			definedTable.getTableHeader().paint(g2);
			g2.translate(0, headerHeight);
		}
		definedTable.paint(g2);
		g2.dispose();
		return image;
	}
}
