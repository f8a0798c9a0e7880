/*
 * Modal Swing dialog that collects the settings of a values request: a connection address (IP and
 * port, only when not embedded), a device id, and a from/to date-time range that is either typed
 * in or derived from a period choice. The constructor works on a clone of the incoming
 * RequestParameters (or on a new one when null), builds nested XCLayout panels and fills the
 * fields from that copy. Changing the period combo calls changeDates, which uses getDateIntervals
 * to rewrite the date fields. The search button chains AddressSelectionDialog and
 * DevicesSelectionDialog to fill the address and device id. OK validates every field, converts the
 * texts through getDate and getLocalDate, writes them into the copy and hides the dialog, after
 * which callers read isCancelled and getParameters.
 */
package Dialogs.Generator;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.DeviceInfo;
import Base.Language;
import Base.XCLayout;

import Beans.Address;
import Beans.Generator.RequestParameters;

import Dialogs.AddressSelectionDialog;
import Dialogs.DateChooser;
import Dialogs.DevicesSelectionDialog;

import Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Serves as its own ActionListener for the buttons, dispatching on their action command strings,
 * and as the ItemListener of the period combo.
 */
public class ValuesConnectionDialog extends JDialog implements ActionListener, ItemListener {
	private JLabel ipLabel;
	private JLabel portLabel;
	private JLabel deviceIdLabel;
	private JLabel periodLabel;
	private JLabel beginDateLabel;
	/**
	 * Separate label instances for the end row, because a Swing component can sit in only one
	 * parent; panel6 shows endDateLabel_1 and endHourLabel_1 and sizes its columns from the widest
	 * of each pair so both rows line up.
	 */
	private JLabel beginDateLabel_1;
	private JLabel beginHourLabel;
	private JLabel beginHourLabel_1;
	private JLabel endDateLabel;
	private JLabel endDateLabel_1;
	private JLabel endHourLabel;
	private JLabel endHourLabel_1;
	private CustomJTextField ipEdit;
	private CustomJTextField portEdit;
	private CustomJTextField deviceIdEdit;
	private JFormattedTextField beginDateEdit;
	private JFormattedTextField beginHourEdit;
	private JFormattedTextField endDateEdit;
	private JFormattedTextField endHourEdit;
	/**
	 * Selected index doubles as the request type: 0 leaves the date fields free for manual entry,
	 * and 1, 2 and 3 pick the day, week and month intervals built in getDateIntervals.
	 */
	private JComboBox periodCombo;
	private JButton dateFromButton;
	private JButton dateToButton;
	private JButton searchDeviceButton;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Set only by doCancel; OK hides the dialog without touching it, so false after the dialog
	 * closes means the values were accepted.
	 */
	private boolean canceled;
	/**
	 * Working address that OK copies into the parameters; in non-embedded mode the key listeners
	 * and a successful device search keep it in step with the IP and port fields.
	 */
	private Address address;
	private RequestParameters parameters;
	/**
	 * When true, the IP and port widgets are never created and the address comes from
	 * Utils_2.getDefaultAddress().
	 */
	private boolean embbeded;
	
	/**
	 * Must stay in step with getDate, which strips the separators and reads fixed positions:
	 * "05/03/2024" and "14:30:00" become "05032024143000".
	 */
	private final String DEFAULT_DATE_FORMAT = "dd/MM/yyyy";
	private final String DEFAULT_HOUR_FORMAT = "HH:mm:ss";
	/**
	 * Applied with setSize after pack, so they override the packed size; the embedded height is
	 * smaller because the IP and port rows are left out.
	 */
	private final int NORMAL_WIDTH = 475;
	private final int NORMAL_HEIGHT = 275;
	private final int EMBBEDED_WIDTH = 475;
	private final int EMBBEDED_HEIGHT = 220;
	
	public ValuesConnectionDialog(RequestParameters parameters, boolean embbeded) {
		setModal(true);
		setTitle(Language.get("IDS_15189"));
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// Clones so that OK writes into this copy; with no argument a fresh RequestParameters is
		// used instead.
		this.parameters = parameters != null ? parameters.clone() : new RequestParameters();
		this.embbeded = embbeded;
		this.canceled = false;
		this.address = null;
		
		JPanel panel1 = null;
		JPanel panel2 = null;
		JPanel panel3 = null;
		JPanel panel4 = null;
		JPanel panel5 = null;
		JPanel panel6 = null;
		JPanel panel7 = null;
		JPanel panel8 = null;
		
		// Icons are loaded from the classpath relative to the resources root.
		ImageIcon calendarIcon = new ImageIcon(this.getClass().getResource("/resources/images/calendar.gif"));
		ImageIcon okIcon = new ImageIcon(this.getClass().getResource("/resources/images/ok.gif"));
		ImageIcon cancelIcon = new ImageIcon(this.getClass().getResource("/resources/images/cancel.gif"));

		// Ip
		if (!this.embbeded) {
			this.ipLabel = new JLabel(Language.get("IDS_10035") + " :");
			this.portLabel = new JLabel(Language.get("IDS_10036") + " :");
		}
		// Device
		this.deviceIdLabel = new JLabel(Language.get("IDS_00356") + " :");
		// Period
		this.periodLabel = new JLabel(Language.get("IDS_00232") + " :");
		// Begin date
		this.beginDateLabel = new JLabel(Language.get("IDS_32531") + " :");
		// Begin hour
		this.beginHourLabel = new JLabel(Language.get("IDS_15190") + " :");
		// End date
		this.endDateLabel = new JLabel(Language.get("IDS_32532") + " :");
		// End hour
		this.endHourLabel = new JLabel(Language.get("IDS_15191") + " :");
		
		// Begin date
		this.beginDateLabel_1 = new JLabel(Language.get("IDS_32531") + " :");
		// Begin hour
		this.beginHourLabel_1 = new JLabel(Language.get("IDS_15190") + " :");
		// End date
		this.endDateLabel_1 = new JLabel(Language.get("IDS_32532") + " :");
		// End hour
		this.endHourLabel_1 = new JLabel(Language.get("IDS_15191") + " :");		
		
		if (!this.embbeded) {
			// The pattern "^.+$" only requires at least one character, so isValidated fails just
			// for an empty field.
			this.ipEdit = new CustomJTextField(30,"^.+$");
			this.ipEdit.setErrorMsg(Language.get("IDS_15192"));
			// Updates the working address only while the text passes validation, so a half-typed
			// invalid value never reaches it.
			this.ipEdit.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent event) {
					if (ipEdit.isValidated()) address.setIp(ipEdit.getText());
				}
			});
			this.portEdit = new CustomJTextField(5,2,0,0.0,65536.0,"","Error");
			this.portEdit.setPreferredSize(new Dimension(80,20));
			this.portEdit.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent event) {
					// Parses only after isValidated succeeds, so the text is already accepted by
					// the field's own check.
					if (portEdit.isValidated()) address.setPort(Integer.parseInt(portEdit.getText()));
				}
			});
		}
		this.deviceIdEdit = new CustomJTextField(30,"^.+$");
		this.deviceIdEdit.setErrorMsg(Language.get("IDS_15192"));
		this.deviceIdEdit.setPreferredSize(new Dimension(80,20));
		// commitEdit in validate parses the text with this SimpleDateFormat, which is what makes
		// each date and hour field reject text it cannot read.
		this.beginDateEdit = new JFormattedTextField(new SimpleDateFormat(DEFAULT_DATE_FORMAT));
		this.beginDateEdit.setPreferredSize(new Dimension(80,20));
		this.beginHourEdit = new JFormattedTextField(new SimpleDateFormat(DEFAULT_HOUR_FORMAT));
		this.beginHourEdit.setPreferredSize(new Dimension(80,20));
		this.endDateEdit = new JFormattedTextField(new SimpleDateFormat(DEFAULT_DATE_FORMAT));
		this.endDateEdit.setPreferredSize(new Dimension(80,20));
		this.endHourEdit = new JFormattedTextField(new SimpleDateFormat(DEFAULT_HOUR_FORMAT));
		this.endHourEdit.setPreferredSize(new Dimension(80,20));
		
		// Item order matters: its index is stored as the request type by changeDates and again on
		// OK.
		String[] items = {Language.get("IDS_15193"), Language.get("IDS_15194"), Language.get("IDS_15195"), Language.get("IDS_15196")};
		this.periodCombo = new JComboBox(items);
		this.periodCombo.setPreferredSize(new Dimension(150,20));
		// Registered before the constructor later calls setSelectedIndex, so restoring a saved
		// type fires itemStateChanged, which sets field editability and reruns changeDates.
		this.periodCombo.addItemListener(this);
		
		this.dateFromButton = new JButton(calendarIcon);
		this.dateFromButton.setActionCommand("DATE.FROM");
		this.dateFromButton.addActionListener(this);
		this.dateToButton = new JButton(calendarIcon);
		this.dateToButton.setActionCommand("DATE.TO");
		this.dateToButton.addActionListener(this);
		
		// Search device
		this.searchDeviceButton = new JButton(Language.get("IDS_00176"));
		this.searchDeviceButton.setActionCommand("SEARCH");
		this.searchDeviceButton.addActionListener(this);
		// Ok button
		this.okButton = new JButton(Language.get("IDS_00311"),okIcon);
		this.okButton.setActionCommand("OK");
		this.okButton.addActionListener(this);
		// Cancel button
		this.cancelButton = new JButton(Language.get("IDS_00312"),cancelIcon);
		this.cancelButton.setActionCommand("CANCEL");
		this.cancelButton.addActionListener(this);
		// Read time
		this.changeDates(1);
		
		// Routes closing from the title bar through doCancel so it counts as a cancel, just like
		// the Cancel button and Escape.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				doCancel();
			}
		});
		
		// Enter activates OK; Escape is bound in the focused-window input map so it reaches
		// doCancel whichever field has focus.
		this.getRootPane().setDefaultButton(this.okButton);
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false); 
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				doCancel();
			}
		};
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		// Widest of the three label widths, shared by the address and device rows so their edit
		// columns start at the same x.
		int width1 = Math.max(Math.max(Utils_2.getComponentWidth(this.ipLabel), Utils_2.getComponentWidth(this.portLabel)), Utils_2.getComponentWidth(this.deviceIdLabel));
		
		// Every panel here declares one addSize per child, in the same order the children are
		// added (blank JPanels act as spacers); keep the two lists in step when adding a
		// component. true is used for rows sized from widths, false for columns sized from
		// heights.
		if (!this.embbeded) {
			panel1 = new JPanel();
			panel1.setLayout(new XCLayout(true));
			((XCLayout)panel1.getLayout()).addSize(-width1);
			((XCLayout)panel1.getLayout()).addSize(-1);
			((XCLayout)panel1.getLayout()).addSize(-Utils_2.getComponentWidth(this.ipEdit));
			panel1.add(this.ipLabel);
			panel1.add(new JPanel());
			panel1.add(this.ipEdit);
	
			panel2 = new JPanel();
			panel2.setLayout(new XCLayout(true));
			((XCLayout)panel2.getLayout()).addSize(-width1);
			((XCLayout)panel2.getLayout()).addSize(-1);
			((XCLayout)panel2.getLayout()).addSize(-Utils_2.getComponentWidth(this.portEdit));
			((XCLayout)panel2.getLayout()).addSize(-1);
			panel2.add(this.portLabel);
			panel2.add(new JPanel());
			panel2.add(this.portEdit);
			panel2.add(new JPanel());
		}
		
		panel3 = new JPanel();
		panel3.setLayout(new XCLayout(true));
		((XCLayout)panel3.getLayout()).addSize(-width1);
		((XCLayout)panel3.getLayout()).addSize(-1);
		((XCLayout)panel3.getLayout()).addSize(-Utils_2.getComponentWidth(this.deviceIdEdit));
		((XCLayout)panel3.getLayout()).addSize(-1);
		((XCLayout)panel3.getLayout()).addSize(-Utils_2.getComponentWidth(this.searchDeviceButton));
		((XCLayout)panel3.getLayout()).addSize(-1);
		panel3.add(this.deviceIdLabel);
		panel3.add(new JPanel());
		panel3.add(this.deviceIdEdit);
		panel3.add(new JPanel());
		panel3.add(this.searchDeviceButton);
		panel3.add(new JPanel());
		
		JPanel panel13 = new JPanel();
		panel13.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00356")));
		panel13.setLayout(new XCLayout(false));
		// The column declares the IP and port slots only when those rows are added below, so the
		// slot count matches in both modes.
		if (!this.embbeded) {
			((XCLayout)panel13.getLayout()).addSize(-Utils_2.getComponentHeight(this.ipEdit));
			((XCLayout)panel13.getLayout()).addSize(-1);
			((XCLayout)panel13.getLayout()).addSize(-Utils_2.getComponentHeight(this.portEdit));
			((XCLayout)panel13.getLayout()).addSize(-1);
		}
		((XCLayout)panel13.getLayout()).addSize(-Utils_2.getComponentHeight(this.deviceIdEdit));
		if (!embbeded) {
			panel13.add(panel1);
			panel13.add(new JPanel());
			panel13.add(panel2);
			panel13.add(new JPanel());
		}
		panel13.add(panel3);
		
		panel4 = new JPanel();
		panel4.setLayout(new XCLayout(true));
		((XCLayout)panel4.getLayout()).addSize(-Utils_2.getComponentWidth(this.periodLabel));
		((XCLayout)panel4.getLayout()).addSize(-1);
		((XCLayout)panel4.getLayout()).addSize(-Utils_2.getComponentWidth(this.periodCombo));
		((XCLayout)panel4.getLayout()).addSize(-1);
		panel4.add(this.periodLabel);
		panel4.add(new JPanel());
		panel4.add(this.periodCombo);
		panel4.add(new JPanel());
	
		// Begin row: indent, date label, date field, calendar button, a gap, then hour label and
		// hour field; panel6 repeats this layout for the end row.
		panel5 = new JPanel();
		panel5.setLayout(new XCLayout(true));
		((XCLayout)panel5.getLayout()).addSize(-10);
		((XCLayout)panel5.getLayout()).addSize(-Math.max(Utils_2.getComponentWidth(this.beginDateLabel),Utils_2.getComponentWidth(this.endDateLabel)));
		((XCLayout)panel5.getLayout()).addSize(-1);
		((XCLayout)panel5.getLayout()).addSize(-Utils_2.getComponentWidth(this.beginDateEdit));
		((XCLayout)panel5.getLayout()).addSize(-1);
		((XCLayout)panel5.getLayout()).addSize(-Utils_2.getComponentWidth(this.dateFromButton));
		((XCLayout)panel5.getLayout()).addSize(-3);
		((XCLayout)panel5.getLayout()).addSize(100);
		((XCLayout)panel5.getLayout()).addSize(-Math.max(Utils_2.getComponentWidth(this.beginHourLabel),Utils_2.getComponentWidth(this.endHourLabel)));
		((XCLayout)panel5.getLayout()).addSize(-1);
		((XCLayout)panel5.getLayout()).addSize(-Utils_2.getComponentWidth(this.beginHourEdit));
		((XCLayout)panel5.getLayout()).addSize(-1);
		panel5.add(new JPanel());
		panel5.add(this.beginDateLabel);
		panel5.add(new JPanel());
		panel5.add(this.beginDateEdit);
		panel5.add(new JPanel());
		panel5.add(this.dateFromButton);
		panel5.add(new JPanel());
		panel5.add(new JPanel());
		panel5.add(this.beginHourLabel);
		panel5.add(new JPanel());
		panel5.add(this.beginHourEdit);
		panel5.add(new JPanel());
		
		panel6 = new JPanel();
		panel6.setLayout(new XCLayout(true));
		((XCLayout)panel6.getLayout()).addSize(-10);
		((XCLayout)panel6.getLayout()).addSize(-Math.max(Utils_2.getComponentWidth(this.beginDateLabel_1),Utils_2.getComponentWidth(this.endDateLabel_1)));
		((XCLayout)panel6.getLayout()).addSize(-1);
		((XCLayout)panel6.getLayout()).addSize(-Utils_2.getComponentWidth(this.endDateEdit));
		((XCLayout)panel6.getLayout()).addSize(-1);
		((XCLayout)panel6.getLayout()).addSize(-Utils_2.getComponentWidth(this.dateToButton));
		((XCLayout)panel6.getLayout()).addSize(-3);
		((XCLayout)panel6.getLayout()).addSize(100);
		((XCLayout)panel6.getLayout()).addSize(-Math.max(Utils_2.getComponentWidth(this.beginHourLabel_1),Utils_2.getComponentWidth(this.endHourLabel_1)));
		((XCLayout)panel6.getLayout()).addSize(-1);
		((XCLayout)panel6.getLayout()).addSize(-Utils_2.getComponentWidth(this.endHourEdit));
		((XCLayout)panel6.getLayout()).addSize(-1);
		panel6.add(new JPanel());
		panel6.add(this.endDateLabel_1);
		panel6.add(new JPanel());
		panel6.add(this.endDateEdit);
		panel6.add(new JPanel());
		panel6.add(this.dateToButton);
		panel6.add(new JPanel());
		panel6.add(new JPanel());
		panel6.add(this.endHourLabel_1);
		panel6.add(new JPanel());
		panel6.add(this.endHourEdit);
		panel6.add(new JPanel());
		
		panel7 = new JPanel();
		panel7.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_32628")));
		panel7.setLayout(new XCLayout(false));
		((XCLayout)panel7.getLayout()).addSize(-1);
		((XCLayout)panel7.getLayout()).addSize(-Utils_2.getComponentHeight(this.periodCombo));
		((XCLayout)panel7.getLayout()).addSize(-1);
		((XCLayout)panel7.getLayout()).addSize(-Utils_2.getComponentHeight(this.beginDateEdit));
		((XCLayout)panel7.getLayout()).addSize(-1);
		((XCLayout)panel7.getLayout()).addSize(-Utils_2.getComponentHeight(this.endHourEdit));
		((XCLayout)panel7.getLayout()).addSize(-1);
		panel7.add(new JPanel());
		panel7.add(panel4);
		panel7.add(new JPanel());
		panel7.add(panel5);
		panel7.add(new JPanel());
		panel7.add(panel6);
		panel7.add(new JPanel());
		
		panel8 = new JPanel();
		panel8.setLayout(new XCLayout(true));
		((XCLayout)panel8.getLayout()).addSize(50);
		((XCLayout)panel8.getLayout()).addSize(-Utils_2.getComponentWidth(this.okButton));
		((XCLayout)panel8.getLayout()).addSize(-1);
		((XCLayout)panel8.getLayout()).addSize(-Utils_2.getComponentWidth(this.cancelButton));
		((XCLayout)panel8.getLayout()).addSize(50);
		panel8.add(new JPanel());
		panel8.add(this.okButton);
		panel8.add(new JPanel());
		panel8.add(this.cancelButton);
		panel8.add(new JPanel());
		
		// Stacks the address block, the period block and the button row, each followed by a spacer
		// slot.
		this.getContentPane().setLayout(new XCLayout(false));
		((XCLayout)this.getContentPane().getLayout()).addSize(-Utils_2.getPanelHeight(panel13));
		((XCLayout)this.getContentPane().getLayout()).addSize(-1);
		((XCLayout)this.getContentPane().getLayout()).addSize(-Utils_2.getPanelHeight(panel7));
		((XCLayout)this.getContentPane().getLayout()).addSize(100);
		((XCLayout)this.getContentPane().getLayout()).addSize(-Utils_2.getComponentHeight(this.okButton));
		((XCLayout)this.getContentPane().getLayout()).addSize(-1);
		this.getContentPane().add(panel13);
		this.getContentPane().add(new JPanel());
		this.getContentPane().add(panel7);
		this.getContentPane().add(new JPanel());
		this.getContentPane().add(panel8);
		this.getContentPane().add(new JPanel());
		
		// The dialog is centred using the fixed size that setSize applies afterwards rather than
		// the packed size.
		int width = embbeded ? EMBBEDED_WIDTH : NORMAL_WIDTH;
		int height = embbeded ? EMBBEDED_HEIGHT : NORMAL_HEIGHT;
		
		// Resize
		pack();
		this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - width) / 2, (Toolkit.getDefaultToolkit().getScreenSize().height - height) / 2);
		this.setSize(new Dimension(width, height));
		
		// Clears only these local references; the panels stay alive inside the content pane.
		panel1 = null;
		panel2 = null;
		panel3 = null;
		panel4 = null;
		panel5 = null;
		panel6 = null;
		panel7 = null;
		panel8 = null;
		
		// Tests the original argument, while values are read from the clone. Order: changeDates
		// fills the interval, setSelectedIndex may rerun it through itemStateChanged, and setDate
		// comes last so stored from/to values win over the derived ones.
		if (parameters != null) {
			if (!this.embbeded) {
				this.address = this.parameters.getAddress().clone();
				this.ipEdit.setText(this.address.getIp());
				this.portEdit.setText(String.valueOf(this.address.getPort()));
			}
			else this.address = Utils_2.getDefaultAddress();
			this.deviceIdEdit.setText(this.parameters.getDeviceId());
			this.changeDates(parameters.getType());
			this.periodCombo.setSelectedIndex(this.parameters.getType());
			this.setDate(this.parameters.getFrom(), this.parameters.getTo());
		}
		else this.address = !this.embbeded ? new Address() : Utils_2.getDefaultAddress();
	}
	
	/**
	 * Transform <code>String</code> to <code>Calendar</code>
	 * @param s <code>String</code>
	 * @return <code>Calendar</code>
	 */
	private Calendar getDateString(String s) {
		// Parses "dd/MM/yyyy" by splitting on "/": "05/03/2024" gives day 5, month index 2 and
		// year 2024. The time of day is kept from the current instant, and text that does not
		// split into three parts yields the current date.
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		if (s != null && !"".equals(s) && s.split("/").length == 3) {
			int dayOfMonth = Integer.valueOf(s.split("/")[0]);
			int month = Integer.valueOf(s.split("/")[1]) - 1;
			int year = Integer.valueOf(s.split("/")[2]);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.YEAR, year);
		}
		else calendar.setTime(new Date());
		return calendar;
	}
	
	/**
	 * Returns false when the field's formatter cannot parse its text; on success commitEdit also
	 * stores the parsed value in the field.
	 */
	private boolean validate(JFormattedTextField formattedTextField) {
		boolean noError = true;
		try {
			formattedTextField.commitEdit();
		} catch (ParseException exception) {
			noError = false;
		}
		return noError;
	}
	
	/**
	 * Inclusive range: 2001 and 2026 pass, while 2000 and 2027 fail. The same bounds are used to
	 * clamp the calendar buttons and appear in the OK error message.
	 */
	private boolean validateYears(Calendar calendar) {
		if (calendar.get(Calendar.YEAR) < 2001 || calendar.get(Calendar.YEAR) > 2026) return false;
		return true;
	}
	
	/**
	 * Set date
	 * @param dateFrom GregorianCalendar Date from
	 * @param dateTo GregorianCalendar Date to
	 */
	private void setDate(GregorianCalendar dateFrom, GregorianCalendar dateTo) {
		// A null side leaves its two fields unchanged; both the date text and the hour text come
		// from the same instant.
		if (dateFrom != null) {
			this.beginDateEdit.setText(Utils_2.getStringDate(dateFrom.getTime(), DEFAULT_DATE_FORMAT));
			this.beginHourEdit.setText(Utils_2.getStringDate(dateFrom.getTime(), DEFAULT_HOUR_FORMAT));
		}
		if (dateTo != null) {
			this.endDateEdit.setText(Utils_2.getStringDate(dateTo.getTime(), DEFAULT_DATE_FORMAT));
			this.endHourEdit.setText(Utils_2.getStringDate(dateTo.getTime(), DEFAULT_HOUR_FORMAT));
		}
	}
	
	/**
	 * Copies year, month, day, hour, minute and second from date into the given calendar in place,
	 * so the parameters' own from/to objects are changed. Milliseconds of the target are left as
	 * they were, and the result is always true.
	 */
	private boolean changeDate(GregorianCalendar calendar, Date date) {
		Locale currentLanguage = Circontrol.currentLanguage == null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
		GregorianCalendar gregorianCalendarBase = new GregorianCalendar(currentLanguage);
		gregorianCalendarBase.setTime(date);
		calendar.set(gregorianCalendarBase.get(Calendar.YEAR), 
					 gregorianCalendarBase.get(Calendar.MONTH), 
					 gregorianCalendarBase.get(Calendar.DAY_OF_MONTH), 
					 gregorianCalendarBase.get(Calendar.HOUR_OF_DAY), 
					 gregorianCalendarBase.get(Calendar.MINUTE), 
					 gregorianCalendarBase.get(Calendar.SECOND));
		return true;
	}
	
	/**
	 * Transform a <code>ddMMyyyyHHmmss[SSS]</code> format string to <code>Date</code>
	 * @param s formatted string
	 * @return <code>Date</code> local date
	 */
	public static Date getLocalDate(String s) {
		// Fixed positions: "05032024143000" gives day 5, month index 2, year 2024 and 14:30:00.
		// Input shorter than 14 characters throws StringIndexOutOfBoundsException, and non-digit
		// text throws NumberFormatException.
		int day = Integer.parseInt(s.substring(0,2));
		int month = Integer.parseInt(s.substring(2,4)) - 1;
		int year = Integer.parseInt(s.substring(4,8));
		int hour = Integer.parseInt(s.substring(8,10));
		int minute = Integer.parseInt(s.substring(10,12));
		int second = Integer.parseInt(s.substring(12,14));
		int millis = 0;
		// Milliseconds are read only when the text runs past 14 characters: "05032024143000123"
		// gives 123.
		if (s.substring(12).length() > 2) millis = Integer.parseInt(s.substring(14,17));
		Locale currentLanguage = Circontrol.currentLanguage == null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
		GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getDefault(), currentLanguage);
		gregorianCalendar.set(year,month,day,hour,minute,second);
		// set() leaves the calendar's current milliseconds in place, so the time is truncated to
		// whole seconds before the parsed milliseconds are added: ...500789 becomes ...500000 +
		// 123.
		long time = (gregorianCalendar.getTimeInMillis() / 1000) * 1000 + millis; 
		gregorianCalendar.setTimeInMillis(time);
		return gregorianCalendar.getTime(); 
	}
	
	/**
	 * Transform date and hour strings to Calendar
	 * @param date dd/MM/yyyy 
	 * @param hour HH:mm:ss
	 * @return <code>Calendar</code>
	 */
	private Calendar getDate(String date, String hour) {
		// Removes the separators so getLocalDate can read the fixed-position form; the result is
		// returned as a calendar in the default time zone.
		Date d = getLocalDate((date.replaceAll("/","") + hour.replaceAll(":","")));
		Locale currentLanguage = Circontrol.currentLanguage == null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
		GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getDefault(), currentLanguage);
		gregorianCalendar.setTimeInMillis(d.getTime());
		return gregorianCalendar;
	}
		
	/**
	 * Change auto dates by type (day, week, month)
	 * @param type Integer Read type
	 */
	private void changeDates(int type) {
		Calendar[] dates = null;
		// Types 1 to 3 replace both date fields from getDateIntervals and set both hours to
		// midnight. Any other value only records type 0 and leaves the fields as they are for
		// manual entry.
		switch (type) {
			case 1 :
				this.parameters.setType(1);
				// Get current dates intervals
				dates = this.getDateIntervals(1, null);
				this.beginDateEdit.setText(Utils_2.getStringDate(dates[0].getTime(), DEFAULT_DATE_FORMAT));
				this.endDateEdit.setText(Utils_2.getStringDate(dates[1].getTime(), DEFAULT_DATE_FORMAT));
				this.beginHourEdit.setText("00:00:00");
				this.endHourEdit.setText("00:00:00");
				break;
			case 2 :
				this.parameters.setType(2);
				// Get current dates intervals
				dates = this.getDateIntervals(2, null);
				this.beginDateEdit.setText(Utils_2.getStringDate(dates[0].getTime(), DEFAULT_DATE_FORMAT));
				this.endDateEdit.setText(Utils_2.getStringDate(dates[1].getTime(), DEFAULT_DATE_FORMAT));
				this.beginHourEdit.setText("00:00:00");
				this.endHourEdit.setText("00:00:00");
				break;
			case 3 :
				this.parameters.setType(3);
				// Get current dates intervals
				dates = this.getDateIntervals(3, null);
				this.beginDateEdit.setText(Utils_2.getStringDate(dates[0].getTime(), DEFAULT_DATE_FORMAT));
				this.endDateEdit.setText(Utils_2.getStringDate(dates[1].getTime(), DEFAULT_DATE_FORMAT));
				this.beginHourEdit.setText("00:00:00");
				this.endHourEdit.setText("00:00:00");
				break;
			default :
				this.parameters.setType(0);
				break;
		}
	}
	
	/**
	 * Get start and end dates for a read period type
	 * @param type period type (1 day, 2 week, 3 month)
	 * @param baseDate reference date, current date if null
	 * @return start and end dates
	 */
	private Calendar[] getDateIntervals(int type,Calendar baseDate) {
		// Both ends start as clones of the base date, so the base itself is never changed; an
		// unknown type returns two equal dates.
		if (baseDate == null) baseDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
		Calendar startDate = (Calendar)baseDate.clone();
		Calendar endDate = (Calendar)baseDate.clone();
		if (type == 1) {
			// Day
			startDate.add(Calendar.DAY_OF_MONTH,-1);
		}
		else if (type == 2) {
			// Week
			int dayOfWeek = 0;
			// Start walks back to the last Sunday and then on to the Monday before it, and end
			// walks back to that Sunday and then forward one day. From a Wednesday the start is 9
			// days back and the end 2 days back, a Monday-to-Monday span covering the previous
			// full week. From a Monday the start is 7 days back and the end is today.
			dayOfWeek = startDate.get(Calendar.DAY_OF_WEEK);
			while (dayOfWeek != Calendar.SUNDAY) {
				startDate.add(Calendar.DAY_OF_MONTH,-1);
				dayOfWeek = startDate.get(Calendar.DAY_OF_WEEK);
			}
			while (dayOfWeek != Calendar.MONDAY) {
				startDate.add(Calendar.DAY_OF_MONTH,-1);
				dayOfWeek = startDate.get(Calendar.DAY_OF_WEEK);
			}
			dayOfWeek = endDate.get(Calendar.DAY_OF_WEEK);
			while (dayOfWeek != Calendar.SUNDAY) {
				endDate.add(Calendar.DAY_OF_MONTH,-1);
				dayOfWeek = endDate.get(Calendar.DAY_OF_WEEK);
			}
			endDate.add(Calendar.DAY_OF_MONTH,1);
		}
		else if (type == 3) {
			// Month
			startDate.set(Calendar.DAY_OF_MONTH,1);
			startDate.add(Calendar.MONTH, -1);
			endDate.set(Calendar.DAY_OF_MONTH,1);
		}
		return new Calendar[] {startDate, endDate};
	}
	
	/**
	 * Hides instead of disposing, so the caller can still read isCancelled and getParameters after
	 * the modal setVisible call returns.
	 */
	private void doCancel() {
		this.canceled = true;
		this.setVisible(false);
	}
	
	/**
	 * Returns the dialog's working copy; besides OK, changeDates also writes its type while the
	 * user changes the period.
	 */
	public RequestParameters getParameters() {
		return this.parameters;
	}
	
	public boolean isCancelled() {
		return this.canceled;
	}
	
	// ItemListener methods ////////////////////////////////////////////////////
	
	public void itemStateChanged(ItemEvent event) {
		// JComboBox fires for both the deselected and the selected item. Both calls read
		// getSelectedIndex, so they give the same result. Only index 0 makes the date and hour
		// fields and the calendar buttons editable.
		if (event.getSource() == this.periodCombo) { 
			boolean isEnabled = this.periodCombo.getSelectedIndex() == 0 ? true : false;
			this.beginDateEdit.setEditable(isEnabled);
			this.beginHourEdit.setEditable(isEnabled);
			this.endDateEdit.setEditable(isEnabled);
			this.endHourEdit.setEditable(isEnabled);
			this.dateFromButton.setEnabled(isEnabled);
			this.dateToButton.setEnabled(isEnabled);
			this.changeDates(this.periodCombo.getSelectedIndex());
		}
	}
	
	// ActionListener methods
	
	public void actionPerformed(ActionEvent event) {
		// Date from button
		if ("DATE.FROM".equals(event.getActionCommand())) {
			// Validates first so getDateString sees text the formatter accepts; on failure the
			// button does nothing.
			if (!this.validate(this.beginDateEdit)) return;	
			Calendar calendar = getDateString(this.beginDateEdit.getText());
			
			// Clamps the year into 2001..2026 so the chooser opens inside the range OK accepts,
			// then writes the clamped value back into the begin fields.
			if (calendar.get(Calendar.YEAR) < 2001) calendar.set(Calendar.YEAR, 2001);
			else
				if (calendar.get(Calendar.YEAR) > 2026) calendar.set(Calendar.YEAR, 2026);
			this.setDate((GregorianCalendar)calendar, null);
			
			Point point = ((JButton)event.getSource()).getLocationOnScreen();
			DateChooser dateChooser = new DateChooser(this,Language.get("IDS_10072"));
			dateChooser.pack();
			dateChooser.setResizable(false);
			// Places the chooser's lower-left corner at the button's top-left, so it opens above
			// the button.
			dateChooser.setLocation(point.x, point.y - dateChooser.getSize().height);
			dateChooser.select(calendar.getTime());
			dateChooser.setVisible(true);
			// Only the date field is replaced; the hour field keeps what setDate wrote.
			if (dateChooser.okSelected) this.beginDateEdit.setText(Utils_2.getStringDate(dateChooser.getDate().getTime(), DEFAULT_DATE_FORMAT));
		}
		// Date to button
		else if ("DATE.TO".equals(event.getActionCommand())) {
			if (!this.validate(this.endDateEdit)) return;	
			
			Calendar calendar = getDateString(this.endDateEdit.getText());
			if (calendar.get(Calendar.YEAR) < 2001) calendar.set(Calendar.YEAR, 2001);
			else
				if (calendar.get(Calendar.YEAR) > 2026) calendar.set(Calendar.YEAR, 2026);
			this.setDate(null,(GregorianCalendar)calendar);
			
			Point point = ((JButton)event.getSource()).getLocationOnScreen();
			DateChooser dateChooser = new DateChooser(this,Language.get("IDS_10072"));
			dateChooser.pack();
			dateChooser.setResizable(false);
			dateChooser.setLocation(point.x, point.y - dateChooser.getSize().height);
			dateChooser.select(calendar.getTime());
			dateChooser.setVisible(true);
			if (dateChooser.okSelected) this.endDateEdit.setText(Utils_2.getStringDate(dateChooser.getDate().getTime(), DEFAULT_DATE_FORMAT));
		}
		// Search device
		else if ("SEARCH".equals(event.getActionCommand())) {
			boolean ok = true;
			// In non-embedded mode both address fields must validate before the search runs; in
			// embedded mode it runs at once.
			if (!this.embbeded) ok = this.ipEdit.isValidated() && this.portEdit.isValidated();
			if (ok) {
				Address address = null;
				if (!embbeded) {
					// Searches with a clone carrying the typed IP and port, so the working address
					// changes only after a device is actually chosen.
					address = this.address.clone();
					address.setIp(this.ipEdit.getText());
					address.setPort(Integer.parseInt(this.portEdit.getText()));
				}
				else address = Utils_2.getDefaultAddress();
				Dimension screenResolution = Toolkit.getDefaultToolkit().getScreenSize();
				DevicesSelectionDialog devicesSelectionDialog = null;
				AddressSelectionDialog dialog = new AddressSelectionDialog(this,true,address,embbeded);
				dialog.setEditable(false);
				dialog.setVisible(true);
				// A cancelled address dialog leaves everything unchanged; a result with no device
				// types shows a message and stops.
				if (!dialog.isCanceled()) {
					if (dialog.getTypes() != null && dialog.getTypes().size() != 0) {
						devicesSelectionDialog = new DevicesSelectionDialog(null, dialog.getDevicesTree(),dialog.getDevices());
						devicesSelectionDialog.pack();
						devicesSelectionDialog.setLocation((screenResolution.width - 400) / 2, (screenResolution.height - 500) / 2);
						devicesSelectionDialog.setSize(new Dimension(400, 500));
						devicesSelectionDialog.setVisible(true);
						DeviceInfo selectedDevice = devicesSelectionDialog.getSelectedDevice();			
						devicesSelectionDialog.dispose();
						devicesSelectionDialog = null;
						// Closing the device list without a choice keeps the previous address and
						// device id.
						if (selectedDevice == null) return;
						this.address = dialog.getAddress().clone();
						if (!embbeded) {
							this.ipEdit.setText(this.address.getIp());
							this.portEdit.setText(String.valueOf(this.address.getPort()));
						}
						this.deviceIdEdit.setText(selectedDevice.getId());
					}
					else {
						JOptionPane.showMessageDialog(null,Language.get("IDS_10107"));
						return;
					}
				}
			}
		}
		// Ok button
		else if ("OK".equals(event.getActionCommand())) {
			// Checks run in a fixed order (IP, port, device id, begin date, end date, begin hour,
			// end hour), and focus moves to the first field that fails.
			if (!this.embbeded && !this.ipEdit.isValidated()) {
				this.ipEdit.requestFocus();
			}
			else if (!this.embbeded && !this.portEdit.isValidated()) {
				this.portEdit.requestFocus();
			}
			else if (!this.deviceIdEdit.isValidated()) {
				this.deviceIdEdit.requestFocus();
			}
			else if (!this.validate(this.beginDateEdit)) {
				this.beginDateEdit.requestFocus();
			}
			else if (!this.validate(this.endDateEdit)) {
				this.endDateEdit.requestFocus();
			}
			else if (!this.validate(this.beginHourEdit)) {
				this.beginHourEdit.requestFocus();
			}
			else if (!this.validate(this.endHourEdit)) {
				this.endHourEdit.requestFocus();
			}
			else {
				Calendar beginDate = this.getDate(this.beginDateEdit.getText(), this.beginHourEdit.getText());
				if (beginDate == null) return;
				Calendar endDate = this.getDate(this.endDateEdit.getText(), this.endHourEdit.getText());
				if (endDate == null) return;
				// Both ends must fall within 2001..2026; the message template gets the bounds
				// through its "??1" and "??2" placeholders.
				if (!this.validateYears(beginDate) || !this.validateYears(endDate)) {
					JOptionPane.showMessageDialog(this,Language.get("IDS_15244").replace("??1",String.valueOf(2001)).replace("??2",String.valueOf(2026)));
					return;
				}
				// Equal begin and end times pass; only a begin strictly later than the end is
				// rejected.
				if (beginDate.after(endDate)) {
					JOptionPane.showMessageDialog(this,Language.get("IDS_15243"));
					return;
				}
				// Set parameters
				this.parameters.setAddress(this.address.clone());
				this.parameters.setDeviceId(this.deviceIdEdit.getText());
				// changeDate writes into the objects returned by getFrom and getTo, so those must
				// be present in the working copy.
				this.changeDate(this.parameters.getFrom(), beginDate.getTime());
				this.changeDate(this.parameters.getTo(), endDate.getTime());
				// The type is taken again from the combo index (0 to 3, one to one), so the value
				// stored on OK always matches what the user sees.
				if (this.periodCombo.getSelectedIndex() == 1) this.parameters.setType(1);
				else if (this.periodCombo.getSelectedIndex() == 2) this.parameters.setType(2);
				else if (this.periodCombo.getSelectedIndex() == 3) this.parameters.setType(3);
				else this.parameters.setType(0);
				// Hiding without setting canceled signals acceptance to the caller.
				this.setVisible(false);
			}
		}
		// Cancel button
		else if ("CANCEL".equals(event.getActionCommand())) this.doCancel();
	}
}
