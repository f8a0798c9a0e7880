/*
 * Shows a modal dialog for picking a start date-time, an end date-time or both, where either end
 * can be absent. The constructor parses the incoming strings into calendars. construct then builds
 * widgets only for the ends that exist. The calendar buttons open a date picker that rewrites just
 * the date text, and OK runs checkFields, which parses the texts back into the calendars and
 * checks their order and maximum span. After the dialog hides, the caller reads okSelected and
 * then getDateFrom/getDateTo, which return UTC day-month-year-hour-minute-second strings.
 */
package Dialogs;

import Base.Circontrol;
import Base.DocumentSizeFilter;
import Base.Language;
import Base.XCLayout;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;

public class GoToDlg  extends JDialog
		implements
			ActionListener

{

	private JLabel LFechaDesde;
	private JLabel LHoraDesde;
	private JLabel LFechaHasta;
	private JLabel LHoraHasta;

	private JTextField EFechaDesde;
	private JTextField EHoraDesde;
	private JTextField EFechaHasta;
	private JTextField EHoraHasta;

	private JButton BFechaDesde;
	private JButton BFechaHasta;
	private JButton BOk;
	private JButton BCancel;

	/**
	 * Null means that end of the range was not requested and none of its widgets exist; every
	 * method tests these before touching the matching fields or buttons.
	 */
	private GregorianCalendar dateFrom=null;
	private GregorianCalendar dateTo=null;
	/**
	 * Largest allowed span between the two ends, in milliseconds; Long.MAX_VALUE leaves the span
	 * effectively unchecked until setMaxDays is called.
	 */
	private long maxPeriod=Long.MAX_VALUE;

	/**
	 * Set only when OK passes checkFields; Cancel, Esc and closing the window all leave it false.
	 */
	public boolean okSelected=false;
	
	/**
	 * Builds every widget and nests them in XCLayout panels; it reads dateFrom and dateTo to
	 * decide which blocks exist, so the constructor must set them before calling it.
	 */
	private void construct()
	{
		// Closing the window only hides it, so the caller can still read okSelected and the date
		// getters afterwards.
		this.setDefaultCloseOperation(javax.swing.JFrame.HIDE_ON_CLOSE);
		
		ImageIcon icon= new ImageIcon(getClass().getResource("/resources/calendar.gif")); //$NON-NLS-1$

		if (dateFrom!=null)
		{
			// With both ends present the labels use the range wording; with only one end, both
			// blocks share the same single-date strings.
			String tmp0= (dateTo!=null)?Language.get("IDS_10073"):Language.get("IDS_10103"); //$NON-NLS-1$ //$NON-NLS-2$
			String tmp1= (dateTo!=null)?Language.get("IDS_10074"):Language.get("IDS_10104"); //$NON-NLS-1$ //$NON-NLS-2$
			LFechaDesde= new JLabel(tmp0,JLabel.LEFT);
			LHoraDesde= new JLabel(tmp1,JLabel.LEFT);
			// Milliseconds are divided by 1000 into fractional seconds for formatDate; the date
			// and time fields differ only in the two boolean flags, and the date field is
			// read-only, so the date changes only through the calendar button.
			EFechaDesde= new JTextField(Circontrol.formatDate((double)dateFrom.getTimeInMillis()/1000.0,true,false,DateFormat.SHORT,DateFormat.MEDIUM,-1));
			EFechaDesde.setEditable(false);
			if (EFechaDesde.getDocument() instanceof AbstractDocument) ((AbstractDocument) EFechaDesde.getDocument()).setDocumentFilter(new DocumentSizeFilter(16));
			EHoraDesde= new JTextField(Circontrol.formatDate((double)dateFrom.getTimeInMillis()/1000.0,false,true,DateFormat.SHORT,DateFormat.MEDIUM,-1));
			if (EHoraDesde.getDocument() instanceof AbstractDocument) ((AbstractDocument) EHoraDesde.getDocument()).setDocumentFilter(new DocumentSizeFilter(11));
			BFechaDesde= new JButton(icon);
			BFechaDesde.addActionListener(this);
		}

		if (dateTo!=null)
		{
			String tmp0= (dateFrom!=null)?Language.get("IDS_10075"):Language.get("IDS_10103"); //$NON-NLS-1$ //$NON-NLS-2$
			String tmp1= (dateFrom!=null)?Language.get("IDS_10076"):Language.get("IDS_10104"); //$NON-NLS-1$ //$NON-NLS-2$
			LFechaHasta= new JLabel(tmp0,JLabel.LEFT);
			LHoraHasta= new JLabel(tmp1,JLabel.LEFT);
			EFechaHasta= new JTextField(Circontrol.formatDate((double)dateTo.getTimeInMillis()/1000.0,true,false,DateFormat.SHORT,DateFormat.MEDIUM,-1));
			EFechaHasta.setEditable(false);
			if (EFechaHasta.getDocument() instanceof AbstractDocument) ((AbstractDocument) EFechaHasta.getDocument()).setDocumentFilter(new DocumentSizeFilter(16));
			EHoraHasta= new JTextField(Circontrol.formatDate((double)dateTo.getTimeInMillis()/1000.0,false,true,DateFormat.SHORT,DateFormat.MEDIUM,-1));
			if (EHoraHasta.getDocument() instanceof AbstractDocument) ((AbstractDocument) EHoraHasta.getDocument()).setDocumentFilter(new DocumentSizeFilter(11));
			BFechaHasta= new JButton(icon);
			BFechaHasta.addActionListener(this);
		}

		icon=new ImageIcon(getClass().getResource("/resources/ok.gif")); //$NON-NLS-1$
		BOk = new JButton(Language.get("IDS_10050"),icon); //$NON-NLS-1$
		BOk.addActionListener(this);
		icon=new ImageIcon(getClass().getResource("/resources/cancel.gif")); //$NON-NLS-1$
		BCancel = new JButton(Language.get("IDS_10051"),icon); //$NON-NLS-1$
		BCancel.addActionListener(this);

		// Enter presses OK, so it goes through the same checkFields validation as a click.
		getRootPane().setDefaultButton(BOk);
		

        // Esc just hides the dialog, leaving okSelected false exactly as Cancel does.
        KeyStroke escKey      = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
        AbstractAction escAction = new AbstractAction()
                                       {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                             setVisible(false);
                                         }
                                      };
         getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escKey,"ESCAPE"); //$NON-NLS-1$
         getRootPane().getActionMap().put("ESCAPE",escAction); //$NON-NLS-1$
		
		// Each XCLayout gets one addSize entry per child, and the children are added in the same
		// order, with empty JPanels as spacers; adding or removing a widget needs a matching entry
		// in the same position.
		XCLayout l0 = new XCLayout(false);
		getContentPane().setLayout(l0);
		l0.addSize(-3.0);
		l0.addSize(100.0);
		l0.addSize(-3.0);
		// Row height taken from the OK button: pixels times 25.4 over screen dots per inch gives
		// millimetres, passed negated; for example 30 px at 96 dpi gives 25.4*30/96 = 7.9375, cast
		// to 7, so -7.
		l0.addSize(-(int)(25.4*((double)BOk.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()));
		l0.addSize(-3.0);
		getContentPane().add(new JPanel());
		JPanel panel= new JPanel();
		XCLayout l= new XCLayout(false);  // Desde-Hasta
		l.addSize(50.0);
		// Four entries for the start block (label row, gap, field row, gap before the end block)
		// and three for the end block, matching the children added below in the same order.
		if (dateFrom!=null)  // Desde
		{
		  l.addSize(-(int)(25.4*((double)BOk.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()));
		  l.addSize(-1.0);
		  l.addSize(-(int)(25.4*((double)BOk.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()));
		  l.addSize(-3.0);
		}
		if (dateTo!=null)    // Hasta
		{
			l.addSize(-(int)(25.4*((double)BOk.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()));
			l.addSize(-1.0);
			l.addSize(-(int)(25.4*((double)BOk.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()));
		}
		l.addSize(50.0);
		panel.setLayout(l);

		panel.add(new JPanel());

		if (dateFrom!=null)  // Fecha/Hora Desde
		{
		  JPanel panel0=new JPanel();
		  XCLayout l1= new XCLayout(true); 
		  l1.addSize(3.0);
		  l1.addSize(44.0);
		  l1.addSize(6.0);
		  l1.addSize(44.0);
		  l1.addSize(3.0);
	      panel0.setLayout(l1); 
	      panel0.setOpaque(false);
	      panel0.add(new JPanel());
	      panel0.add(LFechaDesde);
	      panel0.add(new JPanel());
	      panel0.add(LHoraDesde);
	      panel0.add(new JPanel());
		  panel.add(panel0);
		  panel.add(new JPanel());
		  // Seven columns: spacer, date field, spacer, calendar button, spacer, time field,
		  // spacer.
		  JPanel panel1=new JPanel();
		  XCLayout l2= new XCLayout(true); 
		  l2.addSize(3.0);
		  l2.addSize(35.0);
		  l2.addSize(1.0);
		  l2.addSize(8.0);
		  l2.addSize(6.0);
		  l2.addSize(44.0);
		  l2.addSize(3.0);
	      panel1.setLayout(l2); 
	      panel1.setOpaque(false);
	      panel1.add(new  JPanel());
	      panel1.add(EFechaDesde);
	      panel1.add(new  JPanel());
	      panel1.add(BFechaDesde);
	      panel1.add(new  JPanel());
	      panel1.add(EHoraDesde);
	      panel1.add(new  JPanel());
		  panel.add(panel1);
		  panel.add(new JPanel());
		}

		if (dateTo!=null)  // Fecha/Hora Hasta
		{
		  JPanel panel0=new JPanel();
		  XCLayout l1= new XCLayout(true); 
		  l1.addSize(3.0);
		  l1.addSize(44.0);
		  l1.addSize(6.0);
		  l1.addSize(44.0);
		  l1.addSize(3.0);
	      panel0.setLayout(l1); 
	      panel0.setOpaque(false);
	      panel0.add(new JPanel());
	      panel0.add(LFechaHasta);
	      panel0.add(new JPanel());
	      panel0.add(LHoraHasta);
	      panel0.add(new JPanel());
		  panel.add(panel0);
		  panel.add(new JPanel());
		  JPanel panel1=new JPanel();
		  XCLayout l2= new XCLayout(true); 
		  l2.addSize(3.0);
		  l2.addSize(35.0);
		  l2.addSize(1.0);
		  l2.addSize(8.0);
		  l2.addSize(6.0);
		  l2.addSize(44.0);
		  l2.addSize(3.0);
	      panel1.setLayout(l2); 
	      panel1.setOpaque(false);
	      panel1.add(new  JPanel());
	      panel1.add(EFechaHasta);
	      panel1.add(new  JPanel());
	      panel1.add(BFechaHasta);
	      panel1.add(new  JPanel());
	      panel1.add(EHoraHasta);
	      panel1.add(new  JPanel());
		  panel.add(panel1);
		}

		panel.add(new  JPanel());
		getContentPane().add(panel);
		getContentPane().add(new JPanel());

		XCLayout l3= new XCLayout(true); 
		l3.addSize(7.0);
		l3.addSize(40.0);
		l3.addSize(6.0);
		l3.addSize(40.0);
		l3.addSize(7.0);

		JPanel pBotones = new JPanel();
		pBotones.setOpaque(false);
		pBotones.setLayout(l3);
		pBotones.add(new JPanel());
		pBotones.add(BOk);
		pBotones.add(new JPanel());
		pBotones.add(BCancel);
		pBotones.add(new JPanel());
		getContentPane().add(pBotones);

		getContentPane().add(new JPanel());
	}
	

	/**
	 * A null from or to omits that end entirely. Both calendars use the application language's
	 * locale, or the default locale when none is set, and are then set to the parsed time or
	 * dropped.
	 */
	public GoToDlg(Frame owner, String from, String to)
	{
		super(owner, true);
		Locale locale= (Circontrol.currentLanguage==null)?Locale.getDefault():new Locale(Circontrol.currentLanguage);
		dateFrom=new GregorianCalendar(locale);
		dateTo=new GregorianCalendar(locale);
		if (from!=null) dateFrom.setTime(Circontrol.getDate(from)); else dateFrom=null;
		if (to!=null)   dateTo.setTime(Circontrol.getDate(to)); else dateTo=null;
		// The range title is used only when both ends exist.
		if ((dateFrom!=null)&&(dateTo!=null)) setTitle(Language.get("IDS_10077")); else setTitle(Language.get("IDS_10072")); //$NON-NLS-1$ //$NON-NLS-2$
		construct();
	}

	/**
	 * Converts days to milliseconds for the span check in checkFields; 7 days gives 7*24*3600*1000
	 * = 604,800,000. The check uses a strict greater-than, so a span of exactly maxDays is
	 * accepted.
	 */
	public void setMaxDays(long maxDays)
	{
		maxPeriod=maxDays*24L*3600L*1000L;
	}

	/**
	 * Parses each date text with the locale's SHORT date format and each time text with its MEDIUM
	 * time format. It then merges year, month and day from the first with hour, minute and second
	 * from the second into the stored calendar. It returns false after showing a message on a
	 * parse error, on a start not strictly before the end, or on a span above maxPeriod. The start
	 * calendar may already have been overwritten when a later step fails.
	 */
	private boolean checkFields()
	{
		 boolean salida = true;
		 SimpleDateFormat sdf=new SimpleDateFormat();

		 try 
		   {
			Locale locale= (Circontrol.currentLanguage==null)?Locale.getDefault():new Locale(Circontrol.currentLanguage);

			if (dateFrom!=null)
			{
				GregorianCalendar date= new GregorianCalendar(locale);
				date.setTime(SimpleDateFormat.getDateInstance(DateFormat.SHORT, locale).parse(EFechaDesde.getText()));
				GregorianCalendar time= new GregorianCalendar(locale);
				time.setTime(SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM, locale).parse(EHoraDesde.getText()));
				dateFrom.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
			}
			if (dateTo!=null)
			{
				GregorianCalendar date= new GregorianCalendar(locale);
				date.setTime(SimpleDateFormat.getDateInstance(DateFormat.SHORT, locale).parse(EFechaHasta.getText()));
				GregorianCalendar time= new GregorianCalendar(locale);
				time.setTime(SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM, locale).parse(EHoraHasta.getText()));
				dateTo.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
			}
			// Equal instants are rejected as well, so an accepted range always has a positive
			// length.
			if ((dateFrom!=null)&&(dateTo!=null)&&(dateFrom.after(dateTo)||dateFrom.equals(dateTo)))
			{
				JOptionPane.showMessageDialog(this,Language.get("IDS_10148"));
				return false;
			}
			if ((dateFrom!=null)&&(dateTo!=null)&&((dateTo.getTimeInMillis()-dateFrom.getTimeInMillis())>maxPeriod))
			{
				 JOptionPane.showMessageDialog(this,Language.get("IDS_10211")); //$NON-NLS-1$
				return false;
			}
		}
		catch (ParseException ex) 
		{
			 JOptionPane.showMessageDialog(this,Language.get("IDS_10078")); //$NON-NLS-1$
			 salida = false;
		}
		return salida;
	}
	
   /**
    * Returns null when the start was not requested. Otherwise it reads the instant in UTC and
    * formats two-digit day, two-digit month, four-digit year, then two digits each for hour,
    * minute and second, 14 characters in all. Calendar months start at 0, hence the +1, so January
    * gives 01. Before OK passes, this reflects the value given to the constructor.
    */
   public String getDateFrom()
	{
		if (dateFrom==null) return null;
		Locale locale= (Circontrol.currentLanguage==null)?Locale.getDefault():new Locale(Circontrol.currentLanguage);
		GregorianCalendar c= new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale); //$NON-NLS-1$
		c.setTime(dateFrom.getTime());
		return String.format("%02d%02d%04d%02d%02d%02d",c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.MONTH)+1,c.get(Calendar.YEAR),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND)); //$NON-NLS-1$
	}

	/**
	 * Same UTC day-month-year-hour-minute-second encoding as getDateFrom, applied to the end of
	 * the range.
	 */
	public String getDateTo()
	{
		if (dateTo==null) return null;
		Locale locale= (Circontrol.currentLanguage==null)?Locale.getDefault():new Locale(Circontrol.currentLanguage);
		GregorianCalendar c= new GregorianCalendar(TimeZone.getTimeZone("UTC"),locale); //$NON-NLS-1$
		c.setTime(dateTo.getTime());
		return String.format("%02d%02d%04d%02d%02d%02d",c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.MONTH)+1,c.get(Calendar.YEAR),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND)); //$NON-NLS-1$
	}
	
	
	/**
	 * Date buttons open a DateChooser preselected with the stored date and placed so its bottom
	 * edge meets the button's top. A confirmed pick rewrites only the date text; the calendar
	 * itself changes only when OK later passes checkFields.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		if ((dateFrom!=null)&&(e.getSource()==BFechaDesde)) // Seleccionar fecha
		{	 
			 Point p=(((JButton)e.getSource()).getLocationOnScreen());
			 DateChooser dlg= new DateChooser(this, Language.get("IDS_10072"));
			 dlg.pack();
			 dlg.setResizable(false);
			 dlg.select(dateFrom.getTime());
			 dlg.setLocation(p.x,p.y-dlg.getSize().height);
			 dlg.setVisible(true);
			 if (dlg.okSelected) // Actualizar el campo de fecha
			 {
				double d=(double)dlg.getDate().getTimeInMillis()/1000.0;
				EFechaDesde.setText(Circontrol.formatDate(d,true,false,DateFormat.SHORT,DateFormat.MEDIUM,-1));
			 }
		}
		else
		if ((dateTo!=null)&&(e.getSource()==BFechaHasta)) // Seleccionar fecha
		{	 
			 Point p=(((JButton)e.getSource()).getLocationOnScreen());
			 DateChooser dlg= new DateChooser(this, Language.get("IDS_10072"));
			 dlg.pack();
			 dlg.setResizable(false);
			 dlg.select(dateTo.getTime());
			 dlg.setLocation(p.x,p.y-dlg.getSize().height);
			 dlg.setVisible(true);
			 if (dlg.okSelected) // Actualizar el campo de fecha
			 {
				double d=(double)dlg.getDate().getTimeInMillis()/1000.0;
				EFechaHasta.setText(Circontrol.formatDate(d,true,false,DateFormat.SHORT,DateFormat.MEDIUM,-1));
			 }
		}
		else
		if (e.getSource()==BOk)
		{
			  // On failure checkFields has already shown a message, and the dialog stays open for
			  // correction.
			  if (checkFields())
			  {
			    setVisible(false);
			    okSelected=true;
			  }
		}
		else
		if (e.getSource()==BCancel)
		{
			  setVisible(false);
		}
	}
}
