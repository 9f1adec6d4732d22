/*
 * A writing instance only appends to its output stream, and a parsing instance only consumes its
 * input. Each Struct moves its own fields through the typed write and read calls. Reading is
 * driven by readStruct: for each header it calls readField, which leaves the type nibble in the
 * type field, and then the Struct reads or skips the value. skip uses that nibble to step over any
 * nesting. Field ids must be nonzero, since a header whose id reads as 0 ends the struct.
 */
package device.identity;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The compact binary encoding of the id cache file and the log messages. A struct is a run of
 * fields, each a varint header (field id << 4 | type) and its value, ended by a zero byte;
 * integers are zigzag varints, strings and bytes carry their length, lists their size and
 * element type, maps their size (string keys, struct values). Readers skip fields they don't
 * know, so a file written by a newer version still reads.
 */
public class CompactProtocol {
    /**
     * A written header is never 0, because every type code used is nonzero, so the 0 that
     * writeBody puts after the fields always marks the end.
     */
    static final int STOP = 0;
    static final int I32 = 5;
    static final int I64 = 6;
    static final int BINARY = 8;
    static final int LIST = 9;
    static final int MAP = 11;
    static final int STRUCT = 12;

    /** A value that writes its fields and reads them back by field id. */
    public interface Struct {
        void write(CompactProtocol out) throws IOException;

        /** Reads field {@code id}; a field it doesn't know goes to {@link #skip()}. */
        void read(CompactProtocol in, int id) throws IOException;
    }

    /** Makes the protocol that reads a message. */
    public static class Parser {
        /**
         * This instance has no output stream, so it may only be read from.
         */
        public CompactProtocol parse(byte[] data) {
            return new CompactProtocol(new ByteArrayInputStream(data), null);
        }
    }

    private final InputStream in;
    private final OutputStream out;
    /**
     * The type nibble of the header readField decoded last; skip() relies on it, so skip must come
     * right after readField.
     */
    private int type;

    CompactProtocol(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /**
     * This instance has no input stream, so it may only be written to.
     */
    public CompactProtocol(OutputStream out) {
        this(null, out);
    }

    // ---- writing; null values are left out ----

    public void writeI32(int id, int value) throws IOException {
        // Field 1 with value 5 writes header 0x15, then zigzag 10 as the single byte 0x0A.
        header(id, I32);
        varint(zigzag(value));
    }

    public void writeI64(int id, long value) throws IOException {
        header(id, I64);
        varint(zigzag(value));
    }

    /**
     * A null string writes nothing, so on reading the field is absent and the reader's object
     * keeps what it held.
     */
    public void writeString(int id, String value) throws IOException {
        if (value != null) {
            writeBinary(id, value.getBytes(StandardCharsets.UTF_8));
        }
    }

    public void writeBinary(int id, byte[] value) throws IOException {
        if (value != null) {
            header(id, BINARY);
            bytes(value);
        }
    }

    public void writeStruct(int id, Struct value) throws IOException {
        if (value != null) {
            header(id, STRUCT);
            writeBody(value);
        }
    }

    /** A list of strings or of structs. */
    public void writeList(int id, List<?> list) throws IOException {
        if (list == null) {
            return;
        }
        header(id, LIST);
        // The element kind comes from the first item, so all items must be Strings or all must be
        // Structs. An empty list is written as size 0 of STRUCT.
        boolean strings = !list.isEmpty() && list.get(0) instanceof String;
        // Size and element type share one varint: 3 strings give 3<<4|8 = 0x38.
        varint((long) list.size() << 4 | (strings ? BINARY : STRUCT));
        for (Object item : list) {
            if (strings) {
                bytes(((String) item).getBytes(StandardCharsets.UTF_8));
            } else {
                writeBody((Struct) item);
            }
        }
    }

    public void writeMap(int id, Map<String, ? extends Struct> map) throws IOException {
        if (map == null) {
            return;
        }
        header(id, MAP);
        // Keys are written as length-prefixed UTF-8 without a header; a null key or value throws
        // NullPointerException.
        varint((long) map.size() << 4 | STRUCT);
        for (Map.Entry<String, ? extends Struct> e : map.entrySet()) {
            bytes(e.getKey().getBytes(StandardCharsets.UTF_8));
            writeBody(e.getValue());
        }
    }

    /** The struct's fields and the closing zero byte. */
    public void writeBody(Struct value) throws IOException {
        value.write(this);
        // This zero byte tells readStruct and skip where the struct's fields end.
        out.write(STOP);
    }

    private void header(int id, int type) throws IOException {
        // Ids up to 7 fit one header byte; id 8 with I32 gives 0x85, which is written as the two
        // bytes 0x85 0x01.
        varint((long) id << 4 | type);
    }

    private void bytes(byte[] value) throws IOException {
        varint(value.length);
        out.write(value);
    }

    private void varint(long v) throws IOException {
        // Seven bits per byte, low bits first, with the high bit set while more bytes follow: 300
        // becomes 0xAC 0x02. The unsigned shift makes a negative value end after ten bytes.
        while ((v & ~0x7FL) != 0) {
            out.write((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        out.write((int) v);
    }

    private static long zigzag(long v) {
        // Maps small magnitudes of either sign to small codes (0→0, -1→1, 1→2, -2→3), so negatives
        // stay short.
        return (v << 1) ^ (v >> 63);
    }

    // ---- reading ----

    /** The next field's id, or 0 at the end of the struct. */
    public int readField() throws IOException {
        long h = readVarint();
        type = (int) (h & 0xF);
        return (int) (h >>> 4);
    }

    public int readI32() throws IOException {
        // Reads the I64 form and keeps its low 32 bits; values written by writeI32 come back
        // unchanged.
        return (int) readI64();
    }

    public long readI64() throws IOException {
        long v = readVarint();
        // Undoes the zigzag: 3 becomes 1 ^ -1 = -2.
        return (v >>> 1) ^ -(v & 1);
    }

    public String readString() throws IOException {
        return new String(readBinary(), StandardCharsets.UTF_8);
    }

    public byte[] readBinary() throws IOException {
        long length = readVarint();
        // The length is checked against what the stream reports as left, so a corrupt length
        // throws instead of allocating a huge array.
        if (length > in.available()) {
            throw new EOFException("length " + length);
        }
        byte[] b = new byte[(int) length];
        if (in.read(b) != b.length && length > 0) {
            throw new EOFException();
        }
        return b;
    }

    /** Reads the struct's fields into {@code value} up to its end. */
    public <T extends Struct> T readStruct(T value) throws IOException {
        int id;
        // Struct.read must consume or skip its field's value; otherwise the next readField starts
        // in the middle of a value.
        while ((id = readField()) != STOP) {
            value.read(this, id);
        }
        return value;
    }

    public List<String> readStrings() throws IOException {
        // The element-type nibble is dropped, so the caller must already know the list holds
        // strings.
        int size = (int) (readVarint() >>> 4);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            list.add(readString());
        }
        return list;
    }

    public <T extends Struct> List<T> readList(Supplier<T> make) throws IOException {
        int size = (int) (readVarint() >>> 4);
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < size; i++) {
            list.add(readStruct(make.get()));
        }
        return list;
    }

    public <T extends Struct> Map<String, T> readMap(Supplier<T> make) throws IOException {
        int size = (int) (readVarint() >>> 4);
        Map<String, T> map = new HashMap<String, T>();
        for (int i = 0; i < size; i++) {
            // With a duplicate key, the later entry replaces the earlier one.
            map.put(readString(), readStruct(make.get()));
        }
        return map;
    }

    /** Passes over the value of the field just read. */
    public void skip() throws IOException {
        skip(type);
    }

    private void skip(int t) throws IOException {
        switch (t) {
            case I32:
            case I64:
                readVarint();
                break;
            case BINARY:
                readBinary();
                break;
            case STRUCT:
                // readField updates type before each inner skip(), so a nested struct is stepped
                // over field by field, however deep.
                while (readField() != STOP) {
                    skip();
                }
                break;
            case LIST:
            case MAP: {
                long h = readVarint();
                // The low nibble of the size header gives the element type, and each map entry
                // begins with a length-prefixed key.
                for (long i = h >>> 4; i > 0; i--) {
                    if (t == MAP) {
                        readBinary();
                    }
                    skip((int) (h & 0xF));
                }
                break;
            }
            default:
                // Codes 0 to 4, 7, 10 and 13 to 15 are not part of the format and stop the read.
                throw new IOException("unknown type " + t);
        }
    }

    private long readVarint() throws IOException {
        long v = 0;
        // At most ten bytes are read (shifts 0 to 63); a tenth byte with its high bit set ends the
        // read with an IOException.
        for (int shift = 0; shift < 64; shift += 7) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return v;
            }
        }
        throw new IOException("varint too long");
    }
}
