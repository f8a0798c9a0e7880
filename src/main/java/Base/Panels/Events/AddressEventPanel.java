/*
 * Edits which device an event is linked to and writes every change straight into the
 * DeviceEventInfo passed in. In normal mode, a checkbox turns the link on or off, and the user can
 * type a URL and a device id. In embedded mode, only the device row and the button are shown, and
 * a non-empty device id alone links the event to Utils_2.getDefaultAddress. Typing and toggling go
 * through changeDeviceInfoEvent, while the select button runs an address dialog and then a device
 * dialog and stores the result. After a link change, actualizeParent asks a PropertiesViewPanel
 * parent to refresh.
 */
package Base.Panels.Events;

import Base.DeviceInfo;
import Base.Language;
import Base.Panels.PropertiesViewPanel;
import Base.XCLayout;

import Beans.Address;
import Beans.Events.DeviceEventInfo;

import Dialogs.AddressSelectionDialog;
import Dialogs.DevicesSelectionDialog;

import Utils.Utils_2;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings({
        "ConstantConditions",
        "rawtypes",
        "unchecked",
        "FieldCanBeLocal"
})
public class AddressEventPanel
        extends JPanel
        implements ActionListener {
    private JCheckBox deviceSelection;
    private JLabel urlLabel;
    private JLabel deviceLabel;
    private JTextField urlEdit;
    private JTextField deviceEdit;
    private JButton deviceButton;

    // Used only when it is a PropertiesViewPanel, to refresh it after a link change.
    private Container parent;
    // Edited in place. It may be null, and then typing and toggling change nothing.
    private DeviceEventInfo deviceEventInfo;
    // Fixed at construction; it selects the reduced layout and the rule that the device id alone
    // decides linking.
    private boolean embbeded = false;

    // The only request type handed to the address dialog.
    private final String DEFAULT_REQUEST_TYPE = "THEVQ";

    /**
     * Creates the panel that links an event to a device.
     *
     * @param parent
     * @param deviceEventInfo
     * @param embbeded
     */
    public AddressEventPanel(Container parent, DeviceEventInfo deviceEventInfo, boolean embbeded) {
        this.parent = parent;
        this.deviceEventInfo = deviceEventInfo;
        this.embbeded = embbeded;
        // Controls start enabled in embedded mode. Otherwise they are enabled only when the event
        // is already linked, so a null event leaves the URL, the device id and the button
        // disabled.
        boolean flagEnable = true;
        if (!embbeded)
            flagEnable = deviceEventInfo == null ? false : deviceEventInfo.isLinkedEvent();

        deviceSelection = new JCheckBox(Language.get("IDS_15133"));

        urlLabel = new JLabel(Language.get("IDS_34280") + " :");
        urlEdit = new JTextField();
        urlEdit.setEnabled(flagEnable);

        deviceLabel = new JLabel(Language.get("IDS_00356") + " :");
        deviceEdit = new JTextField();
        deviceEdit.setEnabled(flagEnable);

        // Seeds the controls before any listener is registered, so the initial values write
        // nothing back. In embedded mode the hidden checkbox and URL field stay unseeded.
        if (deviceEventInfo != null) {
            if (!embbeded)
                deviceSelection.setSelected(deviceEventInfo.isLinkedEvent());
            if (deviceEventInfo.isLinkedEvent()) {
                if (!embbeded)
                    urlEdit.setText(deviceEventInfo.getUrl().toString());
                deviceEdit.setText(deviceEventInfo.getDeviceId() == null ? "" : deviceEventInfo.getDeviceId());
            }
        }

        // The item listener uses deviceButton, which is created further down. This works only
        // because the checkbox is set before the listener is added, so no item event can fire
        // until the button exists.
        if (!embbeded) {
            deviceSelection.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    if (!getEmbbeded())
                        urlEdit.setEnabled(deviceSelection.isSelected());
                    deviceEdit.setEnabled(deviceSelection.isSelected());
                    deviceButton.setEnabled(deviceSelection.isSelected());
                    changeDeviceInfoEvent();
                    actualizeParent();
                }
            });
            // keyReleased copies the field into the event after every keystroke, which keeps the
            // event in step with the visible text.
            urlEdit.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyReleased(java.awt.event.KeyEvent evt) {
                    changeDeviceInfoEvent();
                }
            });
        }
        // This listener is shared by both modes; in embedded mode it is the only way typing links
        // or unlinks the event.
        deviceEdit.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                changeDeviceInfoEvent();
            }
        });
        deviceButton = new JButton(Language.get("IDS_15134"));
        deviceButton.setActionCommand("SELECT");
        deviceButton.addActionListener(this);
        deviceButton.setEnabled(flagEnable);

        // Create panels
        int labelWidth = (int) Math.max(urlLabel.getPreferredSize().getWidth(), deviceLabel.getPreferredSize().getWidth());
        // labelWidth is the wider label, so the URL and device rows align; 80 pixels at 96 dpi
        // gives 23.28, so addSize(-23). Each row has four entries for four components: a -3d
        // spacer, the label, a -1d spacer and the field at 100d.
        JPanel urlPanel = null;
        if (!embbeded) {
            urlPanel = new JPanel();
            urlPanel.setLayout(new XCLayout(true));
            ((XCLayout) urlPanel.getLayout()).addSize(-3d);
            ((XCLayout) urlPanel.getLayout()).addSize(-(int) (27.94d * labelWidth / (double) Toolkit.getDefaultToolkit().getScreenResolution()));
            ((XCLayout) urlPanel.getLayout()).addSize(-1d);
            ((XCLayout) urlPanel.getLayout()).addSize(100d);

            urlPanel.add(new JPanel());
            urlPanel.add(urlLabel);
            urlPanel.add(new JPanel());
            urlPanel.add(urlEdit);
        }

        JPanel devicePanel = new JPanel();
        devicePanel.setLayout(new XCLayout(true));
        ((XCLayout) devicePanel.getLayout()).addSize(-3d);
        ((XCLayout) devicePanel.getLayout()).addSize(-(int) (27.94d * labelWidth / (double) Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout) devicePanel.getLayout()).addSize(-1d);
        ((XCLayout) devicePanel.getLayout()).addSize(100d);

        devicePanel.add(new JPanel());
        devicePanel.add(deviceLabel);
        devicePanel.add(new JPanel());
        devicePanel.add(deviceEdit);

        // The button sits between two equal 50d entries filled by blank panels.
        JPanel deviceButtonPanel = new JPanel();
        deviceButtonPanel.setLayout(new XCLayout(true));
        ((XCLayout) deviceButtonPanel.getLayout()).addSize(50d);
        ((XCLayout) deviceButtonPanel.getLayout()).addSize(-(int) (27.94d * deviceButton.getPreferredSize().getWidth() / (double) Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout) deviceButtonPanel.getLayout()).addSize(50d);
        deviceButtonPanel.add(new JPanel());
        deviceButtonPanel.add(deviceButton);
        deviceButtonPanel.add(new JPanel());

        // The main column has seven entries in normal mode and three in embedded mode. The adds
        // below follow the same condition and order.
        setLayout(new XCLayout(false));
        if (!embbeded) {
            ((XCLayout) getLayout()).addSize(-(int) (25.4d * deviceSelection.getPreferredSize().getHeight() / (double) Toolkit.getDefaultToolkit().getScreenResolution()));
            ((XCLayout) getLayout()).addSize(-1d);
            ((XCLayout) getLayout()).addSize(-(int) (25.4d * urlEdit.getPreferredSize().getHeight() / (double) Toolkit.getDefaultToolkit().getScreenResolution()));
            ((XCLayout) getLayout()).addSize(-1d);
        }
        ((XCLayout) getLayout()).addSize(-(int) (25.4d * deviceEdit.getPreferredSize().getHeight() / (double) Toolkit.getDefaultToolkit().getScreenResolution()));
        ((XCLayout) getLayout()).addSize(-1d);
        ((XCLayout) getLayout()).addSize(-(int) (25.4d * deviceButton.getPreferredSize().getHeight() / (double) Toolkit.getDefaultToolkit().getScreenResolution()));

        if (!embbeded) {
            add(deviceSelection);
            add(new JPanel());
            add(urlPanel);
            add(new JPanel());
        }
        add(devicePanel);
        add(new JPanel());
        add(deviceButtonPanel);

        setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15133")));
    }

    public boolean getEmbbeded() {
        return embbeded;
    }

    // In embedded mode, an empty device id unlinks the event and clears the id and the URL. Any
    // other text links it at the default address; typing "A", for example, stores device "A". In
    // normal mode, a ticked checkbox copies both fields, while an unticked one clears only the
    // linked flag and keeps the stored URL and id.
    private void changeDeviceInfoEvent() {
        if (deviceEventInfo == null)
            return;
        if (embbeded) {
            if ("".equals(deviceEdit.getText())) {
                deviceEventInfo.setLinkedEvent(false);
                deviceEventInfo.setDeviceId(null);
                deviceEventInfo.setUrl((String) null);
            } else {
                deviceEventInfo.setLinkedEvent(true);
                deviceEventInfo.setDeviceId(deviceEdit.getText());
                deviceEventInfo.setUrl(Utils_2.getDefaultAddress());
            }
        } else {
            if (deviceSelection.isSelected()) {
                deviceEventInfo.setLinkedEvent(true);
                deviceEventInfo.setUrl(urlEdit.getText());
                deviceEventInfo.setDeviceId(deviceEdit.getText());
            } else {
                deviceEventInfo.setLinkedEvent(false);
            }
        }
    }

    // Gives the starting address for the address dialog. Embedded mode uses the default address.
    // Otherwise the typed URL is used, falling back to the default when it yields no IP.
    private Address getSelectedAddress() {
        Address address = null;
        if (embbeded)
            address = Utils_2.getDefaultAddress();
        else {
            address = new Address(urlEdit.getText());
            if (address.getIp() == null)
                address = Utils_2.getDefaultAddress();
        }
        return address;
    }

    // Only the SELECT command is handled. Results are read right after setVisible returns, so each
    // dialog must block until it is closed. Cancelling stops before the device dialog.
    public void actionPerformed(ActionEvent evt) {
        if ("SELECT".equals(evt.getActionCommand())) {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

            String[] type = new String[]{
                    DEFAULT_REQUEST_TYPE
            };
            AddressSelectionDialog addressSelectionDialog = null;

            addressSelectionDialog = new AddressSelectionDialog(this, true, getSelectedAddress(), embbeded);
            (addressSelectionDialog).setTypes(type);
            addressSelectionDialog.setVisible(true);
            if (addressSelectionDialog.isCanceled())
                return;
            // When the dialog returns no types, a warning is shown and the event is left
            // unchanged.
            if (addressSelectionDialog.getTypes() == null || addressSelectionDialog.getTypes().size() == 0) {
                JOptionPane.showMessageDialog(null, Language.get("IDS_10107"));
                return;
            }
            Address selectedUrl = addressSelectionDialog.getUrl();
            DevicesSelectionDialog devicesSelectionDialog = null;

            // The device dialog is a fixed 400 by 500 pixels and centred, so on a 1920 by 1080
            // screen it sits at (760, 290). setSize after pack overrides the packed size.
            devicesSelectionDialog = new DevicesSelectionDialog(null, addressSelectionDialog.getDevicesTree(), addressSelectionDialog.getDevices());
            devicesSelectionDialog.pack();
            devicesSelectionDialog.setLocation((screen.width - 400) / 2, (screen.height - 500) / 2);
            devicesSelectionDialog.setSize(new Dimension(400, 500));
            devicesSelectionDialog.setVisible(true);

            DeviceInfo deviceInfo = devicesSelectionDialog.getSelectedDevice();
            devicesSelectionDialog.dispose();

            // If no device is chosen, the event is left untouched. Otherwise the dialog's URL is
            // stored even in embedded mode, where the typing path would use the default address.
            if (deviceInfo == null)
                return;
            deviceEventInfo.setLinkedEvent(true);
            urlEdit.setText(selectedUrl.toString());
            deviceEventInfo.setUrl(selectedUrl);
            deviceEdit.setText(deviceInfo.getId());
            deviceEventInfo.setDeviceId(deviceInfo.getId());

            actualizeParent();
        }
    }

    // Only a PropertiesViewPanel parent is refreshed; any other container, or a null one, is
    // ignored.
    private void actualizeParent() {
        if (parent instanceof PropertiesViewPanel) {
            ((PropertiesViewPanel) parent).actualizeParent();
        }
    }

    // Drops the parent and event references, then delegates to JPanel's finalizer. Any Throwable
    // it raises is printed rather than rethrown.
    public void finalize() {
        parent = null;
        deviceEventInfo = null;

        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
