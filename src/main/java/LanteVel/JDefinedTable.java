/*
 * Shows a read-only Swing table built from header and row control lists, draws each cell from its
 * ColumnControl, sizes columns as percentages of the table width and grows rows to fit what is
 * drawn. Callers set rows and header and then call updateTable, which installs the model (plain or
 * wrapped in a TableSorter), the shared renderer, the column widths and the row heights.
 * updateImages can then store scaled icons, which the renderer uses in place of the original ones.
 * The header vector is shared by the table, its model and the width logic, so it must hold one
 * entry per column.
 */
package LanteVel;

import Controls.ImageControl;
import Controls.Table.CellInfoControl;
import Controls.Table.ColumnControl;
import Controls.Table.HeaderControl;
import Controls.Table.RowControl;
import Controls.Table.TableSorter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class JDefinedTable extends JTable implements ComponentListener
{
	/**
	 * Both vectors are handed by reference to the model in updateTable and stay null until their
	 * setters are called; getHeaderWidths and updateTable read header without a null check.
	 */
	private Vector <RowControl> rows = null;
	private Vector <HeaderControl> header = null;

	public JDefinedTable()
	{
		super();
		// Listening to itself lets componentResized reapply the percentage widths whenever the
		// table's size changes.
		this.addComponentListener(this);
	}

	public void setRows(Vector <RowControl> rows)
	{
		this.rows = rows;
	}

	public void setHeader(Vector <HeaderControl> header)
	{
		this.header = header;
	}

	/**
	 * Returns each header size truncated to an int, in header order; updateColumnsWidth treats
	 * these sizes as percentages of the table width.
	 */
	public Vector<Integer> getHeaderWidths()
	{
		Vector<Integer> ret = new Vector<Integer>();

		for (HeaderControl h: header)
			ret.add((int)h.getSize());

		return ret;
	}

	/**
	 * For each cell holding a ColumnControl with an icon, stores a scaled copy when the row is
	 * clearly taller than the icon and clears it otherwise. With a 20 px icon, a 30 px row fails
	 * the 20 + 10 test and gets no scaled copy, while a 40 px row gives a ratio of 40/20 × 0.9 =
	 * 1.8, so the icon is drawn at 36 px.
	 */
	public void updateImages()
	{
		for(int i = 0; i < this.getModel().getRowCount(); i++)
		{
			int rowHeight = this.getRowHeight(i);

			for(int j = 0; j < this.getColumnModel().getColumnCount(); j++)
			{
				Object obj = this.getModel().getValueAt(i, j);

				if (!(obj instanceof ColumnControl))
					continue;

				ColumnControl data = (ColumnControl)(obj);

				if(data.getImage() == null)
					continue;

				ImageControl img = data.getImage();

				if(img.getIcon() == null)
					continue;

				int imageHeight = img.getIcon().getIconHeight();

				if(rowHeight <= imageHeight * 1.30 || rowHeight <= imageHeight + 10)
				{
					data.setScaledImage(null);
					continue;
				}

				double ratio = (double)rowHeight / (double)imageHeight;
				// The 0.9 factor keeps the scaled icon slightly smaller than the row.
				ratio = 0.90 * ratio;

				ImageControl scaledImg = new ImageControl();
				BufferedImage bi = JImageControl.getScaledImage(img.getIcon().getImage(), ratio, ratio, 1);
				scaledImg.setIcon(new ImageIcon(bi));
				data.setScaledImage(scaledImg);
			}
		}
	}

	/**
	 * Gives every column but the last its header percentage of the current width, carrying the
	 * rounding loss forward; the last column takes the remainder so the widths add up to the table
	 * width. At width 10 with sizes 25, 25 and 50, the first column gets 2 (2.5 truncated), the
	 * second gets 3 (cw reaches 5 while ccw is 4), and the last gets 10 − 5 = 5.
	 */
	private void updateColumnsWidth()
	{
		// Header must hold an entry for every column.
		if(this.getColumnModel().getColumnCount() == 0)
			return;

		double cw = 0;
		int ccw = 0;

		int tableWidth = (int)this.getBounds().getWidth();

		for (int i = 0; i < this.getColumnModel().getColumnCount() - 1; i++)
		{
			// Looking up the header by model index keeps each column's own percentage after the
			// user reorders columns.
			double colSize = this.getBounds().getWidth() * header.get(this.getColumnModel().getColumn(i).getModelIndex()).getSize() / 100.0;
			cw += colSize;
			ccw += (int) colSize;

			// carry the accumulated rounding loss into this column
			if ((int) cw > ccw)
			{
				colSize += (double) ((int) cw - ccw);
				ccw += (int) cw - ccw;
			}

			this.getColumnModel().getColumn(i).setPreferredWidth((int) colSize);
		}

		this.getColumnModel().getColumn(this.getColumnModel().getColumnCount() - 1).setPreferredWidth(tableWidth - ccw);
	}

	public void setReorderingAllowed(boolean enabled)
	{
		if(this.getTableHeader() != null)
			this.getTableHeader().setReorderingAllowed(enabled);
	}

	/**
	 * Rebuilds the model on every call. Each column's sorted flag is passed to the sorter in
	 * column order. Any locked header turns off reordering, and an unsorted table hides its header
	 * by giving it zero height. Each row's height becomes the largest preferred height among its
	 * rendered cells, and never less than the default height.
	 */
	public void updateTable(boolean sorted)
	{
		MyTableModel tableModel = new MyTableModel();
		MyRenderer renderer = new MyRenderer();
		TableSorter mySorter = null;
		boolean notAllowed = false;

		tableModel.setRows(rows);
		tableModel.setHeader(header);

		if(sorted)
		{
			mySorter = new TableSorter(tableModel, this);
			mySorter.setTableHeader(getTableHeader());
			// With JTable's default auto-create setting, setModel rebuilds the columns from the
			// model, so the column count then equals the header size and view index i matches
			// model index i in the loop below.
			this.setModel(mySorter);
		}
		else
		{
			this.setModel(tableModel);
		}

		for (int i = 0; i < this.getColumnModel().getColumnCount(); i++)
		{
			if(sorted)
				mySorter.addSortedColumn(header.get(i).isSorted());

			if(header.get(i).isLocked())
				notAllowed = true;

			this.getColumnModel().getColumn(i).setCellRenderer(renderer);
		}

		// Widths are set only after the columns above exist.
		updateColumnsWidth();


		if(sorted)
		{
			getTableHeader().setReorderingAllowed(!notAllowed);
		}
		else
		{
			Dimension tmpdm = getTableHeader().getPreferredSize();
			tmpdm.height = 0;
			getTableHeader().setPreferredSize(tmpdm);
		}

		int defHeight = this.getRowHeight();
		for (int row = 0; row < this.getRowCount(); row++)
		{
			int rowHeight = defHeight;

			for (int column = 0; column < this.getColumnCount(); column++)
			{
				// prepareRenderer runs MyRenderer for this cell, so the measured height includes
				// that cell's font and icon.
				Component comp = prepareRenderer(renderer, row, column);
				rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
			}
			this.setRowHeight(row, rowHeight);
		}
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		updateColumnsWidth();
	}

	@Override
	public void componentMoved(ComponentEvent e)
	{
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{
	}

	/**
	 * Holds the cells read-only and finds each one by matching the column's header id against the
	 * ids of the row's columns.
	 */
	class MyTableModel extends DefaultTableModel
	{
		private Vector <RowControl> rows;
		private Vector <HeaderControl> header;

		public MyTableModel()
		{
			super();
			rows = new Vector <RowControl>();
			header = new Vector <HeaderControl>();
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}

		@Override
		public int getColumnCount()
		{
			// Counts come from the shared vectors; a null vector counts as zero.
			return header != null ? header.size() : 0;
		}

		@Override
		public int getRowCount()
		{
			return rows != null ? rows.size() : 0;
		}

		@Override
		public String getColumnName(int index)
		{
			HeaderControl headerInfo = header.get(index);
			return headerInfo.getText();
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			HeaderControl headerInfo = header.get(column);
			RowControl rowControl = rows.get(row);

			String id = headerInfo.getId();

			// Linear search; if ids repeat, the first match wins, and null is returned when none
			// match.
			for(ColumnControl cc : rowControl.getColumns())
				if(cc.getId().equals(id))
					return cc;

			return null;
		}

		/**
		 * The class is taken from the value in row 0, giving null when that cell has no matching
		 * column.
		 */
		@Override
		public Class getColumnClass(int column)
		{
			Object [] o = new Object[1];
			o[0] = this.getValueAt(0, column);

			if (o[0] == null)
				return null;

			return o[0].getClass();
		}

		public void setRows(Vector <RowControl> rows)
		{
			this.rows = rows;
		}

		public void setHeader(Vector <HeaderControl> header)
		{
			this.header = header;
		}

	}

	@SuppressWarnings("serial")
	class MyRenderer extends DefaultTableCellRenderer
	{
		public MyRenderer()
		{
			super();
		}

		/**
		 * Measures the preferred height with the icon removed, then puts the icon back.
		 */
		public int getMyHeight()
		{
			Icon icon = this.getIcon();
			this.setIcon(null);

			java.awt.Dimension fontSize = getPreferredSize();
			int height = (int) fontSize.getHeight();

			this.setIcon(icon);

			return height;
		}

		public Component getTableCellRendererComponent(JTable table, 
			Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// background color
			this.setOpaque(true);

			// font standard
			Font f = this.getFont().deriveFont(Font.PLAIN, 12.0f);
			this.setFont(f);

			// aligment left
			this.setHorizontalAlignment(LEFT);
			this.setVerticalAlignment(CENTER);

			// text to the right of the icon
			this.setHorizontalTextPosition(SwingConstants.RIGHT);

			if(isSelected)
			{
				// Selected cells ignore the cells' own colours.
				this.setBackground(UIManager.getColor("Table.selectionBackground"));
				this.setForeground(UIManager.getColor("Table.selectionForeground"));
			}
			else
			{
				// background color standard
				Color backColor = java.awt.Color.WHITE;
				Color foreColor = java.awt.Color.BLACK;

				if( value != null && value instanceof ColumnControl )
				{
					ColumnControl cc = (ColumnControl) value;

				if( cc.getBackColor() != null )
					backColor = cc.getBackColor();

				if( cc.getCellInfoControl() != null )
				{
					CellInfoControl cic = cc.getCellInfoControl();

					if( cic.getBackColor() != null)
						backColor = cic.getBackColor();

					if( cic.getBackground() != null)
					{
						if( cic.getBackground().getType() == 0) //color
							backColor = cic.getBackground().getColor();
					}
				}

				if(cc.getFont() != null)
					if(cc.getFont().getColor() != null)
						foreColor = cc.getFont().getColor();

				if( cc.getCellInfoControl() != null )
				{
					CellInfoControl cic = cc.getCellInfoControl();

					if( cic.getFont() != null )
					{
						if( cic.getFont().getColor() != null )
							foreColor = cic.getFont().getColor();
					}
				}
				}

				this.setBackground(backColor);
				this.setForeground(foreColor);
			}

			if (value != null && value instanceof ColumnControl)
			{
				ColumnControl data = (ColumnControl)(value);

				this.setText(data.getText());

				if(data.getTooltip() != null)
					this.setToolTipText(data.getTooltip().getText());
				else
					this.setToolTipText(null);

				if(data.getFont() != null)
				{
					this.setFont(data.getFont().getSwingFont());
					this.setHorizontalAlignment(data.getFont().getHorizontalAlign());
					this.setVerticalAlignment(data.getFont().getVerticalAlign());
				}

				if( data.getCellInfoControl() != null )
				{
					CellInfoControl cic = data.getCellInfoControl();

					if( cic.getFont() != null )
					{
						this.setFont(cic.getFont().getSwingFont());
						this.setHorizontalAlignment(cic.getFont().getHorizontalAlign());
						this.setVerticalAlignment(cic.getFont().getVerticalAlign());
					}
				}

				// The scaled copy stored by updateImages is preferred over the original image.
				if(data.getScaledImage() != null)
				{
					ImageControl img = data.getScaledImage();
					this.setIcon(img.getIcon());
				}
				else if(data.getImage() != null)
				{
					ImageControl img = data.getImage();
					this.setIcon(img.getIcon());
				}
				else
				{
					this.setIcon(null);
				}
			}
			else
			{
				this.setToolTipText(null);
				this.setText("");
				this.setIcon(null);
			}

			return this;
		}
	}
}
