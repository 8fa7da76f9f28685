package com.ixroren.wallcooler.console.subnet;

import com.obmevel.util.net.IpUtil;
import com.jidesoft.field.IPTextField;

public class IpFieldUtils {
    public IpFieldUtils() {
    }

    public static void setIpAddress(IPTextField textField, long address) {
        // Zero is treated as "no address" and clears all four octets rather than showing 0.0.0.0.
        if (address == 0L) {
            textField.setRawText(new String[]{"", "", "", ""});
        } else {
            textField.setText(IpUtil.formatAddress(address));
        }

    }

    /**
     * Returns whatever IpUtil.parseAddress makes of the displayed text, including the cleared
     * state.
     */
    public static long getIpAddress(IPTextField textField) {
        return IpUtil.parseAddress(textField.getText());
    }
}
