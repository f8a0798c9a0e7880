/*
 * Leads the user through a chain of Swing dialogs to pick variables for a site, and returns a
 * table of variable names or null when the user backs out. An info/progress dialog first gathers
 * the devices, ids, types and discriminators. Then either the single reported device is resolved
 * directly, or the user picks a device from a tree. A discriminator/type dialog and a variables
 * dialog follow. A device's direct variables for the chosen type skip the variables dialog, and
 * cancelling a later dialog often steps back to an earlier one instead of aborting.
 */
package Dialogs;

import Base.DeviceInfo;
import Base.Language;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DI {
  /**
   * This method permits to fill a Hashtable of variables with the selected variables in the DevicesSelectionDialog
   * @param c Container
   * @return The method returns a Hashtable <b>null</b> if it is cancelled by the user. 
  */
  public static Hashtable<String, String> getVariables(Container c, String sitetitle, Vector<DeviceInfo> sitedevices, 
                                                       Hashtable<String, String> devices, Vector<String> reqtypes){
    // A non-empty table from the caller is returned unchanged without showing any dialog; a null
    // or empty one goes on to the selection dialogs.
    if (devices!=null && devices.size()>0) return devices;
    DevicesSelectionInfoProgressDialog ds = new DevicesSelectionInfoProgressDialog((Frame)null,sitetitle,sitedevices,reqtypes);
    ds.pack();
    ds.setSize(new Dimension(400,150));
    ds.setLocationRelativeTo(c);
    ds.setVisible(true);
    if(ds.isCanceled()) return null;
    // With no types there is nothing to choose from, so the user gets a message and the result is
    // null.
    if(ds.getTypes()==null || ds.getTypes().size()==0) {
      JOptionPane.showMessageDialog(c,Language.get("IDS_10107"));
      return null;
    }
    Vector devicesids = ds.getDevicesIds();
    // A single device: look it up directly
    DeviceInfo seldeviceinfo=null;
    // Exactly one device id skips the device tree; zero or several ids go to the tree branch
    // below.
    if(devicesids!=null && devicesids.size()==1) {
      for(DeviceInfo d : ds.getDevices()) {
        if(DeviceInfo.equalsID(d, (DeviceInfo)devicesids.firstElement())) {
          seldeviceinfo = d;
          break;
        } else {
          // A device also matches when its id equals the name of the selected entry.
          if(d.getId().equals(((DeviceInfo)devicesids.firstElement()).getName())) {
            seldeviceinfo = d;
            break;
          }
        } 
      }
      // Only if neither id test matched does a second pass compare device names, skipping devices
      // without a name.
      if(seldeviceinfo==null) {
        for(DeviceInfo d : ds.getDevices()) {
          if(d.getName()!=null && d.getName().equals(((DeviceInfo)devicesids.firstElement()).getName())) {
            seldeviceinfo = d;
            break;
          }
        }
      }
      // Selection of discriminator and type
      SelectVariablesDialog varselectd = null;
      DiscriminatorSelectionDialog dd = null;
      do {
        dd = new DiscriminatorSelectionDialog((Frame)null,seldeviceinfo,ds.getDiscriminators(),ds.getTypes());
        dd.pack(); 
        dd.setSize(dd.getPreferredSize());  
        dd.setLocationRelativeTo(c);
        // The dialog opens only when availableSelection reports choices, and it is disposed either
        // way before its state is read.
        if(dd.availableSelection()) dd.setVisible(true);
        dd.dispose();
        if(dd.isAccepted()) {
          // Direct variables bypass the variables selection
          if(seldeviceinfo.getDirectvars().containsKey(dd.getSelectedLogger().getType())) {
            Hashtable<String, String> selection = new Hashtable<>();
            // For example, a device whose direct variables map the chosen logger type to variable
            // V yields the table {V="T"}.
            selection.put(seldeviceinfo.getDirectvars().get(dd.getSelectedLogger().getType()), "T");
            return selection;
          }
          varselectd = new SelectVariablesDialog((Frame)null, "varsSelection");
          varselectd.setupDialog(seldeviceinfo, dd.getSelectedLogger().getType(), dd.getSelectedDiscriminator()!=null?dd.getSelectedDiscriminator().getId():null, sitetitle);
          varselectd.pack();
          varselectd.setSize(new Dimension(800,600));
          varselectd.setLocationRelativeTo(c);
          varselectd.setVisible(true);
          varselectd.dispose();
          // Accepting returns the selection. Cancelling falls through to the loop condition and
          // reopens the discriminator dialog while choices remain. Any other close returns null.
          if(varselectd.isCanceled() || varselectd.isAccepted()) {
            if (varselectd.isAccepted()) {
              return varselectd.getSelectedVariables();
            }
          } else return null;
        } else return null;
      } while(dd.availableSelection());
      // Reached when the loop ends because availableSelection no longer reports choices.
      return null;
    } else {
      // Each pass reopens the device tree. The loop only ends through a return.
      do {
        // Select a device from the devices tree
        DevicesSelectionDialog sd = new DevicesSelectionDialog((Frame)null,ds.getDevicesTree(),ds.getDevices());
        sd.pack(); 
        sd.setSize(new Dimension(400,500));  
        sd.setLocationRelativeTo(c);
        sd.setVisible(true);
        DeviceInfo seldev = sd.getSelectedDevice();
        sd.dispose();
        // Closing the tree without choosing a device ends the whole selection with null.
        if(seldev==null) return null;
        SelectVariablesDialog varselectd = null;
        DiscriminatorSelectionDialog dd = null;
        do {
          dd = new DiscriminatorSelectionDialog((Frame)null,seldev,ds.getDiscriminators(),ds.getTypes());
          dd.pack(); 
          dd.setSize(dd.getPreferredSize());  
          dd.setLocationRelativeTo(c);
          if(dd.availableSelection()) dd.setVisible(true);
          dd.dispose();
          if(dd.isCanceled() || dd.isAccepted()) {
            // Here cancelling the discriminator dialog returns to the device tree, whereas the
            // single-device branch returns null.
            if(dd.isCanceled()) break;
            if(dd.isAccepted()) {
              // Direct variables bypass the variables selection
              if(seldev.getDirectvars().containsKey(dd.getSelectedLogger().getType())) {
                Hashtable<String, String> selection = new Hashtable<>();
                selection.put(seldev.getDirectvars().get(dd.getSelectedLogger().getType()), "T");
                return selection;
              }
              varselectd = new SelectVariablesDialog((Frame)null, "varsSelection");
              varselectd.setupDialog(seldev,dd.getSelectedLogger().getType(), dd.getSelectedDiscriminator()!=null?dd.getSelectedDiscriminator().getId():null, sitetitle);
              varselectd.pack();
              varselectd.setSize(new Dimension(800,600));
              varselectd.setLocationRelativeTo(c);
              varselectd.setVisible(true);
              varselectd.frozen();
              varselectd.dispose();
              // Same outcome handling as the single-device branch: a cancel here reopens the
              // discriminator dialog for the same device.
              if(varselectd.isCanceled() || varselectd.isAccepted()) {
                if (varselectd.isAccepted()) {
                  return varselectd.getSelectedVariables();
                }
              } else {
                return null;
              }
            }
          } else {
            return null;
          }
        } while(dd.availableSelection());
      } while(true);
    }
  }

}
