/*
 * Wraps a single Swing text or password field built from an EditControl descriptor, checks its
 * contents on every edit, and reports the value to callers. setControl must run first: it creates
 * the field and installs a JTextFieldFilter document sized by getMaxCharacters, and both
 * setEnabled and addSelectedVariables dereference what it builds. The filter's insertString and
 * remove compute the text that would result from each edit, reject inserts past the length cap,
 * and run validate. validate recolours the field, sets its tooltip, stores the result in
 * validated, and dispatches a validation event that processEvent forwards to the registered
 * listeners. addSelectedVariables later copies the text into a map only while the field is enabled
 * and valid.
 */
package LanteVel;

import Base.Circontrol;
import Base.Language;
import Base.SelectedVariables;
import Base.XCLayout;

import Controls.EditControl;
import Controls.VariableControl;

import Events.JEditControlValidationEvent;
import Events.JEditControlValidationListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class JEditControl extends JComponent implements ActionListener, SelectedVariables {

    @Override
    public void addSelectedVariables(HashMap<String, String> pListadoVariables) {

        // Only contributes while enabled, configured and passing validation; in any other state
        // the map is left untouched.
        if ((isEnabled() && (editControl != null)) && isValidated()) {

            String valor = null;
            // Type 0 is the numeric type (setControl gives it the ENTERO or DECIMAL filter), so a
            // comma typed as decimal separator is normalised: "12,5" is stored as "12.5".
            if (editControl.getType() == 0) {

                valor = getActiveControl().getText().replace(",", "."); // Usamos . como separador decimal
            } else {
                valor = getActiveControl().getText();
            }

            // Every listed variable receives the same value, and an existing key in the map is
            // overwritten. When the list is null or empty, the control's own id is used as the key
            // instead.
            if (editControl.getVariables() != null && editControl.getVariables().size() > 0) {

                for (VariableControl vc : editControl.getVariables()) {

                    pListadoVariables.put(vc.getId(), valor);

                }

            }

            String elId = editControl.getId();
            if (elId != null && (editControl.getVariables() == null || editControl.getVariables().size() == 0)) {

                pListadoVariables.put(elId, valor);

            }

        }

    }
    /**
     * Vector methods lock on the vector itself, so addElement and the locked loop in
     * processJEditControlValidationEvent never interleave.
     */
    protected final Vector<JEditControlValidationListener> receptores = new Vector();
    protected JTextComponent activeControl = null;
    protected EditControl editControl = null;
    private Color colorError = null;
    private Color colorNormal = null;
    /**
     * Starts true and is reassigned by the filter constructor and by each insert or removal.
     */
    private boolean validated = true;

    public JEditControl() {

        // Background when the text passes validation; colorError replaces it while validation
        // fails.
        colorNormal = new Color(255, 255, 255);
        colorError = new Color(200, 150, 150);

    }

    public EditControl getEditControl() {

        return editControl;

    }

    public JTextComponent getActiveControl() {

        return activeControl;

    }

    public boolean isValidated() {
        return validated;
    }

    /**
     * No duplicate check: a listener added twice is notified twice per event.
     */
    public void addJEditControlValidationListener(JEditControlValidationListener l) {

        receptores.addElement(l);

    }

    /**
     * Events of type JEditControlValidationEvent, which validate dispatches, are diverted to the
     * listeners. All other events take the normal JComponent path.
     */
    @Override
    protected void processEvent(AWTEvent e) {

        if (e instanceof JEditControlValidationEvent) {

            processJEditControlValidationEvent((JEditControlValidationEvent) e);

        } else {

            super.processEvent(e);

        }

    }

    /**
     * Listeners are called in registration order, and the lock is held while they run.
     */
    protected void processJEditControlValidationEvent(JEditControlValidationEvent e) {

        synchronized (receptores) {

            for (int i = 0; i < receptores.size(); i++) {

                (receptores.elementAt(i)).jEditControlValidationEvent(e);

            }

        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Define el control a visualizar
     */
    public void setControl(EditControl pEditControl) {

        // The order matters. The descriptor must be stored before getMaxCharacters reads it. The
        // field must exist before the filter is built, because the filter constructor validates
        // the field's current, still empty, text.
        editControl = pEditControl;

        if (editControl.getPassword()) {
            // The limit text value sets the field's visible column count. The document filter
            // enforces the character cap separately.
            activeControl = new JPasswordField(editControl.getLimitText()); //Tipo password
        } else {
            activeControl = new JTextField(editControl.getLimitText()); //Valores generales
        }

        int maxChars = getMaxCharacters();

        // Numeric descriptors with decimals get DECIMAL, those without get ENTERO, and all other
        // types get TEXTO with no range.
        if (editControl.getType() == 0) {
            if (editControl.getDecimals() > 0) {
                getActiveControl().setDocument(new JTextFieldFilter(maxChars, this, JTextFieldFilter.DECIMAL, editControl.getDecimals(), editControl.getMinValue(), editControl.getMaxValue(), editControl.getPatron(), editControl.getMensajeError(), editControl.getMinLength()));
            } else {
                getActiveControl().setDocument(new JTextFieldFilter(maxChars, this, JTextFieldFilter.ENTERO, editControl.getMinValue(), editControl.getMaxValue(), editControl.getPatron(), editControl.getMensajeError(), editControl.getMinLength()));
            }
        } else {
            getActiveControl().setDocument(new JTextFieldFilter(maxChars, this, JTextFieldFilter.TEXTO, editControl.getPatron(), editControl.getMensajeError(), editControl.getMinLength()));
        }

        XCLayout l = new XCLayout(false);
        setLayout(l);
        l.addSize(100);
        add(activeControl);
        // setText goes through the new document, so the descriptor's initial text is capped and
        // validated like typed input.
        activeControl.setText(editControl.getText());
        activeControl.setEnabled(editControl.getEnabled());
        activeControl.setEditable(!editControl.isReadOnly());

    } //setControl

    @Override
    public void setEnabled(boolean f) {

        // activeControl is created only in setControl, so calling this earlier throws a
        // NullPointerException.
        activeControl.setEnabled(f);
        activeControl.setEditable(f);

        super.setEnabled(f);

    }

    /**
     * Numeric types derive the cap from the range and decimals; other types use the descriptor's
     * text limit directly.
     */
    private int getMaxCharacters() {

        int maxChars = 0;

        if (editControl.getType() == 0) {

            // Characters of the integer part of the wider bound, sign included (with no range, of
            // the widest long), plus one for the separator and the decimals: max 1500 with 2
            // decimals gives 4 + 3 = 7 characters.
            String lengthParte = String.valueOf((long) editControl.getMaxValue());
            if (editControl.getMinValue() == 0 && editControl.getMaxValue() == 0) {
                lengthParte = String.valueOf(Long.MIN_VALUE);
            }
            // Width of the lower bound with its sign: a minimum of -250 gives 3 digits + 1 = 4.
            int lengthMinimo = String.valueOf((long) Math.abs(editControl.getMinValue())).length() + (editControl.getMinValue() < 0 ? 1 : 0);
            int lengthPartes = Math.max(lengthParte.length(), lengthMinimo);

            if (editControl.getDecimals() > 0) {
                maxChars = lengthPartes + (editControl.getDecimals() + 1);
            } else {
                maxChars = lengthPartes;
            }

        } else {
            maxChars = editControl.getLimitText();
        }

        return maxChars;

    }//getMaxCharacters

    /**
     * Document that validates every proposed edit and keeps the outer component's state and look
     * in step with the result.
     */
    public class JTextFieldFilter extends PlainDocument {

        /**
         * Type codes are compared with equals, so any other string behaves like TEXTO in validate.
         */
        public static final String TEXTO = "0";
        public static final String DECIMAL = "1";
        public static final String ENTERO = "2";

        /**
         * Template filled in validate with the locale separator and the decimal count. With ','
         * and 2 it accepts "-12,5" and "0,25", and rejects "012" and "1,234".
         */
        private final String patronDecimal = "\\-?((0|([1-9]([0-9]*)?))(\\%s([0-9]{1,%s}))?)$";

        /**
         * Optional minus and no leading zeros: "0" and "-15" match, "007" does not.
         */
        private final String patronEntero = "\\-?(0|([1-9]([0-9]*)))";

        /**
         * Empty means no custom pattern was supplied, so validate falls back to the type's
         * built-in pattern.
         */
        private String patronDefinido = "";

        private String msgError = "";

        private final int MAX_DECIMALES = 10;

        private JEditControl editControl;
        private String tipo;
        private boolean rango;
        private int numDecimales;
        private int maxChars;
        private int minLength;

        private double minRango;
        private double maxRango;

        public JTextFieldFilter(int maxChars, JEditControl pEditControl, String pTipo, double pMinRango, double pMaxRango, String pPatron, String pMsgError, int pMinLength) {

            this(maxChars, pEditControl, pTipo, 0, pMinRango, pMaxRango, pPatron, pMsgError, pMinLength);

        }

        public JTextFieldFilter(int maxChars, JEditControl pEditControl, String pTipo, int pNumDecimales, double pMinRango, double pMaxRango, String pPatron, String pMsgError) {

            this(maxChars, pEditControl, pTipo, pNumDecimales, pMinRango, pMaxRango, pPatron, pMsgError, 0);

        }

        /**
         * All other constructors delegate here, filling omitted decimals, range and minimum length
         * with 0.
         */
        public JTextFieldFilter(int maxChars, JEditControl pEditControl, String pTipo, int pNumDecimales, double pMinRango, double pMaxRango, String pPatron, String pMsgError, int pMinLength) {

            minLength = pMinLength;

            this.maxChars = maxChars;
            editControl = pEditControl;
            tipo = pTipo;

            // Decimals are clamped: 12 becomes 10, while negative values or the ENTERO type give
            // 0.
            if (pNumDecimales > MAX_DECIMALES) {
                numDecimales = MAX_DECIMALES;
            } else {
                if (!ENTERO.equals(tipo) && pNumDecimales >= 0) {
                    numDecimales = pNumDecimales;
                } else {
                    numDecimales = 0;
                }
            }

            // Bounds of 0 and 0 switch range checking off, so a range of exactly [0, 0] cannot be
            // expressed.
            if (pMinRango == 0 && pMaxRango == 0) {

                rango = false;
                minRango = 0;
                maxRango = 0;

            } else {

                rango = true;
                minRango = pMinRango;
                maxRango = pMaxRango;

            }

            // The error message is kept only together with a custom pattern.
            if (!"".equals(pPatron)) {
                this.patronDefinido = pPatron;
                this.msgError = pMsgError;
            }

            // Initial validation also paints the field and fires the first event.
            editControl.validated = validate(editControl.getActiveControl().getText());

        }

        public JTextFieldFilter(int maxChars, JEditControl pEditControl, String pTipo, double pMinRango, double pMaxRango, String pPatron, String pMsgError) {
            this(maxChars, pEditControl, pTipo, 0, pMinRango, pMaxRango, pPatron, pMsgError, 0);

        }

        public JTextFieldFilter(int maxChars, JEditControl pEditControl, String pTipo, int pNumDecimales, String pPatron, String pMsgError, int pMinLength) {

            this(maxChars, pEditControl, pTipo, pNumDecimales, 0, 0, pPatron, pMsgError, pMinLength);

        }

        public JTextFieldFilter(int maxChars, JEditControl pEditControl, String pTipo, String pPatron, String pMsgError, int pMinLength) {

            this(maxChars, pEditControl, pTipo, 0, pPatron, pMsgError, pMinLength);

        }

        public JTextFieldFilter(int maxChars, JEditControl pEditControl, String pTipo, String pPatron, String pMsgError) {

            this(maxChars, pEditControl, pTipo, 0, pPatron, pMsgError, 0);

        }

        /**
         * Text exactly maxChars long is accepted; only longer text is rejected.
         */
        private boolean checkMaxChars(String pTexto) {

            if (pTexto.length() > maxChars) {

                return false;

            } else {

                return true;

            }

        }

        /**
         * Picks a result and a message, then applies the visual state and event for that result
         * before returning it.
         */
        private boolean validate(String pTexto) {

            boolean isValid = true;
            String msgError = "";

            // A custom pattern wins. Otherwise ENTERO and DECIMAL use their built-in patterns, and
            // TEXTO stays empty.
            String patron = patronDefinido;
            if ("".equals(patron)) {
                if (ENTERO.equals(tipo)) {

                    patron = patronEntero;

                } else if (DECIMAL.equals(tipo)) {

                    patron = patronDecimal;

                }
            }

            // The minimum length is checked first. Empty text with no pattern skips every check
            // and is valid.
            if (pTexto.length() < minLength) {

                isValid = false;
                msgError = String.format(Language.get("IDS_10222") == null ? "" : Language.get("IDS_10222"), minLength);

            } else if (!"".equals(pTexto) || ("".equals(pTexto) && !"".equals(patron))) {

                if (ENTERO.equals(tipo) || DECIMAL.equals(tipo)) { //ENTERO / DECIMAL

                    // The default locale decides the separator, for example ',' under a Spanish
                    // locale and '.' under English.
                    char separadorDecimal = ((DecimalFormat) NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();

                    double value = 0;
                    try {

                        // A trailing separator is cut off before parsing, so "12," parses as 12.
                        // The pattern check below still applies to the full text.
                        if (!"".equals(pTexto) && (separadorDecimal == pTexto.charAt(pTexto.length() - 1))) { //Para poder quitarlo

                            value = new Double(pTexto.substring(0, pTexto.length() - 1));

                        } else { //Para poder cambiar de en medio

                            if (separadorDecimal == '.') { //Viene en modo ENGLISH

                                value = new Double(pTexto);

                            } else { //Tomamos , como separador decimal

                                value = new Double(pTexto.replaceAll(String.valueOf(separadorDecimal), "."));

                            }

                        }

                        // With a non-dot separator, any '.' is rejected even though Double would
                        // parse it. "1.5" under ',' ends in the catch block. Empty numeric text
                        // also lands there, because new Double("") throws.
                        if (pTexto.length() > 0) {
                            if (separadorDecimal != '.' && pTexto.indexOf('.') != -1) {

                                throw new NumberFormatException();

                            }
                        }

                        // Numeric types are matched against the built-in patterns, regardless of
                        // patronDefinido.
                        if (ENTERO.equals(tipo)) {

                            isValid = Pattern.matches(patronEntero, pTexto);
                            msgError = Language.get("IDS_10174");

                        } else if (DECIMAL.equals(tipo)) {

                            patron = String.format(patronDecimal, separadorDecimal, numDecimales);
                            isValid = Pattern.matches(patron, pTexto);
                            msgError = String.format(Language.get("IDS_10176") == null ? "" : Language.get("IDS_10176"), numDecimales, separadorDecimal);

                        }

                        if (isValid) {

                            if (rango) {

                                // Both bounds are inclusive: with a maximum of 100, "100" passes
                                // and "101" fails.
                                if (value < minRango || value > maxRango) {

                                    isValid = false;

                                    // Only the maximum is formatted with the descriptor's
                                    // decimals; the minimum is passed to String.format as a
                                    // double.
                                    String maxRan = Circontrol.formatText(maxRango, editControl.getEditControl().getDecimals());
                                    msgError = String.format(Language.get("IDS_10177") == null ? "" : Language.get("IDS_10177"), minRango, maxRan);

                                }

                            }

                        }

                    } catch (NumberFormatException e) {

                        isValid = false;
                        msgError = Language.get("IDS_10175");

                    }

                } else { //TEXTO

                    // Text fields are matched only when a pattern exists, and then show the
                    // caller-supplied message.
                    if (!"".equals(patron)) { //Especificado

                        isValid = Pattern.matches(patron, pTexto);
                        msgError = this.msgError;

                    } else {

                        isValid = true;

                    }

                }

            } //if texto y patron

            // The event is sourced from the outer JEditControl, with id 2000 when valid and 2001
            // when not.
            if (isValid) {

                setError(false);
                setToolTipError(null);
                JEditControl.this.dispatchEvent(new JEditControlValidationEvent(editControl, 2000));

            } else {

                setError(true);
                setToolTipError(msgError);
                JEditControl.this.dispatchEvent(new JEditControlValidationEvent(editControl, 2001));

            }

            return isValid;

        } //validate

        private void setError(boolean pError) {

            // This sets the same outer flag that callers of validate also assign from its return
            // value.
            validated = !pError;

            if (pError) {
                editControl.getActiveControl().setBackground(colorError);
            } else {
                editControl.getActiveControl().setBackground(colorNormal);
            }

        } //setError

        private void setToolTipError(String pError) {

            editControl.getActiveControl().setToolTipText(pError);

        } //setToolTipError

        /**
         * The resulting text is validated before the removal, and the removal always proceeds.
         * Invalid text is marked, not blocked.
         */
        @Override
        public void remove(int ini, int borrar) throws BadLocationException {

            // Builds the post-deletion text: removing 1 character at 2 from "1234" gives "124".
            String old = editControl.getActiveControl().getText();
            String nuevo = old.substring(0, ini)
                    + old.substring(ini + borrar, old.length());

            editControl.validated = validate(nuevo);

            super.remove(ini, borrar); //borrar la cadena

        }

        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

            // A null insertion is ignored without validation.
            if (str == null) {
                return;
            }

            String nuevo = "";

            String old = editControl.getActiveControl().getText();
            // With an empty field the result is simply str, whatever offs is.
            if (old.length() > 0) {

                nuevo = old.substring(0, offs)
                        + str
                        + old.substring(offs, old.length());

            } else {

                nuevo = str;

            }

            // An insert that would exceed the cap is dropped silently. Validation does not run, so
            // validated and the colours keep their previous state.
            if (checkMaxChars(nuevo)) {

                editControl.validated = validate(nuevo);
                super.insertString(offs, str, a); //insertar la cadena

            }

        } //insertString

    } //JTextFieldFilter

}
