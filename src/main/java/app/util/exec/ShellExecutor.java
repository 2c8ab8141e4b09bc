/*
 * Runs a command string through a new sh process and returns the lines it printed to standard
 * output, reading standard error on a side thread, then closing the streams and destroying the
 * process.
 */
package app.util.exec;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ShellExecutor {
    static {
        ShellExecutor.class.getSimpleName();
    }

    public static List<String> runCommand(String cmd) {
        String[] cmds = new String[]{cmd};
        List<String> cmdOut = new ArrayList<>();
        if (cmds.length == 0)
            return null;

        BufferedReader reader = null;
        BufferedReader errReader = null;
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String tmpCmd : cmds) {
                if (tmpCmd != null) {
                    // getBytes encodes the command with the platform default charset.
                    os.write(tmpCmd.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            // Sending exit after the command lets the shell end, so the stdout read loop below
            // reaches end of stream and stops.
            os.writeBytes("exit\n");
            os.flush();
            final StringBuilder sb = new StringBuilder();
            String s;
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // Both pipes are read while the shell runs (stderr on its own thread), so a full pipe
            // never blocks it before waitFor.
            final BufferedReader errIn = errReader;
            Thread errThread = new Thread(() -> {
                try {
                    String line;
                    while ((line = errIn.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (IOException e) {
                }
            });
            errThread.start();
            // Reads stdout on this thread until the shell closes it; each line becomes one list
            // entry without its line terminator.
            while ((s = reader.readLine()) != null) {
                cmdOut.add(s);
            }
            // Joining first makes sure the stderr reader has finished before the process is waited
            // on and its streams are closed.
            errThread.join();
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null)
                    os.close();
                if (reader != null)
                    reader.close();
                if (errReader != null)
                    errReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null)
                process.destroy();
        }
        // The list is returned even after an exception, holding whatever stdout lines were read
        // before it, possibly none.
        return cmdOut;
    }
}
