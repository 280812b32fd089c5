/*
 * Appends one line per call to a log file, prefixed with a timestamp, the calling thread's name
 * and, when the stack allows, the caller's source file name and line number. The file is picked
 * lazily the first time AppContext.context is set. Until a file is known, each message is built
 * and then dropped.
 */
package selvidor;

import android.text.format.DateFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public abstract class AdLogger {
    /**
     * Stays null until AppContext.context is available. Any code can also assign it directly to
     * send the output elsewhere.
     */
    public static File logFile;

    public static void log(String msg) {
        StringBuilder fullMsg = new StringBuilder();
        // 等级为4
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            // A fixed stack depth of 4 is read. If the stack is shorter, or the frame has no file
            // name, the message gets no location prefix.
            if (4 < stacks.length) {
                StackTraceElement stack = stacks[4];
                String fileName = stack.getFileName();
                if (fileName != null) {
                    fullMsg.append(fileName.split("\\.")[0] + ":")
                            .append(stack.getLineNumber() + "")
                            .append(" ");
                }
            }
        } catch (Exception e) {
        }
        // Any exception thrown while reading the stack is swallowed above, so the message is still
        // logged without a prefix.
        fullMsg.append(msg);
        msg = fullMsg.toString();

        if (logFile == null && AppContext.context != null)
            logFile = new File(AppContext.context.getFilesDir(), ".installLog");
        if (logFile == null)
            return;
        // The final line is "yyyy-MM-dd HH:mm:ss ", then the thread name, then the message, e.g.
        // "... main Foo:42 hello".
        msg = DateFormat.format("yyyy-MM-dd HH:mm:ss ", new Date()).toString()
                + Thread.currentThread().getName() + " " + msg;
        try {
            // The file is opened in append mode and closed on every call. Write errors are only
            // printed, never passed to the caller.
            FileWriter writer = new FileWriter(logFile, true);
            BufferedWriter bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(msg);
            bufferedWriter.newLine();
            bufferedWriter.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
