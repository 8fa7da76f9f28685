/*
 * Whoami reply whose stream parsing is done entirely by the inherited request-reply constructor.
 */
package sellatix.util.proxy;

import java.io.IOException;

class SckfwdWhoamiReply extends SckfwdRequestReply {
    
    SckfwdWhoamiReply(SckfwdIo io) throws IOException {
        super(io);
    }
}
