package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/** 
 * The {@code UPCE} class represents the UPC-E one-dimensional barcode.
 *
 */

public class UPCE extends AbstractEANUPC
{
    private int upceNumber;

    public UPCE()
    {
        // The value 20 in sizeMode is the starting size mode for UPC-E; applySettings picks the
        // render mode from the supplement length.
        sizeMode = 20;
        upceNumber = 0;
    }

    /**
     * Populate the properties for class BarcodeImage.
     * The real encoding is done in class BarcodeImage.
     *
     * @param barcodeImage a BarcodeImage instance
     */
    protected void applySettings(BarcodeImage barcodeImage)
    {
        super.applySettings(barcodeImage);
        // Mode 2 selects width 44, and mode 5, the supplement-combined mode, selects width 45.
        // Every other mode falls back to 43, so each width value picks a different UPC-E layout in
        // BarcodeImage.
        int mode = getSupLength();
        if (mode == 2)
        {
            barcodeImage.setWidth(44);
        }
        else if (mode == 5)
        {
            // combined with supplemental barcode
            barcodeImage.setWidth(45);
        }
        else
        {   // default mode for UPC-E
            barcodeImage.setWidth(43);
        }
        // only a UPC-E number of 0 or 1 is passed on
        if (upceNumber==0 || upceNumber==1)
        {
            // Any other value, such as 2 or -1, is dropped without an error, and rotation2 keeps
            // whatever value the super call set.
            barcodeImage.setRotation2(upceNumber);
        }
    }

    /**
     * Set barcode object properties from Servlet request parameters.
     * Usually, developers should NOT use this method in their own programs.
     *
     * @param request the request barcode object properties
     */
    public void constructBarcodeSettingFromServlet(HttpServletRequest request)
    {
        super.constructBarcodeSettingFromServlet(request);
        if (request.getParameter("UPCE-NUMBER") != null)
        {
            // Parsing accepts any integer, but applySettings only forwards 0 or 1.
            upceNumber = Integer.parseInt(request.getParameter("UPCE-NUMBER"));
        }
    }

    /**
     * Set barcode properties from iReport or JasperReport barcode arguments.
     * Usually, developers should NOT use this method in their own programs.
     *
     * @param arguments parameters for barcode properties
     */
    public void constructBarcodeSettingFromIReport(Map arguments)
    {
        super.constructBarcodeSettingFromIReport(arguments);
        if (arguments.get("UPCE-NUMBER") != null)
        {
            upceNumber = Integer.parseInt((String) arguments.get("UPCE-NUMBER"));
        }
    }

    /**
     * Get the UPC-E number properties
     * @return 0 (default) or 1
     */
    public int getUpceNumber()
    {
        return upceNumber;
    }

    /**
     * Set UPC-E number properties
     * @param upceNumber 0 (default) or 1
     */
    public void setUpceNumber(int upceNumber)
    {
        // The value is stored without a check, and applySettings ignores anything other than 0 or
        // 1.
        this.upceNumber = upceNumber;
    }
}
