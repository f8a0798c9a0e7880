package Dialogs;

import Base.Circontrol;

import Events.DateSelectionEvent;
import Events.DateSelectionListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Month grid of 7 by 7 labels. Row 0 holds weekday names starting from the locale's first day of
 * the week, and rows 1 to 6 hold the days. In normal mode a clicked or arrow-moved day is
 * highlighted and read with getSelectedDay. In compact mode the labels are smaller, the month name
 * is shown above, and a press or drag fires a DateSelectionEvent instead of selecting.
 */
public class DaysGridPanel extends JPanel implements KeyListener {
    
    /**
     * Holds the actual calendar to be used.
     */
    private GregorianCalendar calendar;
    
    /**
     * Holds the column offset of the first day of the month.
     */
    private int offset;
    
    /**
     * Holds the last day in the actual month.
     */
    private int lastDay;

    /**
     * Holds the selected day.
     */
    private JLabel day;

    /**
     * Hold the colors and opacity the selected day had before it was selected.
     */
    private Color savedForeground;
    private Color savedBackground;
    private boolean savedOpaque;
    
    
    private JLabel title;

    /**
     * Holds the days.
     */
     private JLabel[][] days;
    
    /**
     * Holds the grid of days.
     */
    private JPanel daysGrid;
    
    private Color dayForeground;
    private Color dayBackground;    
    public static final Color WEEK_DAYS_FOREGROUND = Color.black;
    public static final Color DAYS_FOREGROUND = Color.blue;
    public static final Color DAYS_BACKGROUND = Color.white;
    private static final Color SELECTED_DAY_FOREGROUND = Color.white;
    private static final Color SELECTED_DAY_BACKGROUND = Color.blue;
    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private static final Border FOCUSED_BORDER = BorderFactory.createLineBorder(Color.yellow, 1);
    private boolean compactMode;
  
    private final int COMPACT_FONT_SIZE = 9;
    private final int COMPACT_FONT_STYLE = Font.PLAIN;
  
    /** Holds all date selection listeners. */
    protected final Vector<DateSelectionListener> receptores = new Vector<>(); 
    
    public DaysGridPanel() {
        // Current date, normal mode.
        this(null, false);
    }
    
    /**
     * This method constructs a new DaysGridPanel for the specified date.
     * @param date with this date the grid is constructed.
     * @param mode whether the compact mode is used.
     */
    public DaysGridPanel(Calendar date, boolean mode) {
        compactMode = mode;
        dayForeground = DAYS_FOREGROUND;
        dayBackground = DAYS_BACKGROUND;
        Locale loc = Circontrol.currentLanguage==null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
        //Create the initial calendar object.
        calendar = new GregorianCalendar(loc);
        // Starting on the locale's first day of the week makes DAYS[0] and column 0 that day, e.g.
        // Sunday or Monday.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        
        // Fill the localized week day names, starting at the first day of the week.
        for (int i = 0; i < 7; i++) {
            SimpleDateFormat tempFormat = new SimpleDateFormat("EEE",loc);
            // Fills the shared static DateChooser.DAYS, which the header labels below read.
            DateChooser.DAYS[i] = tempFormat.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        
        
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        
        //Set time to selected date from calling component
        if (date != null) {
            calendar.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
            calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
        }
        
        // Six week rows are needed: a 31-day month whose first day falls in column 6 uses cells 6
        // to 36, which is rows 1 to 6.
        days = new JLabel[7][7];
        
        for (int i = 0; i < 7; i++) {
            days[0][i] = new JLabel(DateChooser.DAYS[i], SwingConstants.RIGHT);
          
            if (compactMode) {
                days[0][i].setFont( new Font(days[0][i].getFont().getFamily(), COMPACT_FONT_STYLE, COMPACT_FONT_SIZE));
            }
          
            days[0][i].setForeground(WEEK_DAYS_FOREGROUND);
        }
    
        // Compact labels start empty and get no listeners of their own. The panel maps presses and
        // drags to the label under the pointer.
        if (compactMode) {
          for (int week=1; week < 7; week++) {
            for (int i = 0; i < 7; i++) {
                days[week][i] = new JLabel("", SwingConstants.RIGHT);
            
                days[week][i].setFont( new Font(days[week][i].getFont().getFamily(),COMPACT_FONT_STYLE,COMPACT_FONT_SIZE));
                days[week][i].setForeground(dayForeground);
                days[week][i].setBackground(SELECTED_DAY_BACKGROUND);
            }
        }
         
        //Add listeners
        addMouseListener(new MouseAdapter() {
          public void mousePressed(MouseEvent evt) {
            mouseEventDispatcherCompact(evt);
          }
        });
      
        addMouseMotionListener(new MouseAdapter() {
          public void mouseDragged(MouseEvent evt) {
            mouseEventDispatcherCompact(evt);
          }
        });
        
      }
      else {
        // A single space marks a cell without a day; mouseEventDispatcher ignores clicks on it.
        for (int week = 1; week < 7; week++) {
          for (int i = 0; i < 7; i++) {
            days[week][i] = new JLabel(" ", SwingConstants.RIGHT);

            days[week][i].setBorder(EMPTY_BORDER);
            days[week][i].setForeground(dayForeground);
            days[week][i].setBackground(SELECTED_DAY_BACKGROUND);
            days[week][i].addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    mouseEventDispatcher(evt);
                }
            });
          }
        }
      }
      
      int hGap = compactMode ? 0 : 5;
      daysGrid = new JPanel(new GridLayout(7, 7, hGap, 0));
      // The grid must be focusable to receive the arrow keys handled in keyPressed.
      daysGrid.setFocusable(true);
      daysGrid.addKeyListener(this);    
      
      for (int week = 0; week < 7; week++) {
        for (int i = 0; i < 7; i++) {
            daysGrid.add(days[week][i]);
        }
      }
      
      daysGrid.setBackground(Color.white);
      daysGrid.setBorder(BorderFactory.createLoweredBevelBorder());
 
      JPanel container = null;
      if (compactMode) {
        // title exists only in compact mode, and update touches it only there.
        title = new JLabel(getStringMonth(calendar));
        title.setHorizontalAlignment(SwingConstants.CENTER);      
        container = new JPanel(new BorderLayout());
        container.add(title, BorderLayout.NORTH);
        container.add(daysGrid, BorderLayout.CENTER);
      }
      else {
        container = new JPanel();
        container.add(daysGrid);
      }      
     
      add(container);      
      
      // Fills the labels for the calendar's month and year.
      update();
    }

    public void addDateSelectionListener(DateSelectionListener al) {
      receptores.addElement(al);
    }

    /**
     * DateSelectionEvents sent with dispatchEvent are handed to the listeners; all other events
     * are processed the usual way.
     */
    protected void processEvent(AWTEvent evento) {
    if (evento instanceof DateSelectionEvent) {
      processDateSelectionEvent((DateSelectionEvent) evento);

    }
    else {
      super.processEvent(evento);
    }
  }

  // Dispatch date selection events to the registered listeners
  protected void processDateSelectionEvent(DateSelectionEvent evento) {
    // Locks the listener Vector for the whole pass, so a listener added meanwhile waits until the
    // pass ends.
    synchronized (receptores) {
      for (int i = 0; i < receptores.size(); i++) {
        (receptores.elementAt(i)).dateSelectionListener(evento);
      }
    }
  }
    
    /**
     * This method is used to select a particular day.
     * @param newDay the new day to select.
     */
    private void setSelected(JLabel newDay) {
        // Compact mode never keeps a selected day, so getSelectedDay stays -1 there.
        if (compactMode)
            return;
        
        if (day != null) {
            day.setForeground(savedForeground);
            day.setBackground(savedBackground);
            day.setOpaque(savedOpaque);
            day.setBorder(EMPTY_BORDER);
        }
        
        day = newDay;
        
        if (day != null) {
            savedForeground = day.getForeground();
            savedBackground = day.getBackground();
            savedOpaque = day.isOpaque();
            day.setForeground(SELECTED_DAY_FOREGROUND);
            day.setBackground(SELECTED_DAY_BACKGROUND);
            day.setOpaque(true);
            
            // The yellow border is set only if the grid already has focus; otherwise the label
            // keeps the empty border.
            if (daysGrid.hasFocus()) {
                day.setBorder(FOCUSED_BORDER);
            }
      }
    }
    
    /**
     * This method is used to select a particular day.
     * @param newDay the new day to select.
     */
    private void setSelected(int newDay) {
        if (compactMode)
            return;
        
        // Day n sits at cell n + offset - 1. Row 0 is the header, so the row is that index / 7 +
        // 1. E.g. with offset 3, day 1 is row 1, column 3, and day 10 is cell 12, row 2, column 5.
        setSelected(days[(newDay + offset - 1)/ 7 + 1][(newDay + offset - 1) % 7]);
    }
    
    /**
     * This method is used to get the string representation of the calendar month.
     * @param c calendar to retrieve month from.
     */    
    private String getStringMonth(Calendar c){
       Locale loc = Circontrol.currentLanguage==null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
       SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM",loc);
       return monthFormat.format(c.getTime());    
    }
    
    /**
     * This method handles mouse clicks on the 42 labels shown in the grid.
     * @param evt Mouse Event
     */
    
    private void mouseEventDispatcher(MouseEvent evt) {
        JLabel temp = (JLabel)evt.getSource();

        if (!compactMode) {
          if (!temp.getText().equals( " ") ) {
            setSelected(temp);
          }
          // Focus is taken so the arrow keys work after a click.
          daysGrid.requestFocus();
        } else {
          selectLabel(temp);
        }           
    }          
    
    /**
     * This method handles mouse presses and drags over the grid in compact mode.
     * @param evt Mouse Event
     */    
    
    private void mouseEventDispatcherCompact(MouseEvent evt) {

          // The position is relative to this panel and is null when the pointer is outside it, as
          // during a drag past the edge.
          Point mouse = getMousePosition();

          if (mouse == null) {
            return;
          }
          
          // Shifts the point into daysGrid coordinates, since the grid sits inside a container
          // below the title.
          int xo = daysGrid.getLocationOnScreen().x - getLocationOnScreen().x;
          int yo = daysGrid.getLocationOnScreen().y - getLocationOnScreen().y;

          mouse.setLocation(mouse.x - xo, mouse.y - yo);
          JLabel temp = null;
          try{
            // Over a gap or the border, getComponentAt returns the grid itself rather than a
            // label, and the cast rejects it.
            temp = (JLabel)daysGrid.getComponentAt(mouse);

          }
          catch(ClassCastException cce){
            return;
          }
          
          if(temp == null){
             return;
         }
         
          selectLabel(temp);
    }    
    
    /**
     * Dispatcher method for selecting label text,checks for numeric value and fires new event
     * @param labled the label to check    
     */
    
     private void selectLabel(JLabel labled){
       // Works on a copy so the shown calendar stays on day 1. Labels without a number, blank or
       // empty, fire nothing.
       int num =0;            
       Calendar temp =  GregorianCalendar.getInstance();
       temp.setTime(calendar.getTime());
       try{
             num = Integer.parseInt(labled.getText());
             temp.set(Calendar.DAY_OF_MONTH, num);
             dispatchEvent( new DateSelectionEvent(temp, 2000));
       }
       catch(NumberFormatException nfe){}           
   
    }
    
    /**
     * This method returns the selected day.   
     */
    public int getSelectedDay() {
        if (day == null) {
            //This case applies only when method is called before
            //a selection is ever made.
            return -1;
        }
        
        try {
            return Integer.parseInt(day.getText());
        } catch (NumberFormatException nfe) {
            System.out.println(day.getText() + " is not a number");
            return -1;
        }
    }
    
    /**
     * This method updates the style of the JLabels in the grid.
     */
    public void update() {
        update(calendar.get(Calendar.MONTH),
               calendar.get(Calendar.YEAR));
    }
    
    /**
     * This method updates the style and values of the JLabels in the grid.
     * It attempts to keep the same date value as the one selected.
     * @param month Month in integer format
     * @param year Year in integer format
     */
    public void update(int month, int year) {
        // Read before the labels are rewritten, since getSelectedDay parses the text of the
        // selected label.
        int currDay = getSelectedDay();
        //Reset all days to a blank first
        
        for (int i = 0; i < 7; i++) {
            // Only rows 1, 5 and 6 can hold blanks. Rows 2 to 4 always hold day numbers from at
            // least 2 to at most 28, so the loop below overwrites them.
            days[1][i].setText(" "); //first week can have days missing. 
            days[5][i].setText(" ");
            days[6][i].setText(" "); //one week is added for days that might not fit in the month
        }
        
        //Move the calendar to the first day of the given month
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 is already set, so a selected 31 cannot roll into the following month when the
        // month changes, e.g. to April.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        // Column of day 1, from 0 to 6, counted from the first day of the week. E.g. with Monday
        // first, a month starting on Sunday gives 1 - 2 = -1, corrected to 6.
        offset = calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek();
        
        if (offset < 0) {
            offset = 7 + offset;
        }
        
        lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        for (int i = 0; i < lastDay; i++) {
            days[(i + offset) / 7 + 1][(i + offset) % 7].setText(String.valueOf(i + 1));
        }
        
        if (currDay != -1) {
            //Trying to keep the same day selected as the new month is selected.
            if (currDay > lastDay) {
                currDay = lastDay; //if the day selected is greater than last day we select the last day.
            }

            // setSelected finds the label for currDay with the new offset, so the same day number
            // stays selected.
            if(!compactMode)
              setSelected(currDay);
        }
        
        if (compactMode) {
          title.setText(getStringMonth(calendar));
        }       
        
    }
    
    /**
     * Also refreshes lastDay from the calendar's current month.
     */
    public int getMaximumDays() {
        lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return lastDay;
    }
    
    /**
     * Arrow keys move the selection by one day or one week, never below 1 or past lastDay.
     */
    public void keyPressed(KeyEvent evt) {
        
        if (compactMode)
          return;

        int selDay = getSelectedDay();
        
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_LEFT: {
                if (selDay > 1) {
                    setSelected(selDay - 1);
                }
            }
            break;
            
            case KeyEvent.VK_RIGHT: {
                if (selDay >= 1 && selDay < lastDay) {
                    setSelected(selDay + 1);
                }
            }
            break;
            
            case KeyEvent.VK_UP: {
                if (selDay > 7) {
                    setSelected(selDay - 7);
                }
            }
            break;
            
            case KeyEvent.VK_DOWN: {
                if (selDay <= (lastDay - 7)) {
                    setSelected(selDay + 7);
                }
            }
            break;
        }
    }
    
    /**
     * Interface implementation method
     */
    public void keyReleased(KeyEvent evt) {}
    
    /**
     * Interface implementation method
     */
    public void keyTyped(KeyEvent evt) {}

    /**
     * This method shows the calendar for the month and year of the given
     * date and selects its day.
     * @param time the date to select.
     * @return the selected date.
     */
    public Date select(Date time) {
        calendar.setTime(time);
        int selDay = calendar.get(Calendar.DAY_OF_MONTH);
        update();
        setSelected(selDay);
        
        if (!compactMode) {
          calendar.set(Calendar.DAY_OF_MONTH, getSelectedDay());
        }
        
        // update moves the calendar to day 1, so the returned date is the first of the shown
        // month, with the time of day taken from time.
        update();
        return this.calendar.getTime();
    }
    
    /**
     * Affects only labels painted later by setSelected, reset or repaintDay; null restores the
     * default.
     */
    public void setForegroundColor(Color color) {
      if (color == null) {
        dayForeground = DAYS_FOREGROUND;
      } else {
        dayForeground = color;
      }       
    }

    public void setBackgroundColor(Color color) {
      if (color == null) {
        dayBackground = DAYS_BACKGROUND;
      } else {
        dayBackground = color;
      }    
    }
    
    /**
     * Restores the colors of every label but leaves opacity as it is, so labels made opaque by
     * repaintDay keep showing dayBackground.
     */
    public void reset() {
      //Traverse grid
      for (int week=0; week < days.length; week++) {
        for (int i = 0; i < days[week].length; i++) {
          if(days[week][i] != null) {
            if (week == 0) {
              days[week][i].setForeground(WEEK_DAYS_FOREGROUND);
            } else {
              days[week][i].setForeground(dayForeground);
            }
            
            days[week][i].setBackground(dayBackground);
          }
        }
      }
    }
    
    /**
     * This method changes the color and bg color of a specified date. 
     * @param time the date to repaint.
     * @param foreground the foreground color, or null for the default one.
     * @param background the background color, or null for the default one.
     */    
    
    public void repaintDay(Calendar time, Color foreground, Color background) {
      
      // Dates outside the shown month and year are ignored.
      if(this.calendar.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {        
        return;
      }
      
      if(this.calendar.get(Calendar.MONTH) != time.get(Calendar.MONTH)) {
        return;
      }   
        
      JLabel dayLabel = null;      
      Color fg = foreground == null ? dayForeground : foreground;
      Color bg = background == null ? dayBackground : background;      
      int numDay = time.get(Calendar.DAY_OF_MONTH);
      
      // Valid because update leaves the calendar on day 1 of the shown month, so its day of week
      // is that of the 1st.
      offset = this.calendar.get(Calendar.DAY_OF_WEEK) - this.calendar.getFirstDayOfWeek();
      
      if (offset < 0) {
          offset = 7 + offset;
      }
      
      lastDay = this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
      
      for (int i = 0; i < lastDay; i++) {
        if( numDay == i +1){
          dayLabel = days[(i + offset) / 7 + 1][(i + offset) % 7];
          dayLabel.setForeground(fg);
          dayLabel.setBackground(bg);
          // JLabels are transparent by default; without this the background color would not show.
          dayLabel.setOpaque( true );
          break;
        }
      }
    }
}
