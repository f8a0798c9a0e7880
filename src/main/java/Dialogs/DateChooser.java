package Dialogs;

import Base.Circontrol;
import Base.Language;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Modal dialog that picks a day between FIRST_YEAR and LAST_YEAR. After it hides, okSelected tells
 * whether OK was pressed and getDate gives the chosen day.
 */
public class DateChooser extends
        JDialog implements ItemListener, MouseListener, KeyListener, ActionListener {
    
    /**
     * Holds the months.
     */
    public static final String[] MONTHS = new String[12];
    
    /**
     * Holds the days of the week.
     */
    public static final String[] DAYS = new String[7];
    
    /**
     * Holds the first supported year.
     */
    public static final int FIRST_YEAR = 2001;
    
    /**
     * Holds the last supported year.
     */
    public static final int LAST_YEAR = 2026;
    
    /**
     * Holds the month component.
     */
    private JComboBox month;
    
    /**
     * Holds the year component.
     */
    private JComboBox year;
    
    /**
     * Holds the OK button.
     */
    private JButton ok;
    
    /**
     * Holds the Cancel button.
     */
    private JButton cancel;
    
    /**
     * Holds the DaysGridPanel.
     */
    private DaysGridPanel daysPanel;

    /**
     * Holds the whether the OK button was pressed or not.
     */
    public boolean okSelected = false;
    
    /**
     * This method does all the basic GUI construction.
     */
    private void construct() {
        
        // Month names follow Circontrol.currentLanguage when set, otherwise the default locale.
        // MONTHS is static, so each new dialog overwrites it for every instance.
        Locale loc = Circontrol.currentLanguage==null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
        //Create the initial calendar object.
        GregorianCalendar cal = new GregorianCalendar(loc);
        
        // Hiding rather than disposing keeps the selection readable after the modal call returns.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        
        // Starting from 1 January, each added month gives the next month's name, so indexes 0 to
        // 11 match the Calendar months.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, 0);
        
        for (int i = 0; i < MONTHS.length; i++) {
            SimpleDateFormat tempFormat = new SimpleDateFormat("MMMM",loc);
            MONTHS[i] = tempFormat.format(cal.getTime());
            cal.add(Calendar.MONTH, 1);
        }
        
        month = new JComboBox(MONTHS);
        month.addItemListener(this);
        
        year = new JComboBox();
        
        // Years 2001 to 2026 give 26 entries, so the combo index is always year - FIRST_YEAR.
        for (int i = FIRST_YEAR; i <= LAST_YEAR; i++) {
            year.addItem(Integer.toString(i));
        }
        
        year.addItemListener(this);
        
        // Both icons are loaded from the classpath at construction.
        ImageIcon okIcon = new ImageIcon(getClass().getResource("/resources/ok.gif"));
        ok = new JButton(Language.get("IDS_10050"),okIcon);
        ok.addActionListener(this);
        
        ImageIcon cancelIcon = new ImageIcon(getClass().getResource("/resources/cancel.gif"));
        cancel = new JButton(Language.get("IDS_10051"),cancelIcon);
        cancel.addActionListener(this);
        
        // Enter presses OK. Escape, below, hides the dialog like Cancel and leaves okSelected
        // false.
        getRootPane().setDefaultButton(ok);
        
        KeyStroke escKey = KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction escAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        };
        
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escKey, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escAction);
        
        JPanel monthAndYear = new JPanel();
        monthAndYear.add(month);
        monthAndYear.add(year);
        
        daysPanel = new DaysGridPanel();
        
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        
        Container pane = getContentPane();
        
        pane.add("North", monthAndYear);
        pane.add("Center", daysPanel);
        pane.add("South", buttons);
    }
    
    /**
     * This method returns the date selected by the user.
     */
    public GregorianCalendar getDate() {
        // The month index equals the Calendar month. With no day selected getSelectedDay gives -1,
        // which the lenient calendar moves into the previous month, e.g. -1 in March 2010 gives 27
        // February 2010.
        return new GregorianCalendar(
                year.getSelectedIndex() + FIRST_YEAR,
                month.getSelectedIndex(), //Calendar counting months from 0
                daysPanel.getSelectedDay());
    }
    
    /**
     * This method listens to mouse clicks from the two buttons.
     */
    public void actionPerformed(ActionEvent evt) {
        
        // okSelected is only ever set here; Cancel, Escape and closing the window leave it as it
        // was.
        if (evt.getSource() == ok) {
            okSelected = true;
            setVisible(false);
        } else if (evt.getSource() == cancel) {
            setVisible(false);
        }
    }
    
    /**
     * This method listens to items being selected from the two combo boxes.
     */
    public void itemStateChanged(ItemEvent evt) {
        int intMonth = 0 + month.getSelectedIndex();
        int intYear = FIRST_YEAR + year.getSelectedIndex();
        
        // Rebuilds the grid for the chosen month, keeping the selected day number, clamped to the
        // month's last day.
        daysPanel.update(intMonth,
                intYear);
    }
    
    /**
     * Interface implementation method.
     */
    public void keyReleased(KeyEvent evt) {}
    
    /**
     * Interface implementation method.
     */
    public void keyTyped(KeyEvent evt) {}
    
    /**
     * Interface implementation method.
     */
    public void keyPressed(KeyEvent evt) {}
    
    /**
     * Interface implementation method.
     */
    public void mouseEntered(MouseEvent evt) {}
    
    /**
     * Interface implementation method.
     */
    public void mouseExited(MouseEvent evt) {}
    
    /**
     * Interface implementation method.
     */
    public void mousePressed(MouseEvent evt) {}
    
    /**
     * Interface implementation method.
     */
    public void mouseReleased(MouseEvent evt) {}
    
    /**
     * Interface implementation method.
     */
    public void mouseClicked(MouseEvent evt) {}
    
    /**
     * Creates a new instance of this dialog.
     * @param owner the owner of this dialog.
     * @param title the title of this dialog.
     */
    public DateChooser(Dialog owner, String title) {
        // Every constructor creates a modal dialog, so setVisible(true) blocks until the dialog is
        // hidden.
        super(owner, title, true);
        construct();
    }
    
    /**
     * Creates a new instance of this dialog.
     * @param owner the owner of this dialog.
     */
    public DateChooser(Dialog owner) {
        super(owner, true);
        construct();
    }
    
    /**
     * Creates a new instance of this dialog.
     * @param owner the owner of this dialog.
     * @param title the title of this dialog.
     */
    public DateChooser(Frame owner, String title) {
        super(owner, title, true);
        construct();
    }
    
    /**
     * Creates a new instance of this dialog.
     * @param owner the owner of this dialog.
     */
    public DateChooser(Frame owner) {
        super(owner, true);
        construct();
    }
    
    /**
     * This method selects the given date in the dialog. The year is
     * clamped to the supported range.
     * @param time the date to select.
     * @return the selected date.
     */
    public Date select(Date time) {
        // Years outside the range are clamped, e.g. 1999 becomes 2001 and 2030 becomes 2026. A 29
        // February moved to a non-leap year rolls over to 1 March.
        Calendar temp = GregorianCalendar.getInstance();
       
        temp.setTime(time);
        
        if (temp.get(Calendar.YEAR) < FIRST_YEAR) {
            temp.set(Calendar.YEAR, FIRST_YEAR);
        } else if (temp.get(Calendar.YEAR) > LAST_YEAR) {
            temp.set(Calendar.YEAR, LAST_YEAR);
        }
        
        int m = temp.get(Calendar.MONTH);
        int y = temp.get(Calendar.YEAR);
        
        // When the index changes, the combo fires itemStateChanged, which redraws the grid before
        // the day is selected.
        year.setSelectedIndex(y - FIRST_YEAR);
        month.setSelectedIndex(m - 0);
        daysPanel.select(temp.getTime());
        
        return temp.getTime();
    }
    
    /**
     * This method selects the current date in the dialog.
     * @return the selected date.
     */
    public Date select() {
        return select(new Date());
    }
}
