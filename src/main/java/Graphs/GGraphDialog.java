/*
 * A modal dialog that edits the title of a GraphXML: its background color, its text color and its
 * text. The constructor copies the current title values into two clickable color swatches and a
 * text field, then builds the layout from nested XCLayout rows. Clicking a swatch opens a color
 * chooser that changes only the swatch, so the swatches hold the pending state. OK writes the
 * swatch colors and the text back into the title, creating the title or its background first if
 * absent, and closes; Cancel and Escape close without writing anything.
 */
package Graphs;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Controls.BackgroundControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The dialog is its own listener for both buttons and both swatches, so the handlers below tell
 * events apart by action command or by source.
 */
public class GGraphDialog extends JDialog implements ActionListener, MouseListener
{
	//-----------------------------------------------------------------------------

	private JLabel colorLabel=null;
	/**
	 * Swatch whose background is the pending title background color; it is read back only when OK
	 * is pressed.
	 */
	private JPanel color=null;
	private JLabel fcolorLabel=null;
	/**
	 * Swatch whose background is the pending title text color.
	 */
	private JPanel fcolor=null;
	private JLabel titleLabel=null;
	private JTextField title=null;
	private JButton okButton=null;
	private JButton cancelButton=null;
	/**
	 * Graph whose title is edited; it is changed only in actionPerformed on OK.
	 */
	private GraphXML graphXML=null;

	//-----------------------------------------------------------------------------

	public Dimension getPreferredSize()
	{
		// Sums the fixed gaps (15, 5 and 10 pixels) and the preferred heights of each row in
		// top-to-bottom order, e.g. with every label and field 20 px and the button 26 px:
		// 15+3*(20+5+20+10)+26+15 = 221.
		int height=15+colorLabel.getPreferredSize().height+5+color.getPreferredSize().height+10+
			fcolorLabel.getPreferredSize().height+5+fcolor.getPreferredSize().height+10+
			titleLabel.getPreferredSize().height+5+title.getPreferredSize().height+10+okButton.getPreferredSize().height+15;

		// The OK button height is added once more on top of the sum, giving 247 in the example
		// above; the width is always 300.
		return new Dimension(300,height+okButton.getPreferredSize().height);
	}

	//-----------------------------------------------------------------------------

	//----------------------------------------------------------------------

	public GGraphDialog(Frame parent, GraphXML g)
	{
		// Modal, so a caller's setVisible(true) blocks until one of the dispose calls below runs.
		super(parent,true);

		graphXML=g;

		setTitle(Language.get("IDS_10230"));

		colorLabel=new JLabel(Language.get("IDS_10228"));
		color=new JPanel();
		color.setBackground(graphXML.title.getBackground().getColor());
		// The border color is derived from the initial color only once, here; picking a new color
		// later changes the background but leaves this border as it is.
		color.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Circontrol.obscure(graphXML.title.getBackground().getColor(),50)));
		color.addMouseListener(this);
		// The swatch takes the label's preferred size so that its row has the same height as the
		// label row.
		color.setPreferredSize(colorLabel.getPreferredSize());

		fcolorLabel=new JLabel(Language.get("IDS_10231"));
		fcolor=new JPanel();
		fcolor.setBackground(graphXML.title.getColor());
		fcolor.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Circontrol.obscure(graphXML.title.getColor(),50)));
		fcolor.addMouseListener(this);
		fcolor.setPreferredSize(fcolorLabel.getPreferredSize());

		titleLabel=new JLabel(Language.get("IDS_10232"));
		title=new JTextField(graphXML.title.getText());

		ImageIcon icon;

		icon = new ImageIcon(getClass().getResource("/resources/ok.gif"));
		okButton = new JButton(Language.get("IDS_10050"),icon);
		// These command strings must match the ones compared in actionPerformed.
		okButton.setActionCommand("OKPROPERTIES");
		okButton.addActionListener(this);

		icon = new ImageIcon(getClass().getResource("/resources/cancel.gif"));
		cancelButton = new JButton(Language.get("IDS_10051"),icon);
		cancelButton.setActionCommand("CANCELPROPERTIES");
		cancelButton.addActionListener(this);

		// Bot&oacute; per defecte i tecla ESC per tancar.
		getRootPane().setDefaultButton(okButton);

		// Escape is bound at WHEN_IN_FOCUSED_WINDOW, so it closes the dialog whichever child has
		// focus, with the same effect as Cancel.
		final KeyStroke key = KeyStroke.getKeyStroke("ESCAPE");

		final AbstractAction keyAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent evt)
			{
				GGraphDialog.this.dispose();
			}
		};

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", keyAction);

		// Layout.
		XCLayout mainLayout=new XCLayout(false);
		// Fixed rows are converted from pixels to millimetres (pixels*25.4/screen dots per inch)
		// and passed negated, e.g. 15 px at 96 dpi gives -(int)3.97 = -3.
		mainLayout.addSize(-(int)(15*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-(int)(colorLabel.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-(int)(5*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-(int)(color.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-(int)(10*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-(int)(fcolorLabel.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-(int)(5*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-(int)(fcolor.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-(int)(10*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-(int)(titleLabel.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-(int)(5*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-(int)(title.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(-(int)(10*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		// This is the only positive size in the main column; it is the row that receives the
		// button wrap panel.
		mainLayout.addSize(100);
		mainLayout.addSize(-(int)(15*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));

		getContentPane().setLayout(mainLayout);
		// Children are matched to the fifteen sizes above in the order they are added: this
		// spacer, then alternating content rows and spacers, ending with the wrap and a final
		// spacer. Adding or removing a row means changing both lists together.
		getContentPane().add(new JPanel());

		XCLayout rowLayout=new XCLayout(true);
		// Each content row is a -3 margin, a 100 middle cell and another -3 margin; the empty
		// panels fill the margin cells.
		rowLayout.addSize(-3);
		rowLayout.addSize(100);
		rowLayout.addSize(-3);

		JPanel row=new JPanel();
		row.setOpaque(false);
		row.setLayout(rowLayout);
		row.add(new JPanel());
		row.add(colorLabel);
		row.add(new JPanel());
		getContentPane().add(row);
		getContentPane().add(new JPanel());

		rowLayout=new XCLayout(true);
		rowLayout.addSize(-3);
		rowLayout.addSize(100);
		rowLayout.addSize(-3);

		row=new JPanel();
		row.setOpaque(false);
		row.setLayout(rowLayout);
		row.add(new JPanel());
		row.add(color);
		row.add(new JPanel());
		getContentPane().add(row);
		getContentPane().add(new JPanel());

		rowLayout=new XCLayout(true);
		rowLayout.addSize(-3);
		rowLayout.addSize(100);
		rowLayout.addSize(-3);

		row=new JPanel();
		row.setOpaque(false);
		row.setLayout(rowLayout);
		row.add(new JPanel());
		row.add(fcolorLabel);
		row.add(new JPanel());

		getContentPane().add(row);
		getContentPane().add(new JPanel());

		rowLayout=new XCLayout(true);
		rowLayout.addSize(-3);
		rowLayout.addSize(100);
		rowLayout.addSize(-3);

		row=new JPanel();
		row.setOpaque(false);
		row.setLayout(rowLayout);
		row.add(new JPanel());
		row.add(fcolor);
		row.add(new JPanel());

		getContentPane().add(row);
		getContentPane().add(new JPanel());

		rowLayout=new XCLayout(true);
		rowLayout.addSize(-3);
		rowLayout.addSize(100);
		rowLayout.addSize(-3);

		row=new JPanel();
		row.setOpaque(false);
		row.setLayout(rowLayout);
		row.add(new JPanel());
		row.add(titleLabel);
		row.add(new JPanel());
		getContentPane().add(row);
		getContentPane().add(new JPanel());

		rowLayout=new XCLayout(true);
		rowLayout.addSize(-3);
		rowLayout.addSize(100);
		rowLayout.addSize(-3);

		row=new JPanel();
		row.setOpaque(false);
		row.setLayout(rowLayout);
		row.add(new JPanel());
		row.add(title);
		row.add(new JPanel());

		getContentPane().add(row);
		getContentPane().add(new JPanel());

		// The button row has five cells: three -3 gaps around two 50 cells, one for each button.
		rowLayout=new XCLayout(true);
		rowLayout.addSize(-3);
		rowLayout.addSize(50);
		rowLayout.addSize(-3);
		rowLayout.addSize(50);
		rowLayout.addSize(-3);

		row=new JPanel();
		row.setOpaque(false);
		row.setLayout(rowLayout);
		row.add(new JPanel());
		row.add(okButton);
		row.add(new JPanel());	
		row.add(cancelButton);
		row.add(new JPanel());

		// Two 50 cells around a fixed cell of the OK button's height center the button row
		// vertically inside the 100 row of the main column.
		mainLayout=new XCLayout(false);
		mainLayout.addSize(50);
		mainLayout.addSize(-(int)(okButton.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
		mainLayout.addSize(50);

		JPanel wrap=new JPanel();
		wrap.setOpaque(false);
		wrap.setLayout(mainLayout);
		wrap.add(new JPanel());
		wrap.add(row);
		wrap.add(new JPanel());

		getContentPane().add(wrap);
		getContentPane().add(new JPanel());
	}

	//-----------------------------------------------------------------------------

	public void actionPerformed(ActionEvent event)
	{
		if(event.getActionCommand().equals("OKPROPERTIES"))
		{
			// The title is created before its fields are written, so OK still works on a graph
			// whose title is null.
			if(graphXML.title==null)
				graphXML.addTitle();

			graphXML.title.setText(title.getText());
			graphXML.title.setColor(fcolor.getBackground());

			// A missing background is created before its color is set for the same reason.
			if(graphXML.title.getBackground()==null)
				graphXML.title.setBackground(new BackgroundControl());

			graphXML.title.getBackground().setColor(color.getBackground());

			dispose();
		}
		else if(event.getActionCommand().equals("CANCELPROPERTIES"))
			dispose();
	}

	//-----------------------------------------------------------------------------

	public void mouseClicked(MouseEvent event)
	{
		// Only the two swatches register this listener, so any click not from color comes from
		// fcolor.
		if(event.getSource()==color)
		{
			Color c=JColorChooser.showDialog(this,Language.get("IDS_10026"),color.getBackground());

			// showDialog returns null when the chooser is dismissed, in which case the swatch
			// keeps its previous color.
			if(c!=null) 
				color.setBackground(c);
		}
		else
		{
			Color c=JColorChooser.showDialog(this,Language.get("IDS_10026"),fcolor.getBackground());

			if(c!=null) 
				fcolor.setBackground(c);
		}

		// Repaints the dialog so the swatch shows its new background straight away.
		repaint();
	}

	//-----------------------------------------------------------------------------

	public void mousePressed(MouseEvent event) { /* Funcion intencionadamente vacia. */ }

	//-----------------------------------------------------------------------------

	public void mouseReleased(MouseEvent event) { /* Funcion intencionadamente vacia. */ }

	//-----------------------------------------------------------------------------

	public void mouseEntered(MouseEvent event) { /* Funcion intencionadamente vacia. */ }

	//-----------------------------------------------------------------------------

	public void mouseExited(MouseEvent event) { /* Funcion intencionadamente vacia. */ }

	//-----------------------------------------------------------------------------

}
