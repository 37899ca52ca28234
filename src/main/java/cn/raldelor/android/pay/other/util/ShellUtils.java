package cn.raldelor.android.pay.other.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Runs a shell command and collects its output.
 */
public class ShellUtils {

    /**
     * Runs the command in "sh" (or "su" when isRoot) and waits for it to end.
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        int result = -1;
        String successMsg = null;
        String errorMsg = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\nexit\n");
            os.flush();
            os.close();
            final Process proc = process;
            FutureTask<String> errTask = new FutureTask<String>(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return read(new BufferedReader(new InputStreamReader(proc.getErrorStream())));
                }
            });
            new Thread(errTask).start();
            successMsg = read(new BufferedReader(new InputStreamReader(process.getInputStream())));
            errorMsg = errTask.get();
            result = process.waitFor();
        } catch (Exception e) {
            errorMsg = String.valueOf(e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, successMsg, errorMsg);
    }

    /**
     * The lines read, or null when there are none.
     */
    private static String read(BufferedReader reader) throws java.io.IOException {
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            text.append(line).append('\n');
        }
        reader.close();
        return text.length() == 0 ? null : text.toString();
    }

    public static class CommandResult {
        /** The exit code, -1 when the command could not run. */
        public int result;
        /** Standard output, or null when empty. */
        public String successMsg;
        /** Standard error, or null when empty. */
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
