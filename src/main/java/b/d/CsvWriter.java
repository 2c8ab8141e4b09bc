package b.d;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Writes rows of a delimited text file in the given charset. A value holding the delimiter, a
 * quote or a line break is quoted, with its quotes doubled.
 */
public class CsvWriter {
    private final Writer out;
    private final char delimiter;

    public CsvWriter(String path, char delimiter, Charset charset) throws IOException {
        this.out = new OutputStreamWriter(new FileOutputStream(path), charset);
        this.delimiter = delimiter;
    }

    /**
     * Writes one row; with preserveSpaces false, values are trimmed.
     */
    public void writeRecord(String[] values, boolean preserveSpaces) throws IOException {
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                out.write(delimiter);
            }
            String value = values[i] == null ? "" : values[i];
            if (!preserveSpaces) {
                value = value.trim();
            }
            if (value.indexOf(delimiter) >= 0 || value.indexOf('"') >= 0
                    || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
                value = '"' + value.replace("\"", "\"\"") + '"';
            }
            out.write(value);
        }
        out.write("\r\n");
    }

    /**
     * Flushes and closes the file; errors on close are ignored.
     */
    public void close() {
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }
}
