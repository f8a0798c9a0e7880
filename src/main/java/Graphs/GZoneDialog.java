/*
 * Modal dialog that edits a graph's background color and one color applied to an axis's base line,
 * ticks, title and texts. Two swatch panels show the current colors, and clicking one opens a
 * color chooser that changes only that swatch. OK copies the swatch colors into the given
 * GBackground and GAxis.GraphInfo; Cancel or Escape closes without writing anything. Rows are
 * stacked with XCLayout, and several sizes are pixel heights converted to millimetres through the
 * screen resolution.
 */
package Graphs;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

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
import javax.swing.KeyStroke;

public class GZoneDialog extends JDialog implements ActionListener, MouseListener
{
	private JLabel colorLabel;
	private JPanel color;
	private JLabel fcolorLabel;
	private JPanel fcolor;
	private JButton okButton;
	private JButton cancelButton;
	
	private GBackground background;
	private GAxis.GraphInfo axisInfo;
	
	/**
	 * Adds the same gaps (15, 5, 10, 5, 10, 15) and component heights as the layout rows, then the
	 * OK button height once more; the width is fixed at 300.
	 */
	public Dimension getPreferredSize()
	{
		int height = 15 + (int)this.colorLabel.getPreferredSize().height + 5 + (int)this.color.getPreferredSize().height + 10 + (int)this.fcolorLabel.getPreferredSize().height + 5 + (int)this.fcolor.getPreferredSize().height + 10 + (int)this.okButton.getPreferredSize().height + 15;

		height += this.okButton.getPreferredSize().height;

		return new Dimension( 300, height );
	}
		
	public GZoneDialog( Frame owner, GBackground background, GAxis.GraphInfo axisInfo )
	{
		super( owner, true );

		this.colorLabel = null;
		this.color = null;
		this.fcolorLabel = null;
		this.fcolor = null;
		this.okButton = null;
		this.cancelButton = null;
		
		this.background = null;
		this.axisInfo = null;

		this.background = background;
		this.axisInfo = axisInfo;

		this.setTitle( Language.get( "IDS_10227" ) );
		
		this.colorLabel = new JLabel( Language.get( "IDS_10228" ) );
		this.color = new JPanel();
		this.color.setBackground( this.background.color );
		// The border color is derived from the swatch color with Circontrol.obscure.
		this.color.setBorder( BorderFactory.createMatteBorder( 1,1,1,1, Circontrol.obscure( this.background.color, 50.0f ) ) );
		this.color.addMouseListener( (MouseListener)this );
		// The swatch takes the label's preferred size so it is one text line tall.
		this.color.setPreferredSize( this.colorLabel.getPreferredSize() );

		this.fcolorLabel = new JLabel( Language.get( "IDS_10229" ) );
		this.fcolor = new JPanel();
		this.fcolor.setBackground( this.axisInfo.baseLineColor );
		this.fcolor.setBorder( BorderFactory.createMatteBorder( 1,1,1,1, Circontrol.obscure( this.axisInfo.baseLineColor, 50.0f ) ) );
		this.fcolor.addMouseListener( (MouseListener)this );
		this.fcolor.setPreferredSize( this.fcolorLabel.getPreferredSize() );
		
		ImageIcon icon = new ImageIcon( getClass().getResource(  "/resources/ok.gif" ) );
		
		this.okButton = new JButton( Language.get( "IDS_10050" ), icon );
		this.okButton.setActionCommand( "OKPROPERTIES" );
		this.okButton.addActionListener( this );

		icon = new ImageIcon( getClass().getResource( "/resources/cancel.gif" ) );

		this.cancelButton = new JButton( Language.get( "IDS_10051" ), icon );
		this.cancelButton.setActionCommand( "CANCELPROPERTIES" );
		this.cancelButton.addActionListener( this );

		// Enter triggers OK.
		this.getRootPane().setDefaultButton( this.okButton );
				
		// Escape disposes the dialog without applying anything, the same as Cancel.
		KeyStroke stroke = KeyStroke.getKeyStroke( "ESCAPE" );
		AbstractAction escapeAction = new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				dispose();
			}
		};
		
		this.getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( stroke, "ESCAPE" );
		this.getRootPane().getActionMap().put( "ESCAPE", escapeAction );

		// Vertical layout with one size per child, in the order children are added: 11 sizes for
		// 11 children. The pixel gaps become millimetres as px * 25.4 / dpi, so 15 px at 96 dpi
		// gives 3.96, truncated to 3.
		XCLayout mainLayout = new XCLayout( false );
		this.getContentPane().setLayout( mainLayout );

		mainLayout.addSize( -(int)(15.0*25.4/Toolkit.getDefaultToolkit().getScreenResolution()) );      
		mainLayout.addSize( -(int)(25.4*((double)this.colorLabel.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()) );      
		mainLayout.addSize( -(int)(5.0*25.4/Toolkit.getDefaultToolkit().getScreenResolution()) );      
		mainLayout.addSize( -(int)(25.4*((double)this.color.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()) );      
		mainLayout.addSize( -(int)(10.0*25.4/Toolkit.getDefaultToolkit().getScreenResolution()) );      

		mainLayout.addSize( -(int)(25.4*((double)this.fcolorLabel.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()) );      
		mainLayout.addSize( -(int)(5.0*25.4/Toolkit.getDefaultToolkit().getScreenResolution()) );      
		mainLayout.addSize( -(int)(25.4*((double)this.fcolor.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()) );      
		mainLayout.addSize( -(int)(10.0*25.4/Toolkit.getDefaultToolkit().getScreenResolution()) );      

		mainLayout.addSize( 100 );           
		mainLayout.addSize( -(int)(15.0*25.4/Toolkit.getDefaultToolkit().getScreenResolution()) );      

		this.getContentPane().add( new JPanel() );

		// Each content row centers its component between two side fillers of size 3.
		XCLayout panelLayout = new XCLayout( true );

		panelLayout.addSize( -3 );
		panelLayout.addSize( 100 );      
		panelLayout.addSize( -3 );      

		JPanel panel = new JPanel();
		panel.setOpaque( false );
		panel.setLayout( panelLayout );

		panel.add( new JPanel() );
		panel.add( this.colorLabel );         
		panel.add( new JPanel() );         

		this.getContentPane().add( panel );

		this.getContentPane().add( new JPanel() );

		panelLayout = new XCLayout( true );

		panelLayout.addSize( -3 );
		panelLayout.addSize( 100 );      
		panelLayout.addSize( -3 );      

		panel = new JPanel();
		panel.setOpaque( false );
		panel.setLayout( panelLayout );

		panel.add( new JPanel() );
		panel.add( this.color );         
		panel.add( new JPanel() );         

		this.getContentPane().add( panel );

		this.getContentPane().add( new JPanel() );

		panelLayout = new XCLayout( true );

		panelLayout.addSize( -3 );
		panelLayout.addSize( 100 );      
		panelLayout.addSize( -3 );      

		panel = new JPanel();
		panel.setOpaque( false );
		panel.setLayout( panelLayout );

		panel.add( new JPanel() );
		panel.add( this.fcolorLabel );         
		panel.add( new JPanel() );         

		this.getContentPane().add( panel );

		this.getContentPane().add( new JPanel() );

		panelLayout = new XCLayout( true );

		panelLayout.addSize( -3 );
		panelLayout.addSize( 100 );      
		panelLayout.addSize( -3 );      

		panel = new JPanel();
		panel.setOpaque( false );
		panel.setLayout( panelLayout );

		panel.add( new JPanel() );
		panel.add( this.fcolor );         
		panel.add( new JPanel() );         

		this.getContentPane().add( panel );

		this.getContentPane().add( new JPanel() );

		// The buttons share the row equally at 50 each, with fillers before, between and after
		// them.
		panelLayout = new XCLayout( true );

		panelLayout.addSize( -3 );
		panelLayout.addSize( 50 );      
		panelLayout.addSize( -3 );      
		panelLayout.addSize( 50 );      
		panelLayout.addSize( -3 );      

		panel = new JPanel();
		panel.setOpaque( false );
		panel.setLayout( panelLayout );
		
		panel.add( new JPanel() );
		panel.add( this.okButton );         
		panel.add( new JPanel() );         
		panel.add( this.cancelButton );   
		panel.add( new JPanel() );         

		// Centers the button row vertically between two 50 fillers, with the middle sized to the
		// OK button height.
		panelLayout = new XCLayout( false );

		panelLayout.addSize( 50 );
		panelLayout.addSize( -(int)(25.4*((double)this.okButton.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()) );      
		panelLayout.addSize( 50 );      

		JPanel panel2 = new JPanel();		
		panel2.setOpaque( false );
		panel2.setLayout( panelLayout );
		
		panel2.add( new JPanel() );
		panel2.add( panel );   
		panel2.add( new JPanel() );   
		
		this.getContentPane().add( panel2 );         

		this.getContentPane().add( new JPanel() );
	}
		
	/**
	 * OK writes the background swatch to the background and the other swatch to all four axis
	 * color fields, so they always end up equal.
	 */
	public void actionPerformed( ActionEvent e )
	{
		if( e.getActionCommand().equals( "OKPROPERTIES" ) )
		{
			this.background.setColor( this.color.getBackground() );
			this.axisInfo.baseLineColor = this.fcolor.getBackground();
			this.axisInfo.ticksColor = this.fcolor.getBackground();
			this.axisInfo.titleColor = this.fcolor.getBackground();
			this.axisInfo.textsColor = this.fcolor.getBackground();
			this.dispose();
		}		
		else if( e.getActionCommand().equals( "CANCELPROPERTIES" ) )
			this.dispose();
	}

	/**
	 * Any click not from the background swatch is treated as the axis swatch; the listener is
	 * registered only on these two panels. A cancelled chooser returns null and the color is kept.
	 */
	public void mouseClicked( MouseEvent e )
	{      
		if( e.getSource() == this.color )
		{
			Color c = JColorChooser.showDialog( GZoneDialog.this, 
											    Language.get( "IDS_10026" ),
											    this.color.getBackground() );

			if( c != null )
				this.color.setBackground( c );
		}
		else
		{
			Color c = JColorChooser.showDialog( GZoneDialog.this, 
											    Language.get( "IDS_10026" ),
											    this.fcolor.getBackground() );

			if( c != null )
				this.fcolor.setBackground( c );
		}

		this.repaint();
	}

	/**
	 * Only clicks are handled; the remaining MouseListener methods do nothing.
	 */
	public void mousePressed( MouseEvent e )
	{		
	}

	public void mouseReleased( MouseEvent e )
	{		
	}

	public void mouseEntered( MouseEvent e )
	{		
	}

	public void mouseExited( MouseEvent e )
	{		
	}
}
