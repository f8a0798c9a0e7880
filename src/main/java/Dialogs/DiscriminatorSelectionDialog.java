/*
 * Modal dialog in which the user picks one logger type supported by a device and, when several
 * discriminators exist and the logger allows it, a discriminator. The constructor calls create()
 * to build the components and then construct(). construct() first fills the combos through
 * addItems(), so the discriminator combo's visibility decides which rows are laid out. Before
 * showing the dialog a caller can ask availableSelection(): with at most one choice it records the
 * selection and marks it accepted without user input. OK, Cancel and Escape hide the dialog, and
 * the outcome is read afterwards through isAccepted, isCanceled and the selected getters.
 */
package Dialogs;

import Base.DeviceInfo;
import Base.Discriminator;
import Base.Language;
import Base.XCLayout;

import Requests.DevicesSelectionInfoSAX.Logger;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class DiscriminatorSelectionDialog extends JDialog implements ActionListener
{
    private JButton okButton=null;
    private JButton cancelButton=null;
    private JLabel labelDiscriminators=null;
    /**
     * Holds a String placeholder as item 0 followed by Discriminator objects, so an item count
     * above 1 means at least one discriminator exists.
     */
    private JComboBox comboDiscriminators=null;
    private JLabel labelLoggers=null;
    private JComboBox<Logger> comboLoggers=null;

    /**
     * Stays null unless a Discriminator is selected and the combo is enabled when the selection is
     * recorded.
     */
    private Discriminator selectedDiscriminator=null;
    private Logger selectedLogger=null;
    /**
     * Set only by the Cancel button; Escape hides the dialog and leaves both canceled and accepted
     * false.
     */
    private boolean canceled=false;
    private boolean accepted=false;
    private DeviceInfo deviceInfo=null;
    private Vector<Discriminator> discriminatorsList=null;
    private Vector<Logger> loggersList=null;

    @Override
    public Dimension getPreferredSize()
    {
        // Fixed width 400. The height adds 80 to the logger label and combo, the discriminator
        // label and combo when visible, and twice the button height. Example: label 16, combo 24
        // and button 26 give 80+16+24+52 = 172 without discriminators.
        int height=80+labelLoggers.getPreferredSize().height+comboLoggers.getPreferredSize().height;

        if (comboDiscriminators.isVisible())
        {
            height+=labelDiscriminators.getPreferredSize().height+comboDiscriminators.getPreferredSize().height;
        }

        height+=okButton.getPreferredSize().height*2;
        
        return(new Dimension(400,height));
    }

    /**
     * Rellena los combos de loggers y discriminadores
     */
    private void addItems()
    {
        // Logger
        if (loggersList!=null)
        {
            // The first Logger added to the empty combo becomes selected and fires a COMBOLOGGERS
            // event while the discriminator combo holds only its placeholder, so that handler
            // disables it; the final enabled state is set further down.
            for (Logger logger:loggersList)
            {
                // Only loggers whose type the device supports are offered.
                if (deviceInfo.isLogger(logger.getType()))
                    comboLoggers.addItem(logger);
            }

            if (comboLoggers.getItemCount()>0)
                comboLoggers.setSelectedIndex(0);
        }

        // No tiene loggers asociados
        if (comboLoggers.getItemCount()==0)
            return;

        // Unico logger + allowDiscriminator ??
        Logger logger=comboLoggers.getItemAt(0);

        // A single logger that forbids discriminators leaves nothing to choose. Like the empty
        // case, this returns before visibility is set, so the discriminator combo keeps Swing's
        // default visible state and construct() still lays out its rows with only the placeholder.
        if ((comboLoggers.getItemCount()==1) && (!logger.getAllowDiscriminator()))
            return;

        // Componente para seleccionar los discriminadores
        if (comboDiscriminators==null)
            return;

        // Solo si podemos crear los discriminadores
        if ((discriminatorsList!=null) && (deviceInfo!=null) && (deviceInfo.getDiscriminable()))
        {
            // Creamos la lista con los discriminadores disponibles
            for (Discriminator discriminator:discriminatorsList)
            {
                // Every discriminator is listed after the placeholder; the one whose id equals the
                // device's own discriminator becomes selected, otherwise the placeholder stays
                // selected.
                comboDiscriminators.addItem(discriminator);

                // Seleccionamos el discriminador por defecto de la lista
                if ((deviceInfo.getDiscriminator()!=null) && (deviceInfo.getDiscriminator().equals(discriminator.getId())))
                    comboDiscriminators.setSelectedItem(discriminator);
            }
        }

        // Enabled here on the item count and the selected logger's allowDiscriminator.
        // COMBOLOGGERS applies it again when the logger changes.
        comboDiscriminators.setEnabled((comboDiscriminators.getItemCount()>1) && (logger.getAllowDiscriminator()));
        // Ocultamos si no es necesario seleccion de discriminador
        comboDiscriminators.setVisible(comboDiscriminators.getItemCount()>1);
        // With count 1 (placeholder only) both combo and label are hidden, so construct() omits
        // their rows and getPreferredSize() their height.
        labelDiscriminators.setVisible(comboDiscriminators.getItemCount()>1);

        // Solo seguimos si no hay opciones de seleccion
        if ((comboLoggers.getItemCount()>1) || (comboDiscriminators.getItemCount()>1))
            return;

        // Reached only with exactly one logger and only the placeholder, so the selection is
        // recorded here as if OK had been pressed, but accepted is not set.
        if (comboLoggers.getSelectedItem() instanceof Logger)
            selectedLogger=(Logger)comboLoggers.getSelectedItem();
        else
            selectedLogger=null;

        // Here the combo holds only the placeholder String, so this yields null.
        if ((comboDiscriminators.getSelectedItem() instanceof Discriminator) &&
            (comboDiscriminators.isEnabled()))
            selectedDiscriminator=(Discriminator)comboDiscriminators.getSelectedItem();
        else
            selectedDiscriminator=null;
    }

    /**
     * @return
     */
    public boolean availableSelection()
    {
        // No hay opciones de seleccion
        if ((comboLoggers.getItemCount()<=1) && (comboDiscriminators.getItemCount()<=1))
        {
            // Having nothing to choose (at most one logger and only the placeholder) counts as
            // accepted, so the caller can skip showing the dialog; with no supported logger at all
            // selectedLogger becomes null while accepted is still true.
            accepted=true;

            if (comboLoggers.getSelectedItem() instanceof Logger)
                selectedLogger=(Logger)comboLoggers.getSelectedItem();
            else
                selectedLogger=null;

            if ((comboDiscriminators.getSelectedItem() instanceof Discriminator) &&
                (comboDiscriminators.isEnabled()))
                selectedDiscriminator=(Discriminator)comboDiscriminators.getSelectedItem();
            else
                selectedDiscriminator=null;

            return(false);
        }

        // True means the user has a real choice and the dialog has to be shown.
        return(true);
    }

    /**
     * Crea los componentes del dialogo
     */
    private void create()
    {
        // The title gets the device name in parentheses, falls back to the id when the name is
        // null or empty, and gets nothing when both are.
        String title=Language.get("IDS_10099");

        if (deviceInfo!=null)
        {
            if ((deviceInfo.getName()!=null) && (deviceInfo.getName().length()>0))
                 title+=" ("+deviceInfo.getName()+")";
            else
            if ((deviceInfo.getId()!=null) && (deviceInfo.getId().length()>0))
                 title+=" ("+deviceInfo.getId()+")";
        }

        this.setTitle(title);

        ImageIcon icon;
        icon=new ImageIcon(getClass().getResource("/resources/ok.gif"));
        okButton=new JButton(Language.get("IDS_10050"),icon);
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        icon=new ImageIcon(getClass().getResource("/resources/cancel.gif"));
        cancelButton=new JButton(Language.get("IDS_10051"),icon);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        labelLoggers=new JLabel(Language.get("IDS_10105"));
        comboLoggers=new JComboBox<>();
        comboLoggers.setActionCommand("COMBOLOGGERS");
        comboLoggers.addActionListener(this);

        labelDiscriminators=new JLabel(Language.get("IDS_10100"));
        comboDiscriminators=new JComboBox<>();
        // The placeholder stays as item 0 ahead of the discriminators; addItems and the handlers
        // rely on it when they compare the item count with 1.
        comboDiscriminators.addItem(Language.get("IDS_10101"));

        // Enter triggers OK through the default button.
        this.getRootPane().setDefaultButton(okButton);

        KeyStroke keyStroke = KeyStroke.getKeyStroke ("ESCAPE");
        Action actionListener = new AbstractAction()
                                {
                                     public void actionPerformed(ActionEvent actionEvent)
                                     {
                                         // Escape hides the dialog without touching canceled,
                                         // accepted or the selections.
                                         setVisible(false);
                                     }
                                };
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke,"ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE",actionListener);
    }

    /**
     * Distribuye los componentes en el dialogo
     */
    private void construct()
    {
        // En milímetros
        addItems();
        // 381, 127 and 254 over the screen dpi are 15, 5 and 10 pixels in millimetres, truncated:
        // at 96 dpi they give 3, 1 and 2. Component heights use height × 25.4 / dpi and are passed
        // negated.
        XCLayout gbl1=new XCLayout(false);
        getContentPane().setLayout(gbl1);
        gbl1.addSize(-(int)(381/Toolkit.getDefaultToolkit().getScreenResolution()));
        gbl1.addSize(-(int)(labelLoggers.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
        gbl1.addSize(-(int)(127/Toolkit.getDefaultToolkit().getScreenResolution()));
        gbl1.addSize(-(int)(comboLoggers.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
        // Incluimos el nivel para Loggers
        gbl1.addSize(-(int)(254/Toolkit.getDefaultToolkit().getScreenResolution()));
        // The four extra sizes match the four children added in the second visibility check below
        // (label row, spacer, combo row, spacer); both checks see the same visibility because
        // addItems() ran first.
        if (comboDiscriminators.isVisible())
        {
            gbl1.addSize(-(int)(labelDiscriminators.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
            gbl1.addSize(-(int)(127/Toolkit.getDefaultToolkit().getScreenResolution()));
            gbl1.addSize(-(int)(comboDiscriminators.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
            gbl1.addSize(-(int)(381/Toolkit.getDefaultToolkit().getScreenResolution()));
        }
        // Seven sizes without discriminators and eleven with them, matching the children added
        // below one for one and in order.
        gbl1.addSize(100);
        gbl1.addSize(-(int)(381/Toolkit.getDefaultToolkit().getScreenResolution()));

        // Etiqueta
        getContentPane().add(new JPanel());
        XCLayout gbl2=new XCLayout(true);
        gbl2.addSize(-3);
        gbl2.addSize(100);
        gbl2.addSize(-3);
        JPanel desktopPane2=new JPanel();
        desktopPane2.setOpaque(false);
        desktopPane2.setLayout(gbl2);
        desktopPane2.add(new JPanel());
        desktopPane2.add(labelLoggers);
        desktopPane2.add(new JPanel());
        getContentPane().add(desktopPane2);

        // Combo de Loggers
        getContentPane().add(new JPanel());
        XCLayout gbl3=new XCLayout(true);
        gbl3.addSize(-3);
        gbl3.addSize(100);
        gbl3.addSize(-3);
        JPanel desktopPane3=new JPanel();
        desktopPane3.setOpaque(false);
        desktopPane3.setLayout(gbl3);
        desktopPane3.add(new JPanel());
        desktopPane3.add(comboLoggers);
        desktopPane3.add(new JPanel());
        getContentPane().add(desktopPane3);

        getContentPane().add(new JPanel());

        if (comboDiscriminators.isVisible())
        {
            // Etiqueta
            XCLayout gbl4=new XCLayout(true);
            gbl4.addSize(-3);
            gbl4.addSize(100);
            gbl4.addSize(-3);
            JPanel desktopPane4=new JPanel();
            desktopPane4.setOpaque(false);
            desktopPane4.setLayout(gbl4);
            desktopPane4.add(new JPanel());
            desktopPane4.add(labelDiscriminators);
            desktopPane4.add(new JPanel());
            getContentPane().add(desktopPane4);

            // Combo de Discriminadores
            getContentPane().add(new JPanel());
            XCLayout gbl5=new XCLayout(true);
            gbl5.addSize(-3);
            gbl5.addSize(100);
            gbl5.addSize(-3);
            JPanel desktopPane5=new JPanel();
            desktopPane5.setOpaque(false);
            desktopPane5.setLayout(gbl5);
            desktopPane5.add(new JPanel());
            desktopPane5.add(comboDiscriminators);
            desktopPane5.add(new JPanel());
            getContentPane().add(desktopPane5);

            getContentPane().add(new JPanel());
        }

        XCLayout gbl6=new XCLayout(true);
        gbl6.addSize(-3);
        // OK and Cancel get equal 50 entries, separated and flanked by three -3 entries, matching
        // the five children added next.
        gbl6.addSize(50);
        gbl6.addSize(-3);
        gbl6.addSize(50);
        gbl6.addSize(-3);
        JPanel desktopPane6=new JPanel();
        desktopPane6.setOpaque(false);
        desktopPane6.setLayout(gbl6);
        desktopPane6.add(new JPanel());
        desktopPane6.add(okButton);
        desktopPane6.add(new JPanel());
        desktopPane6.add(cancelButton);
        desktopPane6.add(new JPanel());
        XCLayout gbl7=new XCLayout(false);
        gbl7.addSize(50);
        gbl7.addSize(-(int)(okButton.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
        gbl7.addSize(50);
        JPanel desktopPane7=new JPanel();
        desktopPane7.setOpaque(false);
        desktopPane7.setLayout(gbl7);
        desktopPane7.add(new JPanel());
        desktopPane7.add(desktopPane6);
        desktopPane7.add(new JPanel());
        getContentPane().add(desktopPane7);

        // The closing spacer pairs with the last margin size.
        getContentPane().add(new JPanel());
    }

    /**
     * Dialogo modal para la seccion del nivel de informacion del dispositivo a solicitar al servicio
     * @param frame
     * @param deviceInfo
     * @param discriminatorsList
     * @param loggersList
     */
    public DiscriminatorSelectionDialog(java.awt.Frame frame,DeviceInfo deviceInfo,Vector<Discriminator> discriminatorsList,Vector<Logger> loggersList)
    {
        // Modal, so the caller's setVisible(true) blocks until one of the hide paths runs.
        super(frame,true);

        this.discriminatorsList=discriminatorsList;
        this.loggersList=loggersList;
        this.deviceInfo=deviceInfo;

        // create() must come before construct(), because addItems() and the layout read the
        // combos, labels and buttons it makes.
        create();
        construct();
    }

    /**
     * Si se ha pulsado el boton de cancelar
     * @return
     */
    public boolean isCanceled()
    {
        return(canceled);
    }

    /**
     * Si se ha aceptado la seleccion
     * @return
     */
    public boolean isAccepted()
    {
        return(accepted);
    }

    /**
     * Devolvemos el Discriminator seleccionado
     * @return
     */
    public Discriminator getSelectedDiscriminator()
    {
        return(selectedDiscriminator);
    }

    /**
     * Devolvemos el Logger seleccionado
     * @return
     */
    public Logger getSelectedLogger()
    {
        return(selectedLogger);
    }

    /**
     * @param ev
     */
    public void actionPerformed(ActionEvent ev)
    {
        // Pulsado botón de aceptar
        if (ev.getActionCommand().equals("OK"))
        {
            // Recorded the same way as in availableSelection and addItems: the logger if any, and
            // the discriminator only when the selected item is a real Discriminator and the combo
            // is enabled.
            accepted=true;

            if (comboLoggers.getSelectedItem() instanceof Logger)
                selectedLogger=(Logger)comboLoggers.getSelectedItem();
            else
                selectedLogger=null;

            if ((comboDiscriminators.getSelectedItem() instanceof Discriminator) &&
                (comboDiscriminators.isEnabled()))
                selectedDiscriminator=(Discriminator)comboDiscriminators.getSelectedItem();
            else
                selectedDiscriminator=null;

            this.setVisible(false);
        }
        // Pulsado botón de cancelar
        else
            if (ev.getActionCommand().equals("CANCEL"))
            {
                canceled=true;
                // Both selections are cleared so that an automatic selection recorded by addItems
                // is not returned after a cancel.
                selectedDiscriminator=null;
                selectedLogger=null;
                this.setVisible(false);
            }
            else
                // Combo Loggers
                if (ev.getActionCommand().equals("COMBOLOGGERS"))
                {
                    // The cast holds since this combo contains only Logger items; getSelectedItem
                    // can return null, which is handled below.
                    Logger logger=(Logger)comboLoggers.getSelectedItem();

                    // With only the placeholder the combo stays disabled whatever the logger;
                    // otherwise the new logger's allowDiscriminator decides, and that also decides
                    // whether OK records a discriminator.
                    if (comboDiscriminators.getItemCount()<=1)
                        comboDiscriminators.setEnabled(false);
                    else
                      if (logger!=null)
                          comboDiscriminators.setEnabled(logger.getAllowDiscriminator());
                }
    }
}
