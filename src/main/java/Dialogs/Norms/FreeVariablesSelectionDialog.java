/*
 * Builds a modal or modeless Swing dialog where the user ticks measured variables (voltage,
 * current, unbalance, temperature, power, energy, and voltage and current harmonics 1 to 64) or
 * types one free variable id, and then reads back the chosen ids. The constructor runs
 * initVariables, then initPanels, then selectVariables, in that order: the variable tables must
 * exist before the rows are built, and the rows fill the elements and elementsName maps that
 * preselection and the OK handler later search by action command. Each checkbox's action command
 * is its variable id, and a per-row master checkbox carries "SELECT" plus the row's ids. After the
 * dialog is hidden, callers ask isCanceled and getVariablesSelected.
 */
package Dialogs.Norms;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import Beans.Variable;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * Acts as its own ActionListener for the OK and Cancel buttons and for every row's master
 * checkbox; the per-variable checkboxes get no listener and are only read when OK is pressed.
 */
public class FreeVariablesSelectionDialog extends JDialog
        implements ActionListener {

    private JTabbedPane jTabbedPane;    
    private CustomJTextField    variableText;
    private JButton bAceptar;
    private JButton bCancelar;
    
    /**
     * One table per group of variables, shown as one titled block each; every entry becomes one
     * row of up to four checkboxes.
     */
    private Vector<VariableDlgInfo> variablesVoltaje;
    private Vector<VariableDlgInfo> variablesCorriente;
    private Vector<VariableDlgInfo> variablesDesequilibrio;
    private Vector<VariableDlgInfo> variablesTemperatura;
    private Vector<VariableDlgInfo> variablesEnergia;
    private Vector<VariableDlgInfo> variablesPotencia;
    private Vector<VariableDlgInfo> variablesPotenciaN;
    
    private Vector<VariableDlgInfo> variablesArmonicosTension;
    private Vector<VariableDlgInfo> variablesArmonicosCorriente;
    
    /**
     * Column headers for each block, aligned with the four checkbox columns of a row; a null entry
     * leaves that header cell blank, so a block whose rows only use the fourth column shows only
     * "III".
     */
    private String[] variablesVoltajeTitle = {"L1","L2","L3","III"};
    private String[] variablesCorrienteTitle = {"L1","L2","L3","III"};
    private String[] variablesDesequilibrioTitle = {null, null, null, "III"};
    private String[] variablesTemperaturaTitle = {null, null, null, "III"};
    private String[] variablesEnergiaTitle = {null, null, "T1", "III"};
    private String[] variablesPotenciaTitle = {"L1","L2","L3","III"};
    private String[] variablesPotenciaNTitle = {"L1","L2","L3","III"};
    
    private String[] variablesArmonicosTensionTitle = {"L1","L2","L3","III"};
    private String[] variablesArmonicosCorrienteTitle = {"L1","L2","L3","III"};
    
    /**
     * Ids chosen earlier, passed by the caller; matching checkboxes start ticked and disabled so
     * they cannot be picked or returned again.
     */
    private String[] oldVariables = null;
    
    /**
     * Maps an action command to its checkbox, holding both variable checkboxes (key = variable id)
     * and row masters (key starts with "SELECT"); later rows overwrite earlier ones that produce
     * the same key.
     */
    private HashMap<String,JComponent> elements;
    /**
     * Maps a variable id to the label stored in the returned Variable, such as the translated name
     * plus " L2"-style suffix; fourth-column ids map to the bare name.
     */
    private HashMap<String,String> elementsName;
    /**
     * Result of the last OK press; cleared and refilled on each OK and left as it was on cancel.
     */
    private Vector<Variable> variablesSelected;
    
    /**
     * Fixed dialog size in pixels, applied by setBounds after pack, so the packed size is
     * discarded.
     */
    private final int WIDTH = 800;
    private final int HEIGHT = 740;
            
    /**
     * Set only by doCancel and never reset by this class, so after one cancel it stays true for
     * the life of the dialog.
     */
    private boolean canceled;
    
    public FreeVariablesSelectionDialog() {
        // No parent, not modal, nothing preselected.
        this(null, false,null);
    }

    /**
     * The call order below is required: initPanels reads the variable tables built by
     * initVariables, and selectVariables searches the elements map that initPanels fills while
     * building rows.
     */
    public FreeVariablesSelectionDialog(JDialog parent, boolean isModal, String[] oldVariables) {
        super(parent, isModal);
        
        setTitle(Language.get("IDS_10102"));
        
        this.oldVariables = oldVariables;
        elements = new HashMap<String,JComponent>();
        elementsName = new HashMap<String,String>();
        variablesSelected = new Vector<Variable>();
        canceled = false;
        
        // datos de las variables
        initVariables();
        
        // datos de los paneles y los botones
        initPanels();
        
        // seleccionar las varaibles
        selectVariables();
        
        // pongo el tamaño y centro el panel
        pack();
        // Centres the 800x740 window on the screen; on a 1920x1080 screen this gives x =
        // (1920-800)/2 = 560 and y = (1080-740)/2 = 170.
        setBounds((Toolkit.getDefaultToolkit().getScreenSize().width- WIDTH) / 2,
                  (Toolkit.getDefaultToolkit().getScreenSize().height - HEIGHT) / 2,
                  WIDTH, HEIGHT);

        setResizable(false);
    }
    
    /**
     * Each entry holds an id prefix, a translated name, a selection string of four "#"-separated
     * column codes and an optional unit. A code of "0" means no checkbox in that column, a
     * fourth-column "4" means the id is the bare prefix, and any other code is appended to the
     * prefix to form the id.
     */
    public void initVariables() {
        
        variablesVoltaje = new Vector<VariableDlgInfo>();
        variablesVoltaje.add(new VariableDlgInfo("VI",Language.get("IDS_00123"),"1#2#3#4", "V"));
        // Same "VI" prefix as the row above, but the codes give line-to-line ids VI12, VI23, VI31
        // and VI123, so they do not clash with VI1, VI2, VI3 and VI.
        variablesVoltaje.add(new VariableDlgInfo("VI",Language.get("IDS_00124"),"12#23#31#123", "V"));
        variablesVoltaje.add(new VariableDlgInfo("VNI",Language.get("IDS_32929"),"0#0#0#4", "V"));
        variablesVoltaje.add(new VariableDlgInfo("DVI",Language.get("IDS_00125"),"1#2#3#0", "%"));
        variablesVoltaje.add(new VariableDlgInfo("DVNI",Language.get("IDS_00346"),"0#0#0#4", "%"));
        variablesVoltaje.add(new VariableDlgInfo("HZI",Language.get("IDS_00135"),"0#0#0#4", "Hz"));
        variablesVoltaje.add(new VariableDlgInfo("FWA",Language.get("IDS_34333"),"1#2#3#0", null));
        variablesVoltaje.add(new VariableDlgInfo("PST",Language.get("IDS_34335"),"1#2#3#0", "%"));
        variablesVoltaje.add(new VariableDlgInfo("CFVI",Language.get("IDS_34330"),"1#2#3#0", null));
        
        
        variablesCorriente = new Vector<VariableDlgInfo>();
        variablesCorriente.add(new VariableDlgInfo("AI",Language.get("IDS_24510"),"1#2#3#4", "A"));
        variablesCorriente.add(new VariableDlgInfo("ANI",Language.get("IDS_00169"),"0#0#0#4", "A"));
        variablesCorriente.add(new VariableDlgInfo("DAI",Language.get("IDS_00127"),"1#2#3#0", null));
        variablesCorriente.add(new VariableDlgInfo("DANI",Language.get("IDS_15105"),"0#0#0#4", null));

        variablesDesequilibrio = new Vector<VariableDlgInfo>();
        variablesDesequilibrio.add(new VariableDlgInfo("KDVI",Language.get("IDS_33079"),"0#0#0#4", null));
        variablesDesequilibrio.add(new VariableDlgInfo("KAVI",Language.get("IDS_33080"),"0#0#0#4", null));
        variablesDesequilibrio.add(new VariableDlgInfo("KDAI",Language.get("IDS_33081"),"0#0#0#4", null));
        variablesDesequilibrio.add(new VariableDlgInfo("KAAI",Language.get("IDS_33082"),"0#0#0#4", null));

        variablesTemperatura = new Vector<VariableDlgInfo>();
        variablesTemperatura.add(new VariableDlgInfo("TI",Language.get("IDS_32750"),"0#0#0#4", null));

        variablesEnergia = new Vector<VariableDlgInfo>();
        // The third column code "T1" yields ids such as AET1 next to the bare AE in the fourth
        // column, matching the "T1" header of the energy block.
        variablesEnergia.add(new VariableDlgInfo("AE",Language.get("IDS_00129") + " (+)","0#0#T1#4", "Wh"));
        variablesEnergia.add(new VariableDlgInfo("NAE",Language.get("IDS_00129") + " (-)","0#0#T1#4", "Wh"));
        variablesEnergia.add(new VariableDlgInfo("CE",Language.get("IDS_00130") + " (+)","0#0#T1#4", "Wh"));
        variablesEnergia.add(new VariableDlgInfo("NCE",Language.get("IDS_00130") + " (-)","0#0#T1#4", "Wh"));
        variablesEnergia.add(new VariableDlgInfo("IE",Language.get("IDS_00131") + " (+)","0#0#T1#4", "Wh"));
        variablesEnergia.add(new VariableDlgInfo("NIE",Language.get("IDS_00131") + " (-)","0#0#T1#4", "Wh"));
        variablesEnergia.add(new VariableDlgInfo("VAE",Language.get("IDS_00132") + " (+)","0#0#T1#4", "Wh"));
        variablesEnergia.add(new VariableDlgInfo("NVAE",Language.get("IDS_00132") + " (-)","0#0#T1#4", "Wh"));

        variablesPotencia = new Vector<VariableDlgInfo>();
        variablesPotencia.add(new VariableDlgInfo("API",Language.get("IDS_00129"),"1#2#3#4", "W"));
        variablesPotencia.add(new VariableDlgInfo("CPI",Language.get("IDS_00130"),"1#2#3#4", "W"));
        variablesPotencia.add(new VariableDlgInfo("IPI",Language.get("IDS_00131"),"1#2#3#4", "W"));
        variablesPotencia.add(new VariableDlgInfo("VAI",Language.get("IDS_00132"),"1#2#3#4", "W"));
        variablesPotencia.add(new VariableDlgInfo("PFI",Language.get("IDS_00133"),"1#2#3#4", null));
        variablesPotencia.add(new VariableDlgInfo("COSI",Language.get("IDS_15104"),"1#2#3#4", null));

        variablesPotenciaN = new Vector<VariableDlgInfo>();
        variablesPotenciaN.add(new VariableDlgInfo("NAPI",Language.get("IDS_00129"),"1#2#3#4", null));
        variablesPotenciaN.add(new VariableDlgInfo("NCPI",Language.get("IDS_00130"),"1#2#3#4", null));
        variablesPotenciaN.add(new VariableDlgInfo("NIPI",Language.get("IDS_00131"),"1#2#3#4", null));
        variablesPotenciaN.add(new VariableDlgInfo("NVAI",Language.get("IDS_00132"),"1#2#3#4", null));
        variablesPotenciaN.add(new VariableDlgInfo("NPFI",Language.get("IDS_00133"),"1#2#3#4", null));
        variablesPotenciaN.add(new VariableDlgInfo("NCOSI",Language.get("IDS_15104"),"1#2#3#4", null));

        // lleno los datos de los arrays de las armonicas de tensión
        variablesArmonicosTension = new Vector<VariableDlgInfo>();
        // Builds 64 harmonic rows whose ids are "ARM" plus the order, with column codes V1, V2, V3
        // and VN; the 5th voltage harmonic on phase 2, for example, becomes ARM5V2.
        for (int i=0; i<64; i++) {
            variablesArmonicosTension.add(new VariableDlgInfo("ARM" + (i+1)
                    , String.valueOf(i+1), "V1#V2#V3#VN", null));
        }

        // lleno los datos de los arrays de las armonicas de corriente
        variablesArmonicosCorriente = new Vector<VariableDlgInfo>();
        // Same orders as the voltage harmonics, but the A1 to AN codes keep the ids distinct, for
        // example ARM5A2.
        for (int i=0; i<64; i++) {
            variablesArmonicosCorriente.add(new VariableDlgInfo("ARM" + (i+1)
                    , String.valueOf(i+1), "A1#A2#A3#AN", null));
        }
    }
    
    /**
     * Builds the whole window: the free-variable field, three tabs of checkbox blocks, the OK and
     * Cancel buttons, and the Escape and window-close bindings. Every XCLayout here is given its
     * sizes in the same order that components are added, one component per size entry, so adding
     * or removing a component means adding or removing its size entry too. Fixed lengths are
     * computed from pixel sizes as 25.4 * pixels / screen dpi, which turns pixels into
     * millimetres.
     */
    public void initPanels() {
        int internalGap = 3;
        int intraRowGap = 1;        
        int intraColumnGap = 1;        
        
        JLabel lVariable = new JLabel(Language.get("IDS_15106") + " : ");
        
        // An empty value is allowed, so OK with a blank field simply adds no free variable.
        variableText = new CustomJTextField(20, null);
        variableText.setAllowEmptyValue(true);
        variableText.setErrorMsg(Language.get("IDS_15107"));        

        // para que cuan pulse el escape se cierre la ventana sin guardar los datos
        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        
        AbstractAction escapeAction = new AbstractAction() {            
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        };
        // WHEN_IN_FOCUSED_WINDOW makes Escape reach doCancel whichever child currently has focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);
        
        
        // para que al pulsar cerrar en la ventana 
        // se cierre sin guarder los datos
        addWindowListener(new WindowAdapter() {
            // Closing from the title bar goes through the same cancel path as Escape and the
            // Cancel button, so the caller sees isCanceled() == true.
            @Override
            public void windowClosing(WindowEvent e) {
                doCancel();
            }
        });                

        // botones
        ImageIcon     imgIcon   = new ImageIcon(getClass().getResource("/resources/images/ok.gif"));  
        bAceptar = new JButton(Language.get("IDS_00311"), imgIcon);
        bAceptar.setActionCommand("OK");
        bAceptar.addActionListener(this);
        bAceptar.setEnabled(true);

        // para que cuando pulse enter se active el aceptar
        getRootPane().setDefaultButton(bAceptar);     

        imgIcon   = new ImageIcon(getClass().getResource("/resources/images/cancel.gif"));  
        bCancelar = new JButton(Language.get("IDS_00312"), imgIcon);
        bCancelar.setActionCommand("CANCEL");
        bCancelar.addActionListener(this);
        bCancelar.setEnabled(true);
      
        // Five vertical slots: gap, tab pane, gap, button row and gap; the first filler panel is
        // added here and the other four at the end of this method.
        XCLayout xCLayout = new XCLayout(false);
        getContentPane().setLayout(xCLayout);
        xCLayout.addSize(-internalGap);
        xCLayout.addSize(100);
        xCLayout.addSize(-internalGap);
        // Button row height in millimetres, for example a 26-pixel button at 96 dpi gives
        // 25.4*26/96 = 6.88, truncated to 6.
        xCLayout.addSize(-(int)(25.4 * bAceptar.getPreferredSize().height / 
                        Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-internalGap);
        getContentPane().add(new JPanel());

        // ahora ya sera como las variables que cree
        double cbSize = new JCheckBox().getPreferredSize().getHeight();
        
        // bloque 1 de voltios
        JPanel pVoltaje = makeVariableBlock(Language.get("IDS_00825"), variablesVoltaje, variablesVoltajeTitle, intraRowGap);
        // Height of the voltage block in pixels: one checkbox height per row plus one for the
        // header row, for example 24 * (9 + 1) = 240.
        double varVoltagerows = (cbSize * (variablesVoltaje.size() + (variablesVoltajeTitle==null? 0 : 1))) ;

        JPanel pCorriente = makeVariableBlock(Language.get("IDS_24510"), variablesCorriente, variablesCorrienteTitle, intraRowGap);    
        double varCorrienterows = (cbSize * (variablesCorriente.size() + (variablesCorrienteTitle==null? 0 : 1))) ;
        
        JPanel pDesequilibrio = makeVariableBlock(Language.get("IDS_33089"), variablesDesequilibrio, variablesDesequilibrioTitle, intraRowGap);    
        double varDesequilibriorows = (cbSize * (variablesDesequilibrio.size() + (variablesDesequilibrioTitle==null? 0 : 1))) ;
        
        JPanel pTemperatura = makeVariableBlock(Language.get("IDS_32750"), variablesTemperatura, variablesTemperaturaTitle, intraRowGap, -100 );    
        double varTemperaturarows = (cbSize * (variablesTemperatura.size() + (variablesTemperaturaTitle==null? 0 : 1))) ;
        
        JPanel pPotencia = makeVariableBlock(Language.get("IDS_24534") + " (+)", variablesPotencia, variablesPotenciaTitle, intraRowGap);    
        double varPotenciarows = (cbSize * (variablesPotencia.size() + (variablesPotenciaTitle==null? 0 : 1))) ;
        
        JPanel pPotenciaN = makeVariableBlock(Language.get("IDS_24534") + " (-)", variablesPotenciaN, variablesPotenciaNTitle, intraRowGap);    
        double varPotenciaNrows = (cbSize * (variablesPotenciaN.size() + (variablesPotenciaNTitle==null? 0 : 1))) ;
        
        JPanel pEnergia = makeVariableBlock(Language.get("IDS_00181"), variablesEnergia, variablesEnergiaTitle, intraRowGap);            
        double varEnergiarows = (cbSize * (variablesEnergia.size() + (variablesEnergiaTitle==null? 0 : 1)) );
        
        
        xCLayout = new XCLayout(false);
        // Converts that pixel height to millimetres and adds 7 as margin; with 240 pixels at 96
        // dpi this is 63.5 + 7 = 70.5, truncated to 70.
        xCLayout.addSize(-((int) ((25.4 * varVoltagerows / Toolkit.getDefaultToolkit().getScreenResolution()) + 7) ));
        xCLayout.addSize(-intraColumnGap);
        xCLayout.addSize(-((int) ((25.4 * varCorrienterows / Toolkit.getDefaultToolkit().getScreenResolution()) + 7) ));
        xCLayout.addSize(-intraColumnGap);
        xCLayout.addSize(-((int) ((25.4 * varDesequilibriorows / Toolkit.getDefaultToolkit().getScreenResolution()) + 7) ));
        xCLayout.addSize(-intraColumnGap);
        xCLayout.addSize(-((int) ((25.4 * varTemperaturarows / Toolkit.getDefaultToolkit().getScreenResolution()) + 7) ));

        // defino el panel de las varaibles eléctricas de la primera columnas        
        JPanel pTablaVariable1 = new JPanel(xCLayout);
        // Blocks alternate with empty panels so they line up with the gap slots declared just
        // above.
        pTablaVariable1.add(pVoltaje);
        pTablaVariable1.add(new JPanel());
        pTablaVariable1.add(pCorriente);
        pTablaVariable1.add(new JPanel());
        pTablaVariable1.add(pDesequilibrio);
        pTablaVariable1.add(new JPanel());
        pTablaVariable1.add(pTemperatura);
        
        
        xCLayout = new XCLayout(false);
        xCLayout.addSize(-((int) ((25.4 * varPotenciarows / Toolkit.getDefaultToolkit().getScreenResolution()) + 7) ));
        xCLayout.addSize(-intraColumnGap);
        xCLayout.addSize(-((int) ((25.4 * varPotenciaNrows / Toolkit.getDefaultToolkit().getScreenResolution()) + 7) ));
        xCLayout.addSize(-intraColumnGap);
        xCLayout.addSize(-((int) ((25.4 * varEnergiarows / Toolkit.getDefaultToolkit().getScreenResolution()) + 7) ));

        // defino el panel de las varaibles eléctricas de la segunda columnas        
        JPanel pTablaVariable2 = new JPanel(xCLayout);
        // The second column stacks positive power, negative power and energy, using the heights
        // computed for each.
        pTablaVariable2.add(pPotencia);
        pTablaVariable2.add(new JPanel());
        pTablaVariable2.add(pPotenciaN);
        pTablaVariable2.add(new JPanel());
        pTablaVariable2.add(pEnergia);            
        
        
        
        // defino el layout de las dos columnas de variables
        xCLayout = new XCLayout(true);
        
        // Two equal columns, each given 50, separated and framed by fixed gaps.
        xCLayout.addSize(-intraColumnGap);  
        xCLayout.addSize(50); 
        xCLayout.addSize(-intraColumnGap);  
        xCLayout.addSize(50); 
        xCLayout.addSize(-intraColumnGap);        
        JPanel pTablaVariable = new JPanel(xCLayout);
        pTablaVariable.add(new JPanel());
        pTablaVariable.add(pTablaVariable1);   
        pTablaVariable.add(new JPanel());
        pTablaVariable.add(pTablaVariable2);
        pTablaVariable.add(new JPanel());
        
        // creo el panel con la etiqueta y el campo de texto de la variable libre
        JPanel pVariableElectricas = new JPanel();
        // Label slot is sized from the label width using 27.94 = 25.4 * 1.1, giving its millimetre
        // width with a tenth added as margin.
        pVariableElectricas.setLayout(new XCLayout(true));
        ((XCLayout)pVariableElectricas.getLayout()).addSize(-1);
        ((XCLayout)pVariableElectricas.getLayout()).addSize(-(int) (27.94 * lVariable.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout)pVariableElectricas.getLayout()).addSize(-1);
        ((XCLayout)pVariableElectricas.getLayout()).addSize(100);
        ((XCLayout)pVariableElectricas.getLayout()).addSize(-1);

        pVariableElectricas.add(new JPanel());
        pVariableElectricas.add(lVariable);
        pVariableElectricas.add(new JPanel());
        pVariableElectricas.add(variableText);
        pVariableElectricas.add(new JPanel());
        
// variables electricas
        xCLayout = new XCLayout(false);
        xCLayout.addSize(-intraColumnGap);
        // The free-variable row is as tall as the text field in millimetres; the tables below take
        // the remaining 100 slot.
        xCLayout.addSize(-(int) (25.4 * variableText.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-intraColumnGap);
        xCLayout.addSize(100);
        xCLayout.addSize(-intraColumnGap);
        
        JPanel pVariables = new JPanel(xCLayout);
        pVariables.add(new JPanel());
        pVariables.add(pVariableElectricas);
        pVariables.add(new JPanel());

        pVariables.add(pTablaVariable);
        pVariables.add(new JPanel());
        
// Armonicas de tension

        // defino el layout de las columnas
        xCLayout = new XCLayout(true);
        
        // bloque 1 de tension (22 primeras)
        JPanel pArmonicosTension0 = makeVariableBlock(null, new Vector<VariableDlgInfo>(variablesArmonicosTension.subList(0, 22)), variablesArmonicosTensionTitle, intraRowGap );
        // The block is built with a null title, so no border is set inside makeVariableBlock and
        // this titled border is applied instead.
        pArmonicosTension0.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));

        // bloque 2 de tension (22 segundas)
        JPanel pArmonicosTension1 = makeVariableBlock(null, new Vector<VariableDlgInfo>(variablesArmonicosTension.subList(22, 44)), variablesArmonicosTensionTitle, intraRowGap );
        // The 64 harmonics are split into subLists 0-22, 22-44 and 44-64, so the three columns
        // hold 22, 22 and 20 rows.
        pArmonicosTension1.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));

        // bloque 3 de tension (resto)
        JPanel pArmonicosTension2 = makeVariableBlock(null, new Vector<VariableDlgInfo>(variablesArmonicosTension.subList(44, variablesArmonicosTension.size())), variablesArmonicosTensionTitle, intraRowGap);
        pArmonicosTension2.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));

        xCLayout.addSize(-intraColumnGap);   
        xCLayout.addSize(33);   
        xCLayout.addSize(-intraColumnGap);  
        xCLayout.addSize(33);   
        xCLayout.addSize(-intraColumnGap);        
        xCLayout.addSize(33); 
        xCLayout.addSize(1);
        // Seven size entries (gap, 33, gap, 33, gap, 33, 1) match the seven components added
        // below.
        JPanel pArmonicosTension = new JPanel(xCLayout);
        pArmonicosTension.add(new JPanel());
        pArmonicosTension.add(pArmonicosTension0);    
        pArmonicosTension.add(new JPanel());
        pArmonicosTension.add(pArmonicosTension1);
        pArmonicosTension.add(new JPanel());
        pArmonicosTension.add(pArmonicosTension2);
        pArmonicosTension.add(new JPanel());

        
        xCLayout = new XCLayout(false);
        xCLayout.addSize(-intraColumnGap);
        xCLayout.addSize(100);
        xCLayout.addSize(-intraColumnGap);
        
        JPanel pArmonicoTension = new JPanel(xCLayout);
        pArmonicoTension.add(new JPanel());
        pArmonicoTension.add(pArmonicosTension);
        pArmonicoTension.add(new JPanel());

        

// Armonicas de corriente
        // defino el layout de las columnas

        xCLayout = new XCLayout(true);
        
        // bloque 1 de corriente (22 primeras)
        JPanel pArmonicosCorriente0 = makeVariableBlock(null, new Vector<VariableDlgInfo>(variablesArmonicosCorriente.subList(0, 22)), variablesArmonicosCorrienteTitle, intraRowGap );
        // Same three-column split as the voltage harmonics: 22, 22 and 20 rows.
        pArmonicosCorriente0.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));

        // bloque 2 de corriente (22 segundas)
        JPanel pArmonicosCorriente1 = makeVariableBlock(null, new Vector<VariableDlgInfo>(variablesArmonicosCorriente.subList(22, 44)), variablesArmonicosCorrienteTitle, intraRowGap );
        pArmonicosCorriente1.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));

        // bloque 3 de corriente (resto)
        JPanel pArmonicosCorriente2 = makeVariableBlock(null, new Vector<VariableDlgInfo>(variablesArmonicosCorriente.subList(44, variablesArmonicosCorriente.size())), variablesArmonicosCorrienteTitle, intraRowGap );
        pArmonicosCorriente2.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));

        xCLayout.addSize(-intraColumnGap);   
        xCLayout.addSize(33);   
        xCLayout.addSize(-intraColumnGap);  
        xCLayout.addSize(33);   
        xCLayout.addSize(-intraColumnGap);        
        xCLayout.addSize(33);    
        xCLayout.addSize(1);    
        JPanel pArmonicosCorriente = new JPanel(xCLayout);
        pArmonicosCorriente.add(new JPanel());
        pArmonicosCorriente.add(pArmonicosCorriente0);    
        pArmonicosCorriente.add(new JPanel());
        pArmonicosCorriente.add(pArmonicosCorriente1);
        pArmonicosCorriente.add(new JPanel());
        pArmonicosCorriente.add(pArmonicosCorriente2);
        pArmonicosCorriente.add(new JPanel());
        
        xCLayout = new XCLayout(false);
        xCLayout.addSize(-intraColumnGap);
        xCLayout.addSize(100);
        xCLayout.addSize(-intraColumnGap);
        
        JPanel pArmonicoCorriente = new JPanel(xCLayout);
        pArmonicoCorriente.add(new JPanel());
        pArmonicoCorriente.add(pArmonicosCorriente);
        pArmonicoCorriente.add(new JPanel());
        
// pestañas varaibles
        jTabbedPane = new JTabbedPane();
        // Tab order is electrical variables, voltage harmonics, current harmonics; every checkbox
        // in all three tabs lives in the same elements map.
        jTabbedPane.addTab(Language.get("IDS_00825"),new ImageIcon(getClass().getResource("/resources/images/variables_icon.gif")),pVariables);
        jTabbedPane.addTab(Language.get("IDS_00808"),new ImageIcon(getClass().getResource("/resources/images/harmonics.gif")),pArmonicoTension);
        jTabbedPane.addTab(Language.get("IDS_00809"),new ImageIcon(getClass().getResource("/resources/images/harmonics.gif")),pArmonicoCorriente);

// botones aceptar cancelar
        xCLayout = new XCLayout(true);
        xCLayout.addSize(50);   
        // Button widths use the same 27.94 factor (millimetres plus a tenth), with 50 on each side
        // to centre the pair.
        xCLayout.addSize(-(int) (27.94 * bAceptar.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution())); 
        xCLayout.addSize(-1);   
        xCLayout.addSize(-(int) (27.94 * bCancelar.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution())); 
        xCLayout.addSize(50);
        
        JPanel pBotones = new JPanel();
        pBotones.setOpaque(false);
        pBotones.setLayout(xCLayout);
        
        pBotones.add(new JPanel());
        pBotones.add(bAceptar);
        pBotones.add(new JPanel());
        pBotones.add(bCancelar);
        pBotones.add(new JPanel());

        // Completes the content-pane slots after the initial gap panel: tabs, gap, buttons, gap.
        getContentPane().add(jTabbedPane);
        getContentPane().add(new JPanel());
        getContentPane().add(pBotones);
        getContentPane().add(new JPanel());
    }    

    
    /**
     * Convenience overload for a block with no column header row.
     */
    public JPanel makeVariableBlock(String title, Vector<VariableDlgInfo> data, int intraVariableGap) {
        return makeVariableBlock(title, data, null, intraVariableGap);
    }
    
    public JPanel makeVariableBlock(String title, Vector<VariableDlgInfo> data, String[] titleColumnsL, int intraVariableGap) {
        // The default bottomGap of -100 becomes addSize(100) in the full overload, the same
        // positive value used elsewhere for the main content slots.
        return makeVariableBlock(title, data, titleColumnsL, intraVariableGap, -100);
    }

    /**
     * Builds one bordered block: an optional header row, one row per data entry with gap panels
     * between rows, and a final filler panel. The size list and the added components follow the
     * same sequence, so a block of n rows with a header holds 2 + n + (n - 1) + 1 components.
     */
    public JPanel makeVariableBlock(String title, Vector<VariableDlgInfo> data, String[] titleColumnsL, int intraVariableGap, int bottomGap) {
        
        JLabel lMarginLeft = null;
        JLabel lMarginRight = null;
                
        // creo el layout para la columna
        double cbSize = new JCheckBox().getPreferredSize().getHeight();        

        XCLayout xCLayout = new XCLayout(false);
        
        // A header row takes one checkbox height plus a gap, in millimetres.
        if (titleColumnsL	!= null) {
            xCLayout.addSize(-(int) (25.4 * cbSize / Toolkit.getDefaultToolkit().getScreenResolution()));
            xCLayout.addSize(-intraVariableGap);                                
        }

        for (int i=0; i<data.size(); i++) {
            xCLayout.addSize(-(int) (25.4 * cbSize / Toolkit.getDefaultToolkit().getScreenResolution()));
            // Gaps are added only between rows, not after the last one, so n rows need n-1 gap
            // slots.
            if (i+1 < data.size() )
                xCLayout.addSize(-intraVariableGap);    
        }
        // The trailing slot is filled by the final empty panel added at the end.
        xCLayout.addSize(-bottomGap);
        
        // creo el bloque
        JPanel pBlock = new JPanel(xCLayout);
        
        if (title != null)
            pBlock.setBorder(BorderFactory.createTitledBorder(title));
        
        // The header and its following gap panel are added only when a header array exists,
        // matching the two size entries added above.
        if (titleColumnsL != null) {
            pBlock.add(makeVariableRowTitle(titleColumnsL));
            pBlock.add(new JPanel());
        }
        for (int i=0; i<data.size(); i++) {
            String varName = data.get(i).getName();
            if (data.get(i).getUnits()!= null) {
                varName = varName + " (" + data.get(i).getUnits() + ")";
            }
            
            // Each row also registers its checkboxes in elements and elementsName, so building a
            // block has side effects on the shared maps.
            pBlock.add(makeVariableRow(data.get(i)));
            if ((i+1) < data.size())
                pBlock.add(new JPanel());                
        }
        // Fills the bottomGap slot.
        pBlock.add(new JPanel());
        
        return pBlock;
    }
    
    /**
     * Builds the header row: a stretching blank cell over the label column, then four centred
     * headers over the four checkbox columns. The title array must have four entries; a null entry
     * becomes a blank panel.
     */
    private JPanel makeVariableRowTitle(String[] title) {
        
        // Uses the checkbox width so each header is exactly as wide as the checkbox column beneath
        // it.
        double cbSize = new JCheckBox().getPreferredSize().getWidth();
        int internalGap = 3;

        XCLayout xCLayout = new XCLayout(true);
        xCLayout.addSize(100);  
        
        xCLayout.addSize(-(int) (25.4 * cbSize / Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-internalGap);
        
        xCLayout.addSize(-(int) (25.4 * cbSize / Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-internalGap);
 
        xCLayout.addSize(-(int) (25.4 * cbSize / Toolkit.getDefaultToolkit().getScreenResolution()));        
        xCLayout.addSize(-internalGap);

        xCLayout.addSize(-(int) (25.4 * cbSize / Toolkit.getDefaultToolkit().getScreenResolution()));        

        JPanel pRow = new JPanel(xCLayout);
               
        pRow.add(new JPanel());
            
        JLabel l1 = new JLabel(title[0]);
        
        l1.setHorizontalAlignment(JLabel.CENTER);                
        // A null title puts an empty panel in the cell, keeping the cell count at eight so the
        // columns stay aligned.
        pRow.add(title[0] == null ? new JPanel() : l1);
            
        pRow.add(new JPanel());
        
        JLabel l2 = new JLabel(title[1]);
        l2.setHorizontalAlignment(JLabel.CENTER);        
        pRow.add(title[1] == null ? new JPanel() : l2);

        pRow.add(new JPanel());

        JLabel l3 = new JLabel(title[2]);
        l3.setHorizontalAlignment(JLabel.CENTER);                
        pRow.add(title[2] == null ? new JPanel() : l3);
            
        pRow.add(new JPanel());
        
        JLabel l4 = new JLabel(title[3]);
        l4.setHorizontalAlignment(JLabel.CENTER);                
        pRow.add(title[3] == null ? new JPanel() : l4);
        
        return pRow;
    }
    
    /**
     * Builds one row: the label (name plus unit in parentheses), a master checkbox, then four
     * column cells that hold a checkbox or an empty panel. Each created checkbox gets its variable
     * id as action command and is registered in elements and elementsName; the master gets
     * "SELECT" followed by ".id" for each checkbox in the row.
     */
    private JPanel makeVariableRow(VariableDlgInfo data) {
        JCheckBox cb = null;
        // The selection string must split into four codes; fewer would make the index reads below
        // fail.
        String[] selection = data.getSelection().split("#");
        String prefix = data.getId();
        String text = data.getName();
        int internalGap = 3;
        
        String listCheckBoxes = "";

        if (data.getUnits() != null) {
            text = text + " (" + data.getUnits() + ")";
        }

        double cbSize = new JCheckBox().getPreferredSize().getWidth();
        
        XCLayout xCLayout = new XCLayout(true);
        // Eleven slots: label, then five pairs of gap and checkbox width, for the master checkbox
        // and the four variable columns.
        xCLayout.addSize(100);    
        
        xCLayout.addSize(-internalGap);
        xCLayout.addSize(-(int) (25.4 * cbSize / Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-internalGap);
        
        xCLayout.addSize(-(int) (25.4 * cbSize / Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-internalGap);
 
        xCLayout.addSize(-(int) (25.4 * cbSize / Toolkit.getDefaultToolkit().getScreenResolution()));        
        xCLayout.addSize(-internalGap);

        xCLayout.addSize(-(int) (25.4 * cbSize / Toolkit.getDefaultToolkit().getScreenResolution()));        
        xCLayout.addSize(-internalGap);

        xCLayout.addSize(-(int) (25.4 * cbSize / Toolkit.getDefaultToolkit().getScreenResolution()));        

        JPanel pRow = new JPanel(xCLayout);
            
        JCheckBox cbChecked = null;
        pRow.add(new JLabel(text));
        pRow.add(new JPanel());

        // This master checkbox is always created but is wired up only if the row produced at least
        // one variable checkbox.
        cb = new JCheckBox();
        pRow.add(cb);               
        pRow.add(new JPanel());
        // Code "0" leaves the cell empty; any other code is appended to the prefix, so "VI" with
        // "1" gives id VI1.
        if (!"0".equals(selection[0])) {
            String action = prefix + selection[0];
            cbChecked = new JCheckBox();
            cbChecked.setActionCommand(action);
            pRow.add(cbChecked);
        
            elements.put(action, cbChecked);
            // Label stored for the result is the name plus the code, for example the voltage name
            // followed by " 1".
            elementsName.put(action, data.getName() + " " + selection[0]);
            
            listCheckBoxes = listCheckBoxes + "." + action;
        } 
        else
            pRow.add(new JPanel());
        pRow.add(new JPanel());
        if (!"0".equals(selection[1])) {
            String action = prefix + selection[1];
            cbChecked = new JCheckBox();
            cbChecked.setActionCommand(action);
            pRow.add(cbChecked);
            
            elements.put(action, cbChecked);
            elementsName.put(action, data.getName() + " " + selection[1]);
            
            listCheckBoxes = listCheckBoxes + "." + action;
        } else
            pRow.add(new JPanel());

        pRow.add(new JPanel());
        if (!"0".equals(selection[2])) {
            String action = prefix + selection[2];
            cbChecked = new JCheckBox();
            cbChecked.setActionCommand(action);
            pRow.add(cbChecked);

            elements.put(action, cbChecked);           
            elementsName.put(action, data.getName() + " " + selection[2]);           
            
            listCheckBoxes = listCheckBoxes + "." + action;
            
        } else
            pRow.add(new JPanel());
        
        pRow.add(new JPanel());
        if (!"0".equals(selection[3])) {
            cbChecked = new JCheckBox();
            // Code "4" means the bare prefix is the id, for example VI; any other code is appended
            // as in the first three columns, for example VI123 or ARM5VN.
            String action = "4".equals(selection[3]) ? prefix : prefix + selection[3];
            cbChecked.setActionCommand(action);
            pRow.add(cbChecked);
            
            elements.put(action, cbChecked);           
            // Fourth-column ids get the name alone, with no code suffix.
            elementsName.put(action, data.getName());
             
            listCheckBoxes = listCheckBoxes + "." + action;   
            
        } else 
            pRow.add(new JPanel());

        // escuchador del checkbox para que seleccione/desseleccione
        // todos los checkbox de la linea
        if (listCheckBoxes != null && !"".equals(listCheckBoxes)) {
            // For a row with codes "1#2#3#4" and prefix VI the command becomes
            // "SELECT.VI1.VI2.VI3.VI", which actionPerformed splits on the dots to find the row's
            // checkboxes.
            cb.setActionCommand("SELECT" + listCheckBoxes);
            cb.addActionListener(this);
            elements.put("SELECT" + listCheckBoxes, cb);
        }

        return pRow;
    }

    /**
     * Ticks and disables every checkbox whose action command equals one of oldVariables; returns
     * at once when there are none. Disabling keeps those ids from being toggled by a row master
     * and from being returned on OK.
     */
    private void selectVariables() {
        
        if (oldVariables == null || oldVariables.length == 0)
            return;

        JCheckBox cb;
        for (JComponent c : elements.values()) {
            if (! (c instanceof JCheckBox)) {
                continue;
            }

            cb = (JCheckBox)c;
            for (int i = 0; i < oldVariables.length; i++) {
                // Comparison is exact string equality against the action command, so an old id
                // such as VI123 only matches that one checkbox.
                if (oldVariables[i].equals(cb.getActionCommand())) {
                    cb.setSelected(true);
                    cb.setEnabled(false);
                }
            }
        }
    }

    /**
     * Shared by the Cancel button, Escape and the window close; it only hides the dialog, so a
     * modal caller's setVisible call returns and it can check isCanceled.
     */
    private void doCancel() {
        canceled = true;
        setVisible(false);        
    }
    
    /**
     * True once the user cancelled; a successful OK does not reset it.
     */
    public boolean isCanceled() {
        return canceled;
    } 
    
    /**
     * Handles row masters, OK and Cancel. A master command copies the master's new state to each
     * enabled checkbox of its row; OK validates the free field, collects ids and hides the dialog;
     * Cancel routes to doCancel.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().indexOf("SELECT") >= 0) {
            String action = e.getActionCommand();

            // Drops "SELECT." and splits the rest on literal dots; "SELECT.VI1.VI2" gives VI1 and
            // VI2.
            for (String a : action.substring(action.indexOf(".")+ 1).split("\\.")) {
                boolean chb = ((JCheckBox) elements.get(action)).isSelected();
                JCheckBox cb = (JCheckBox) elements.get(a);
                
                // Disabled boxes are the preselected old variables, so they keep their ticked
                // state whatever the master does.
                if (cb.isEnabled())
                    cb.setSelected(chb);                
            }
        }
        
        // Reached also after a master click, but then the command is not "OK" or "CANCEL" and
        // nothing more happens.
        if("OK".equals(e.getActionCommand())) {
            
            // When the field's own validation fails, focus moves to it and the dialog stays open
            // with the previous result untouched.
            if (!variableText.isValidated()) {
                variableText.requestFocus();
                return;
            }
            
            Object idElements[] = null;
            
            variablesSelected.clear();

            Vector<String> vIds = new Vector<String>();

            // Only a non-blank value is added, and it is added as typed, not trimmed.
            if (!variableText.getText().trim().isEmpty())
                vIds.add(variableText.getText());

            for (JComponent c : elements.values()) {
                if (!(c instanceof JCheckBox))
                    continue;
                
                // Selected but disabled boxes are preselected old ids and are left out, so the
                // result holds only newly chosen variables.
                if ( ((JCheckBox)c).isSelected() && ((JCheckBox)c).isEnabled()) {
                    String id = ((JCheckBox)c).getActionCommand();                    
                    // Masters are also JCheckBoxes in elements and must not become variables.
                    if (id.indexOf("SELECT") >= 0)
                        continue;
                    
                    vIds.add(id);
                }
            }
            
            // HashMap iteration order is unspecified, so sorting makes the result order stable;
            // the sort is plain string order, giving for example VI1, VI12, VI123, VI2.
            Collections.sort(vIds);
            for (String id : vIds) {
                variablesSelected.add(new Variable());
                variablesSelected.lastElement().setId(id);
                // A typed id that matches no checkbox has no entry in elementsName, so its name is
                // null.
                variablesSelected.lastElement().setName(elementsName.get(id));
            }

            setVisible(false);
        }
        else if ("CANCEL".equals(e.getActionCommand())) {
            doCancel();
        }
           
    }

    /**
     * Returns the dialog's own vector, empty until OK is pressed and refilled by each later OK.
     */
    public Vector<Variable> getVariablesSelected() {
        return variablesSelected;
    }
    
    /**
     * datos de una variable mostrada en el diálogo
     */
    class VariableDlgInfo {
        
        /**
         * id is the prefix of the row's variable ids, name the translated label, selection the
         * four "#"-separated column codes, and units an optional unit shown in parentheses after
         * the name.
         */
        private String id;
        private String name;
        private String selection;
        private String units;

        public VariableDlgInfo(String id, String name, String selection, String units) {
            this.id = id;
            this.name = name;
            this.selection = selection;
            this.units = units;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSelection() {
            return selection;
        }

        public void setSelection(String selection) {
            this.selection = selection;
        }

        public String getUnits() {
            return units;
        }

        public void setUnits(String units) {
            this.units = units;
        }
        
    }
}
