package sellatix.cms.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

import sellatix.util.DetailedLog;

/**
 * Writes SVLAN profiles to a stream as properties and reads them back.
 */
public interface ISVlanProfileImportExporter {
    void store(Collection<? extends ISVlanProfile> col, String comments, OutputStream ostream)
            throws IOException;

    boolean load(Collection<? super ISVlanProfile> col, InputStream istream,
            String fileName, DetailedLog dlog) throws IOException;
}
