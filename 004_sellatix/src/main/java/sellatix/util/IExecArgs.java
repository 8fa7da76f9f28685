/*
 * Contract for building a launch command line from arguments, title, window mode and properties.
 */
package sellatix.util;

import com.cisco.ctc.core.IFutureProofer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public interface IExecArgs {

    public ArrayList execArgs(ArrayList args, String title, boolean sepWin, Properties cmdProperties,
            IFutureProofer futureProofer) throws IOException;
}
