package com.obmevel.util;

import com.obmevel.util.concurrent.StartableThread;
import java.io.IOException;
import java.io.InputStream;

/**
 * A convenience base for executing external commands
 * and processing the results.
 */
public class CommandExecutor {



	/**
	 * Runs a command, draining its error and output streams, and waits
	 * up to <code>waitTimeTotal</code> milliseconds for it to exit.
	 *
	 * @return the exit value, or -1 if the process could not be started
	 * @throws IOException if the process does not finish in time
	 */
	public int executeCommand(String command, long waitTimeTotal) throws IOException {
		Process proc=null;
		int waitTimeSlice = 100;
		int retval = -1;
		boolean verbose = Log.isVerbose();
		long jobToken = 0;

		String messagePrefix = "ExecuteCommand('" + command + "'):";

		if (verbose) {
			jobToken = Log.startTimer(messagePrefix+" start process");
		}
		try {
			// Runtime.exec splits the command at whitespace, so quoted arguments containing spaces
			// are not kept together.
			proc = Runtime.getRuntime().exec(command);
		} catch (Throwable t) {
			// do not care
		}

		if (verbose) {
			Log.stopTimer(messagePrefix+" start process done (" + (proc != null ? "OK" : "Failed") + ")",jobToken);
		}

		// if the process cannot start for any reason, return the default exit value.
		if (proc == null) {
			return retval;
		}

		// dust off any pending stream:
		StreamDrainer errDrainer = new StreamDrainer("Err",proc.getErrorStream());
		// Both streams are read in their own threads because a child process can block once an
		// unread pipe buffer fills.
		StreamDrainer inDrainer = new StreamDrainer("Out",proc.getInputStream());
		// (this essentially closes it (w/ EOF))
		proc.getOutputStream().close();
		errDrainer.startDefault();
		inDrainer.startDefault();

		if (verbose) {
			jobToken = Log.startTimer(messagePrefix+ " wait for process");
		}
		// wait in slices until the streams are drained and the process has exited
		boolean timedOut = true;
		long start = System.currentTimeMillis();
		// The wait is checked in 100 ms slices, so the real timeout can run one slice over. A
		// waitTimeTotal of 0 or less always times out.
		while ((System.currentTimeMillis() - start) < waitTimeTotal) {
			Log.sleep(waitTimeSlice);
			// The exit value is read only after both streams reach end of file, so all output is
			// consumed first.
			if (errDrainer.isRunning()||inDrainer.isRunning()) {
				continue;
			}
			try {
				// exitValue throws IllegalThreadStateException while the process is still running,
				// and the loop then waits again.
				retval = proc.exitValue();
				timedOut = false;
				break;
			} catch (IllegalThreadStateException x) {
			}
		}

		if (verbose) {
			Log.stopTimer(messagePrefix+" wait for process done ("+(timedOut ? "Timeout":"OK")+")",jobToken);
		}

		if (timedOut) {
			// The process is destroyed on timeout, which ends its streams and the drainers.
			proc.destroy();
			throw new IOException("Process timeout.");
		}

		return retval;

	}


	/**
	 * Reads a process stream to its end, echoing it when verbose.
	 */
	class StreamDrainer extends StartableThread {

		private String label=null;
		private InputStream stream = null;

		public StreamDrainer(String _label, InputStream _stream) {
			super();
			this.label = _label;
			this.stream = _stream;
		}

		@Override
		public void execute() {
			boolean verbose = Log.isVerbose();
			int i;
			long jobToken = 0;
			try {
				if (verbose) {
					jobToken = Log.startTimer("ExecuteCommand(): reading output("+this.label+"): ");
				}
				// Reads one byte at a time and echoes each one as a char, so multi-byte characters
				// print as separate bytes.
				while ((i = this.stream.read()) != -1) {
					if (verbose) {
						System.out.print(( (char)i));
					}

				}
				if (verbose) {
					Log.stopTimer("ExecuteCommand(): reading output done("+this.label+")", jobToken);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}


}
