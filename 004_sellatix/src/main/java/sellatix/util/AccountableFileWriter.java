package sellatix.util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <code>AccountableFileWriter</code> is the same as the {@link java.io.FileWriter} class, except that it counts the
 * characters written and, when closed through {@link #closeAccountably}, reports whether the file on disk matches the
 * expected size.
 */

public class AccountableFileWriter extends FileWriter {

    /**
     * {@link FileWriterAccounts} manages the details of the number of bytes written to and expected to be in an
     * <code>AccountableFileWriter</code>. This class allows clients to reconcile their managed data with the data written to disk.
     */
    public class FileWriterAccounts {

        /** Specifies whether or not this file is corrupt */
        private boolean corrupt = false;

        /** Specifies the number of bytes originally in the file */
        private long originalBytes = 0;

        /** Specifies the number of bytes written to the file */
        private long bytesWritten = 0;

        /** Specifies the number of bytes actually written to disk */
        private long actualSize;

        /**
         * Constructs a <code>FileWriterAccounts</code> object
         */
        FileWriterAccounts() {
        }

        /**
         * Returns a <code>boolean</code> value determining if the {@link AccountableFileWriter} receiving this message was
         * corrupt.
         * 
         * @return true if corrupt, false otherwise
         */
        public boolean corrupt() {
            // Short on disk, or an IOException was seen during a write.
            return (actualSize() < expectedSize() || this.corrupt);
        }

        /**
         * Returns a <code>long</code> representing the original size of the file.
         * 
         * @return <code>long</code> representing the original size of the file
         */
        public long originalBytes() {
            return this.originalBytes;
        }

        /**
         * Returns a <code>long</code> representing the number of bytes written to this file.
         * 
         * @return <code>long</code> representing the number of bytes written to this file
         */
        public long bytesWritten() {
            return this.bytesWritten;
        }

        /**
         * Returns a <code>long</code> representing the expected size of the file.
         * 
         * @return <code>long</code> representing the expected size of the file
         */
        public long expectedSize() {
            // Appending to a 100-character file and writing 20 gives an expected size of 120.
            return this.originalBytes + this.bytesWritten;
        }

        /**
         * Returns a <code>long</code> representing the actual size of the file.
         * 
         * @return <code>long</code> representing the actual size of the file
         */
        public long actualSize() {
            return this.actualSize;
        }

        /**
         * Returns a <code>String</code> describing the outcome of the writes done by the <code>AccountableFileWriter</code>
         * which returned this <code>FileWriterAccounts</code>.
         * 
         * @return <code>String</code> accounting for the data written
         */
        public String account() {
            String accounter = null;

            // The short-size check comes first, so this message wins over the general corrupt
            // message.
            if (this.actualSize() < this.expectedSize()) {
                accounter = "Attempted to write " + this.expectedSize() + " bytes but only wrote " + this.actualSize();
            } else if (this.corrupt()) {
                accounter =
                    "An IO Exception occurred: byte counts of " + this.expectedSize() + "/" + this.actualSize()
                        + " are invalid";
            } else {
                accounter = "Successfully wrote " + this.actualSize() + " bytes";
            }

            return accounter;
        }
    }

    /** File being written */
    private File file;

    /** Stack counter, keeps track of FileWriter method invocation levels */
    private int stackCounter;

    /** The accounts for this <code>FileWriter</code> */
    private FileWriterAccounts accounts;

    /**
     * Not supported: always throws an <code>IOException</code>.
     * 
     * @throws IOException
     */
    public AccountableFileWriter(FileDescriptor fd) throws IOException {
        super(fd);
        this.accounts = new FileWriterAccounts();
        this.accounts.corrupt = true;
        // The writer is marked corrupt and the stack counter pushed far negative before the throw,
        // so no byte count could ever be recorded.
        this.stackCounter = Integer.MIN_VALUE;
        throw new IOException();
    }

    /**
     * Constructs a user-specified file writer to write the given file.
     * 
     * @throws IOException
     */
    public AccountableFileWriter(File file) throws IOException {
        this(file, false);
    }

    /**
     * Constructs a user-specified file writer, using the specified append mode.
     * 
     * @throws IOException
     */
    public AccountableFileWriter(File file, boolean append) throws IOException {
        super(file, append);
        this.file = file;
        // The stack counter is 1 only in the outermost write call; nested super calls into
        // overridden writes see a higher value and do not count again.
        this.stackCounter = 0;
        this.accounts = new FileWriterAccounts();

        if (append) {
            // Without append the file is truncated, so the original size stays 0.
            this.accounts.originalBytes = file.length();
        }
    }

    /**
     * Constructs a user-specified file writer to write the given file.
     * 
     * @throws IOException
     */
    public AccountableFileWriter(String fileName) throws IOException {
        this(fileName, false);
    }

    /**
     * Constructs a user-specified file writer to write the given file. Has an append mode.
     * 
     * @throws IOException
     */
    public AccountableFileWriter(String fileName, boolean append) throws IOException {
        this(new File(fileName), append);
    }

    /**
     * Overrides the <code>write(int)</code> method in the <code>{@link java.io.FileWriter}.write(int)</code> . This method
     * records the number of bytes written to the writer through this method.
     */
    public void write(int c) throws IOException {
        // A write(String) that delegates to write(String,int,int) raises the counter to 2 for the
        // inner call, so its length is counted once.
        this.stackCounter++;
        try {
            super.write(c);
            if (this.stackCounter == 1) {
                this.accounts.bytesWritten++;
            }
        } catch (IOException exception) {
            this.accounts.corrupt = true;
            throw exception;
        } finally {
            this.stackCounter--;
        }
    }

    /**
     * Overrides the <code>write(char[], int, int)</code> method in the <code>{@link java.io.FileWriter}.write(char[], int, int)</code>
     * . This method records the number of bytes written to the writer through this method.
     */
    public void write(char[] buf, int offset, int length) throws IOException {
        this.stackCounter++;
        try {
            super.write(buf, offset, length);
            if (this.stackCounter == 1) {
                // Characters are counted, so comparing them with the file length in bytes holds
                // only for single-byte encodings.
                this.accounts.bytesWritten += length;
            }
        } catch (IOException exception) {
            this.accounts.corrupt = true;
            throw exception;
        } finally {
            this.stackCounter--;
        }
    }

    /**
     * Overrides the <code>write(String, int, int)</code> method in the <code>{@link java.io.FileWriter}.write(String, int, int)</code>
     * . This method records the number of bytes written to the writer through this method.
     */
    public void write(String str, int offset, int length) throws IOException {
        this.stackCounter++;
        try {
            super.write(str, offset, length);
            if (this.stackCounter == 1) {
                this.accounts.bytesWritten += length;
            }
        } catch (IOException exception) {
            this.accounts.corrupt = true;
            throw exception;
        } finally {
            this.stackCounter--;
        }
    }

    /**
     * Overrides the <code>write(char[])</code> method in the <code>{@link java.io.FileWriter}.write(char[])</code> . This method
     * records the number of bytes written to the writer through this method.
     */
    public void write(char[] str) throws IOException {
        this.stackCounter++;
        try {
            super.write(str);
            if (this.stackCounter == 1) {
                this.accounts.bytesWritten += str.length;
            }
        } catch (IOException exception) {
            this.accounts.corrupt = true;
            throw exception;
        } finally {
            this.stackCounter--;
        }
    }

    /**
     * Overrides the <code>write(String)</code> method in the <code>{@link java.io.FileWriter}.write(String)</code> . This method
     * records the number of bytes written to the writer through this method.
     */
    public void write(String str) throws IOException {
        this.stackCounter++;
        try {
            super.write(str);
            if (this.stackCounter == 1) {
                this.accounts.bytesWritten += str.length();
            }
        } catch (IOException exception) {
            this.accounts.corrupt = true;
            throw exception;
        } finally {
            this.stackCounter--;
        }
    }

    /**
     * Overrides the {@link java.io.FileWriter#close()} method. This method is to NOT be used in favor of {@link #closeAccountably()}.
     * Invoking this method always throws an <code>IOException</code>.
     */
    public void close() throws IOException {
        // Plain close always throws; only closeAccountably closes the stream and measures the
        // file.
        throw new IOException();
    }

    /**
     * Closes the writer for further use and records the actual size of the file. Returns the
     * {@link FileWriterAccounts} object which aggregates this <code>FileWriter</code> abilities.
     * 
     * @throws IOException
     */
    public FileWriterAccounts closeAccountably() throws IOException {
        super.close();
        // The file length is read after the close so buffered data is already on disk; -1 marks an
        // unknown file.
        this.accounts.actualSize = (file == null) ? -1 : file.length();
        return this.accounts;
    }
}
