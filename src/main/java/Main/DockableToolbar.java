/*
 * Builds a row of nine icon buttons, one per block action of the report editor, and turns each
 * click into a ToolBarButtonEvent carrying that action's id. The event is dispatched on the bar
 * itself, and processEvent hands it to every registered listener in registration order. The frozen
 * flag is shared by frozenView and enableOptions, so a frozen bar keeps its buttons disabled.
 * reloadStrings relabels the buttons and can be called again later.
 */
package Main;

import Base.Language;

import Events.ToolBarButtonEvent;
import Events.ToolBarButtonListener;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

//-----------------------------------------------------------------------------
//  DockableToolbar
//-----------------------------------------------------------------------------
//  Block bar of the report editor: add each block type, remove, move up/down
//-----------------------------------------------------------------------------

public class DockableToolbar extends JToolBar implements ActionListener {

    /** Event ids, in button order; the editor panel tells the actions apart by them. */
    public static final int ADD_TEXT = 3000;
    public static final int ADD_DATE = 3001;
    public static final int ADD_NORM = 3002;
    public static final int ADD_EVENT = 3003;
    public static final int ADD_GRAPHIC_EVENT = 3004;
    public static final int ADD_GRAPHIC_VARIABLE = 3005;
    public static final int REMOVE_BLOCK = 3006;
    public static final int MOVE_UP = 3007;
    public static final int MOVE_DOWN = 3008;

    /**
     * IMAGES, TIPS and the event ids run in parallel: button i shows IMAGES[i], is labelled
     * TIPS[i] and sends ADD_TEXT + i. For example, index 6 is block_remove.gif and sends 3006
     * (REMOVE_BLOCK). Adding a button needs an entry in both arrays and a matching constant.
     */
    private static final String[] IMAGES = {"block_text.gif", "block_date.gif", "block_norm.gif",
        "block_event.gif", "block_graph_event.gif", "block_graph_variable.gif", "block_remove.gif",
        "block_up.gif", "block_down.gif"};
    private static final String[] TIPS = {"IDS_15265", "IDS_15266", "IDS_15267", "IDS_15268",
        "IDS_15269", "IDS_15270", "IDS_15271", "IDS_15272", "IDS_15273"};

    /**
     * Sized from IMAGES, so reloadStrings relies on TIPS being at least as long.
     */
    private JButton[] buttons = new JButton[IMAGES.length];
    private boolean frozen = false;

    protected Vector<ToolBarButtonListener> receptores = new Vector<ToolBarButtonListener>();

    public DockableToolbar() {
        super();
        for (int i = 0; i < IMAGES.length; i++) {
            buttons[i] = new JButton(new ImageIcon(getClass().getResource("/resources/images/" + IMAGES[i])));
            buttons[i].setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            buttons[i].setHorizontalAlignment(JButton.LEFT);
            buttons[i].setOpaque(false);
            buttons[i].setFocusPainted(false);
            // The id is stored as text so actionPerformed can parse it back; button 8 carries
            // "3008" (MOVE_DOWN).
            buttons[i].setActionCommand(String.valueOf(ADD_TEXT + i));
            buttons[i].addActionListener(this);
            // The three block actions are set apart from the add buttons.
            if (i == 6) {
                addSeparator();
            }
            add(buttons[i]);
        }
        reloadStrings();
    }

    public void addToolBarButtonListener(ToolBarButtonListener rec) {
        receptores.addElement(rec);
    }

    @Override
    protected void processEvent(AWTEvent evt) {
        if (evt instanceof ToolBarButtonEvent) {
            // Vector.addElement locks the same Vector, so no listener can be added while the loop
            // runs.
            synchronized (receptores) {
                for (int i = 0; i < receptores.size(); i++) {
                    receptores.elementAt(i).toolBarButtonEvent((ToolBarButtonEvent)evt);
                }
            }
        } else {
            super.processEvent(evt);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // A command that is not a number would throw NumberFormatException here; every command is
        // set in the constructor.
        dispatchEvent(new ToolBarButtonEvent(this, Integer.parseInt(e.getActionCommand())));
    }

    /**
     * Enables or disables every button; a frozen bar stays disabled.
     */
    public void enableOptions(boolean value) {
        for (JButton button : buttons) {
            // While frozen, even enableOptions(true) leaves every button disabled.
            button.setEnabled(value && !frozen);
        }
    }

    /**
     * A frozen bar allows no change to the template.
     */
    public void frozenView(boolean frozen) {
        // The flag is set before enableOptions reads it, so frozenView(false) re-enables all
        // buttons.
        this.frozen = frozen;
        enableOptions(!frozen);
    }

    public void reloadStrings() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setText(Language.get(TIPS[i]));
            buttons[i].setToolTipText(Language.get(TIPS[i]));
        }
    }
}
