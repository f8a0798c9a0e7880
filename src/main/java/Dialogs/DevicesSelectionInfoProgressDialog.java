/*
 * Shows a borderless, modal yellow panel with a pulsing label and a cancel button while a
 * DevicesSelectionInfoThread fetches device selection info from the given URL. The constructor
 * builds the UI, starts its own progress thread running run(), and then creates the download
 * thread. run() starts the download and polls it every 50 ms while animating the colours. It hides
 * the dialog once the results are copied or the wait is interrupted. Results and the canceled flag
 * pass between the progress thread and callers through synchronized getters, and a cancel
 * interrupts both threads and clears all results.
 */
package Dialogs;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Discriminator;
import Base.Language;
import Base.Tree;
import Base.XCLayout;

import Requests.DevicesSelectionInfoSAX.Logger;
import Requests.DevicesSelectionInfoThread;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Dialogo de progreso de descarga
 */
public class DevicesSelectionInfoProgressDialog extends JDialog implements ActionListener, Runnable
{
    private JLabel cancelLabel=null;
    private JButton cancelButton=null;

    /**
     * Runs this dialog's run(); interrupting it is how a cancel ends the polling loop.
     */
    private Thread  devicesSelectionInfoProgressThread=null;
    /**
     * Download worker; set to null once its results are taken, and replaced by a fresh unstarted
     * one when a relaunch is needed.
     */
    private DevicesSelectionInfoThread devicesSelectionInfoThread=null;

    private Tree<DeviceInfo>    devicesTree=null;
    private Vector<DeviceInfo>  devicesList=null;
    private Vector<Discriminator> discriminatorsList=null;
    private Vector<Logger> loggersList=null;
    private boolean canceled=false;
    private String url=null;
    /**
     * Animation step, swinging between 0 and 10; direction is +1 or -1.
     */
    private int obscure=1;
    private int direction=1;
    /**
     * Query string sent with the request, rebuilt from devices and types whenever devices changes.
     */
    private String parameters=null;
    /**
     * Requested devices; cleared to null before a relaunch so the second request carries only the
     * types.
     */
    private Vector<DeviceInfo> devices=null;
    private Vector<String> types=null;

    /**
     * @return
     */
    private String getParameters()
    {
        // Each id and each type is appended as its own "?name=value" pair, e.g. devices A and B
        // with type T give "?id=A?id=B?type=T"; with both lists null the result is empty.
        String params="";

        if (devices!=null)
            for (DeviceInfo device:devices)
                 params+="?id="+device.getId();

        if (types!=null)
            for (String type:types)
                 params+="?type="+type;

        return(params);
    }

    /**
     * @param f fragme llamador
     */
    public DevicesSelectionInfoProgressDialog(Frame f,String url,Vector<DeviceInfo> devices,Vector<String> types)
    {

        super(f,true);

        this.url=url;
        this.devices=devices;
        this.types=types;
        // Computed now so the download thread, started later from run(), sends the ids and types
        // given here.
        this.parameters=getParameters();

        setUndecorated(true);
        getContentPane().setBackground(Color.YELLOW);

        cancelLabel=new JLabel(Language.get("IDS_10106"));
        cancelLabel.setHorizontalAlignment(JLabel.CENTER);
        cancelLabel.setForeground(Color.RED);
        // Boton para cancelar la descarga
        ImageIcon icon=new ImageIcon(getClass().getResource("/resources/cancel.gif"));
        cancelButton=new JButton(Language.get("IDS_10051"),icon);
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // En milímetros
        XCLayout gbl1=new XCLayout(false);
        getContentPane().setLayout(gbl1);
        // 381 is 15 × 25.4, so 381/dpi is 15 pixels in millimetres, truncated: at 96 dpi it gives
        // 3. Component heights are converted the same way (height × 25.4 / dpi) and passed
        // negated.
        gbl1.addSize(-(int)(381/Toolkit.getDefaultToolkit().getScreenResolution()));
        gbl1.addSize(-(int)(cancelLabel.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
        gbl1.addSize(-(int)(381/Toolkit.getDefaultToolkit().getScreenResolution()));
        // Five sizes are registered and five children are added below in the same order (spacer,
        // label row, spacer, button row, spacer); adding or removing a row needs a matching size.
        gbl1.addSize(100);
        gbl1.addSize(-(int)(381/Toolkit.getDefaultToolkit().getScreenResolution()));

        // Etiqueta
        getContentPane().add(new JLabel());
        XCLayout gbl2=new XCLayout(true);
        gbl2.addSize(-3);
        gbl2.addSize(100);
        gbl2.addSize(-3);
        JLabel desktopPane2=new JLabel();
        desktopPane2.setOpaque(false);
        desktopPane2.setLayout(gbl2);
        desktopPane2.add(new JLabel());
        desktopPane2.add(cancelLabel);
        desktopPane2.add(new JLabel());
        getContentPane().add(desktopPane2);

        // Boton de cancelar
        getContentPane().add(new JLabel());
        XCLayout gbl3=new XCLayout(true);
        gbl3.addSize(-3);
        gbl3.addSize(100);
        gbl3.addSize(-3);
        JLabel desktopPane3=new JLabel();
        desktopPane3.setOpaque(false);
        desktopPane3.setLayout(gbl3);
        desktopPane3.add(new JLabel());
        desktopPane3.add(cancelButton);
        desktopPane3.add(new JLabel());
        XCLayout gbl4=new XCLayout(false);
        gbl4.addSize(50);
        gbl4.addSize(-(int)(cancelButton.getPreferredSize().height*25.4/Toolkit.getDefaultToolkit().getScreenResolution()));
        gbl4.addSize(50);
        JLabel desktopPane4=new JLabel();
        desktopPane4.setOpaque(false);
        desktopPane4.setLayout(gbl4);
        desktopPane4.add(new JLabel());
        desktopPane4.add(desktopPane3);
        desktopPane4.add(new JLabel());
        getContentPane().add(desktopPane4);

        getContentPane().add(new JLabel());

        // Ponemos en marcha los servicios
        devicesSelectionInfoProgressThread=new Thread(this,"DevicesSelectioninfoProgressThread");
        // Started before devicesSelectionInfoThread is assigned, which is why
        // launchDevicesSelectionInfoThread checks that field for null.
        devicesSelectionInfoProgressThread.start();

        // Created unstarted; run() sets its URL, request and parameters before starting it.
        devicesSelectionInfoThread=new DevicesSelectionInfoThread("DevicesSelectionInfoThread");
    }

    /**
     * @return loggersList
     */
    synchronized public Vector<Logger> getTypes()
    {
        // Returns the loggers list; null until the download finishes and again after a cancel.
        return(loggersList);
    }

    /**
     * @return devicesTree
     */
    synchronized public Tree<DeviceInfo> getDevicesTree()
    {
        return(devicesTree);
    }

    /**
     * @return devicesList
     */
    synchronized public Vector<DeviceInfo> getDevices()
    {
        return(devicesList);
    }

    /**
     * @return devices
     */
    synchronized public Vector<DeviceInfo> getDevicesIds()
    {
        // Returns null once a relaunch has taken place, since processDevicesSelectionInfoThread
        // clears devices.
        return(devices);
    }

    /**
     * @return discriminatorsList
     */
    synchronized public Vector<Discriminator> getDiscriminators()
    {
        return(discriminatorsList);
    }

    /**
     * @return canceled
     */
    synchronized public boolean isCanceled()
    {
        return(canceled);
    }

    /**
     * Cerramos la ventana
     */
    synchronized private void cancelClose()
    {
        // Paramos los threads
        if (devicesSelectionInfoThread!=null) devicesSelectionInfoThread.interrupt();
        // Interrupting the progress thread wakes its sleep, so run() leaves the loop and hides the
        // dialog.
        if (devicesSelectionInfoProgressThread!=null)  devicesSelectionInfoProgressThread.interrupt();

        // A caller that checks isCanceled() and the getters after the dialog closes sees null
        // data.
        devicesTree=null;
        devicesList=null;
        discriminatorsList=null;
        loggersList=null;
        canceled=true;
    }

    /**
     * @param ev
     */
    public void actionPerformed(ActionEvent ev)
    {
        // Botón de canceleo de descarga
        if (ev.getActionCommand().equals("CANCEL"))
        {
            cancelClose();
        }
    }

    /**
     * @return
     */
    private boolean needRelaunch()
    {
        // No requested devices means nothing to verify, so the first result is kept.
        if ((devices==null) || (devices.size()<1))
            return(false);

        for (DeviceInfo deviceInfo1:devices)
        {
            DeviceInfo deviceInfo=null;

            // A requested device matches a returned one when the returned id equals the requested
            // id or name, or when the names are equal; the first match wins.
            for (DeviceInfo distributedDeviceInfo:devicesList)
            {
                if ((distributedDeviceInfo.getId().equals(deviceInfo1.getId())) ||
                    (distributedDeviceInfo.getId().equals(deviceInfo1.getName())))
                {
                    deviceInfo=distributedDeviceInfo;
                    break;
                }
                else
                    if ((distributedDeviceInfo.getName()!=null) &&
                        (distributedDeviceInfo.getName().equals(deviceInfo1.getName())))
                    {
                        deviceInfo=distributedDeviceInfo;
                        break;
                    }
            }

            if (deviceInfo!=null)
            {
                // Returns false as soon as a matched device supports any returned logger type, and
                // true only if none does. Example: requesting id 7 whose returned entry supports
                // no listed logger type gives true and triggers a relaunch.
                for (Logger type:loggersList)
                       if (deviceInfo.isLogger(type.getType()))
                           return(false);
            }
        }

        return(true);
    }

    /**
     * Ponemos en marcha el thread de descarga
     */
    synchronized private void launchDevicesSelectionInfoThread()
    {
        // Ponemos en marcha el thread de descarga
        if (devicesSelectionInfoThread!=null)
        {
            // Only a NEW thread can be started, so on later polls the running or finished thread
            // is left alone; with a null url it is never started and the loop keeps animating
            // until canceled.
            if ((devicesSelectionInfoThread.getState()==Thread.State.NEW) && (url!=null))
            {
                devicesSelectionInfoThread.setURL(url);
                devicesSelectionInfoThread.setRequest("/services/devices/devicesSelectionInfo.xml");
                devicesSelectionInfoThread.setParameters(parameters);
                devicesSelectionInfoThread.start();
            }
        }
    }

    /**
     * Verifica si se ha podido completar la descarga
     */
    synchronized private boolean processDevicesSelectionInfoThread()
    {
        if ((devicesSelectionInfoThread!=null) && (devicesSelectionInfoThread.getState()==Thread.State.TERMINATED))
        {
            // Read only after TERMINATED, so the worker has finished writing these.
            devicesList=devicesSelectionInfoThread.getDevices();
            discriminatorsList=devicesSelectionInfoThread.getDiscriminators();
            loggersList=devicesSelectionInfoThread.getLoggers();
            devicesTree=devicesSelectionInfoThread.getDevicesTree();

            // Cleared so the same finished thread is not processed twice.
            devicesSelectionInfoThread=null;

            if (needRelaunch())
            {
                // Limpiamos la info anterior
                devices=null;
                devicesTree=null;
                devicesList=null;
                discriminatorsList=null;
                loggersList=null;
                // Generamos los parametros
                parameters=getParameters();
                // Generamos el nuevo thread
                devicesSelectionInfoThread=new DevicesSelectionInfoThread("DevicesSelectionInfoThread");
                // No hemos completado
                return(false);
            }

            return(true);
        }

        return(false);
    }
    
    /**
     * Atenuamos los colores de fondo y frontal del dialogo
     */
    synchronized private void move()
    {
        // Bounces at the ends: from 1 it climbs to 10, then falls to 0, then climbs again, one
        // step per 50 ms poll.
        if (obscure==10)
            direction=-1;
        else if (obscure==0)
            direction=1;

        obscure+=direction;

        String text="";

        // Adds obscure − 1 dots on each side, and none when obscure is 0 or 1.
        for (int a=1;a<obscure;a++)
            text+=" . ";

        cancelLabel.setText(text+Language.get("IDS_10106")+text);

        // The shade argument obscure × 2 ranges from 0 to 20.
        getContentPane().setBackground(Circontrol.obscure(Color.YELLOW,obscure*2));
        cancelLabel.setForeground(Circontrol.obscure(Color.RED,obscure*2));
    }

    /**
     * run del thread de descarga y progreso
     */
    public void run()
    {
        // Any InterruptedException, from a cancel or otherwise, falls through to the hide below.
        try
        {
            // Esperamos a que se haya cancelado o complete la descarga
            while (true)
            {
                // Descargamos los dispositivos
                launchDevicesSelectionInfoThread();

                // Esperamos la info de los dispositivos
                if (processDevicesSelectionInfoThread())
                {
                    // Podemos continuar
                    break;
                }

                // Atenuamos los colores
                move();

                // Esperamos un poco
                Thread.sleep(50);
            }
            // A download that ends before the caller shows the dialog waits for the show, so the
            // hide below releases the modal caller.
            while (!isShowing())
                Thread.sleep(50);
        }
        catch (InterruptedException ex)
        {
            // The interrupt is only printed; any state change has already been made by
            // cancelClose.
            System.out.println("DevicesSelectionInfoProgressDialog : "+ex.getMessage());
        }

        // Runs on every exit path, releasing the caller blocked in the modal setVisible(true).
        this.setVisible(false);
    }
}
