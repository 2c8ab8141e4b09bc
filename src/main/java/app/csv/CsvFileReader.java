package app.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reads comma separated records. A field may be quoted; inside quotes, commas and line breaks are
 * kept and a doubled quote stands for one quote.
 */
public class CsvFileReader {
    public BufferedReader reader;
    /** The header line as read, or null before readHeader. */
    public String header;
    public ArrayList<String> values = new ArrayList<String>();

    public CsvFileReader(InputStream is, Charset charset) {
        this.reader = new BufferedReader(new InputStreamReader(is, charset));
    }

    public boolean readHeader() throws IOException {
        header = reader.readLine();
        if (header != null && header.startsWith("\ufeff")) {
            header = header.substring(1);
        }
        return header != null;
    }

    /**
     * Reads the next record into values; false at the end of the input.
     */
    public boolean readRecord() throws IOException {
        values.clear();
        String line = reader.readLine();
        if (line == null) {
            return false;
        }
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        while (true) {
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (quoted) {
                    if (c == '"') {
                        if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                            field.append('"');
                            i++;
                        } else {
                            quoted = false;
                        }
                    } else {
                        field.append(c);
                    }
                } else if (c == '"') {
                    quoted = true;
                } else if (c == ',') {
                    values.add(field.toString());
                    field.setLength(0);
                } else {
                    field.append(c);
                }
            }
            if (!quoted) {
                break;
            }
            line = reader.readLine();
            if (line == null) {
                break;
            }
            field.append('\n');
        }
        values.add(field.toString());
        return true;
    }

    /**
     * The column of the current record, or "" when the record is shorter.
     */
    public String get(int column) {
        return column >= 0 && column < values.size() ? values.get(column) : "";
    }

    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
        }
    }
}
