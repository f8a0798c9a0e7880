/*
 * Fills newDevice from the inherited form fields as an RS-type connection and turns its driver,
 * type, address and socket values into URI parameters.
 */
package SelvoVan.Dialogs.Configuration;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.PVDeviceInfo;

import java.awt.Window;
import java.util.Vector;

public class ConnectionTCP2RSDialog extends GenericXPortConfigDialog
{
    public ConnectionTCP2RSDialog(Window parent, PVDeviceInfo deviceCfg, Vector<PVDeviceInfo> deviceList, String tmpUri)
    {
        super( parent, deviceCfg, deviceList, tmpUri, true );
    }

    /**
     * Integer.parseInt throws NumberFormatException if either port field holds non-numeric text;
     * otherwise this always returns true.
     */
    protected boolean createDevice( )
    {
        newDevice.setName( nameText.getText() );
        newDevice.setDescription( descText.getText() );
        newDevice.setType( SelvoVanSetup.COMTYPE_RS );
        newDevice.setAddress( addressText.getText() );
        newDevice.setSocket( Integer.parseInt( portText.getText() ) );
        newDevice.setSocketCfg( Integer.parseInt( configPortText.getText() ) );
        newDevice.setCommEnabled( commEnableCheck.isSelected() );
        return true;
    }

    protected String getUriParams(boolean leadingAmp)
    {
        // The one-element array lets addUriParam append to the result through its parameter. The
        // &= ! pattern means bNeedsAmp can only go from true to false: it drops to false the first
        // time addUriParam returns true and stays there. If leadingAmp is false, it is false for
        // every call.
        String[] sRet = { "" };
        boolean bNeedsAmp = leadingAmp;
        bNeedsAmp &= !addUriParam( sRet, "driver", newDevice.getDriver(), bNeedsAmp );
        bNeedsAmp &= !addUriParam( sRet, "type", newDevice.getType(), bNeedsAmp );
        bNeedsAmp &= !addUriParam( sRet, "address", newDevice.getAddress(), bNeedsAmp );
        bNeedsAmp &= !addUriParam( sRet, "socket", newDevice.getSocket(), bNeedsAmp );
        bNeedsAmp &= !addUriParam( sRet, "socketCfg", newDevice.getSocketCfg(), bNeedsAmp );
        return( sRet[0] );
    }
}
