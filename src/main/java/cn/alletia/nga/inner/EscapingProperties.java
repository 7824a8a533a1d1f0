package cn.alletia.nga.inner;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Properties;

public class EscapingProperties extends Properties {

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Masks to the low four bits first, so any int maps into the table; for example 0x1C gives
     * 'C'.
     */
    public static char toHexChar(int hex) {
        return HEX_DIGITS[(hex & 0xF)];
    }

    @Override
    public void store(final OutputStream out, final String comments) throws IOException {

        writeProperties(new BufferedWriter(new OutputStreamWriter(out,
                "8859_1")), comments, true);

    }

    public final String escapeString(String theString, boolean escapeSpace,
                                     boolean escapeUnicode) {

        int len = theString.length();
        // Doubling the length sizes the buffer for one escape per character; if len is large
        // enough that the product overflows to a negative number, capacity is clamped to
        // Integer.MAX_VALUE.
        int bufLen = len * 2;
        if (bufLen < 0) {
            bufLen = Integer.MAX_VALUE;
        }
        StringBuffer outBuffer = new StringBuffer(bufLen);

        for (int x = 0; x < len; x++) {
            char aChar = theString.charAt(x);
            // Handle common case first, selecting largest block that
            // avoids the specials below
            if ((aChar > 61) && (aChar < 127)) {
                // Backslash (92) falls inside the 62..126 block, so it has to be doubled here
                // before the plain copy.
                if (aChar == '\\') {
                    outBuffer.append('\\');
                    outBuffer.append('\\');
                    continue;
                }
                outBuffer.append(aChar);
                continue;
            }
            switch (aChar) {
                case ' ':
                    // A leading space is always escaped so a reader does not strip it as
                    // whitespace; later spaces are escaped only when escapeSpace is set, which
                    // writeProperties does for keys but not for values.
                    if (x == 0 || escapeSpace) {
                        outBuffer.append('\\');
                    }
                    outBuffer.append(' ');
                    break;
                case '\t':
                    outBuffer.append('\\');
                    outBuffer.append('t');
                    break;
                case '\n':
                    outBuffer.append('\\');
                    outBuffer.append('n');
                    break;
                case '\r':
                    outBuffer.append('\\');
                    outBuffer.append('r');
                    break;
                case '\f':
                    outBuffer.append('\\');
                    outBuffer.append('f');
                    break;
                // These four characters are escaped because a reader would take them as a
                // key/value separator or as the start of a comment line.
                case '=': // Fall through
                case ':': // Fall through
                case '#': // Fall through
                case '!':
                    outBuffer.append('\\');
                    outBuffer.append(aChar);
                    break;
                default:
                    if (((aChar < 0x0020) || (aChar > 0x007e)) & escapeUnicode) {
                        outBuffer.append('\\');
                        outBuffer.append('u');
                        outBuffer.append(toHexChar((aChar >> 12) & 0xF));
                        outBuffer.append(toHexChar((aChar >> 8) & 0xF));
                        outBuffer.append(toHexChar((aChar >> 4) & 0xF));
                        aChar = toHexChar(aChar & 0xF);
                    }
                    outBuffer.append(aChar);
            }
        }
        return outBuffer.toString();
    }

    /**
     * Copies text in runs between special characters. A line break, with \r\n counted as one,
     * starts a new line that gets a '#' prefix unless the text already begins that line with '#'
     * or '!'. For example "a\r\nb" becomes "#a", newline, "#b", newline. Characters up to 0xFF are
     * written unescaped.
     */
    public static void writeComments(BufferedWriter bw, String comments)
            throws IOException {
        bw.write("#");
        int len = comments.length();
        int current = 0;
        int last = 0;
        char[] uu = new char[6];
        uu[0] = '\\';
        uu[1] = 'u';
        while (current < len) {
            char c = comments.charAt(current);
            if (c > '\u00ff' || c == '\n' || c == '\r') {
                if (last != current)
                    bw.write(comments.substring(last, current));
                if (c > '\u00ff') {
                    uu[2] = toHexChar((c >> 12) & 0xf);
                    uu[3] = toHexChar((c >> 8) & 0xf);
                    uu[4] = toHexChar((c >> 4) & 0xf);
                    uu[5] = toHexChar(c & 0xf);
                    bw.write(new String(uu));
                } else {
                    bw.newLine();
                    // Consumes the \n of a \r\n pair so the pair yields one line break rather than
                    // two.
                    if (c == '\r' && current != len - 1 && comments.charAt(current + 1) == '\n') {
                        current++;
                    }
                    // When the break is the last character, current == len - 1 short-circuits
                    // before charAt(current + 1) could read past the end.
                    if (current == len - 1 || (comments.charAt(current + 1) != '#' && comments.charAt(current + 1) != '!'))
                        bw.write("#");
                }
                last = current + 1;
            }
            current++;
        }
        if (last != current)
            bw.write(comments.substring(last, current));
        bw.newLine();
    }

    /**
     * Keys and values are cast to String, so a non-String entry throws ClassCastException. Locking
     * on this matches Hashtable's synchronized methods, so synchronized callers cannot change
     * entries mid-write. The writer is flushed but not closed, leaving the caller's stream open.
     */
    public final void writeProperties(BufferedWriter bw, String comments, boolean escapeUnicode) throws IOException {
        if (comments != null) {
            writeComments(bw, comments);
        }
        bw.newLine();
        synchronized (this) {
            for (Enumeration<?> e = keys(); e.hasMoreElements(); ) {
                String key = (String) e.nextElement();
                String val = (String) get(key);
                key = escapeString(key, true, escapeUnicode);
                val = escapeString(val, false, escapeUnicode);
                bw.write(key + "=" + val);
                bw.newLine();
            }
        }
        bw.flush();
    }
}
