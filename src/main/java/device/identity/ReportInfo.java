/*
 * The report struct is a header (field 1) and a body (field 2), each decoded into a new instance.
 * The body lists are fields 1 to 5 of Body and the time record fields are 1 to 4 of TimeRecord,
 * and write and read must keep these ids in step. Unknown field ids are skipped at every level, so
 * a reader copes with fields it doesn't know.
 */
package device.identity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One analytics report: the header (the device ids, Base64 of the encoded {@link IdSnapshot})
 * and the body (time records of the sessions, extras, details, events and errors).
 */
public class ReportInfo implements CompactProtocol.Struct {
    /** When a report last reached the server; 0 after a success starts the next cycle. */
    public static long lastSendTime;

    /**
     * Both parts start non-null, so a fresh report can be filled and written at once.
     */
    public Header header = new Header();
    public Body body = new Body();

    public static class Header implements CompactProtocol.Struct {
        public String data;

        @Override
        public void write(CompactProtocol out) throws IOException {
            out.writeString(1, data);
        }

        @Override
        public void read(CompactProtocol in, int id) throws IOException {
            // Only field 1 is kept; any other is skipped.
            if (id == 1) {
                data = in.readString();
            } else {
                in.skip();
            }
        }
    }

    public static class Body implements CompactProtocol.Struct {
        /**
         * Only the time records start as an empty list; the other lists stay null until set or
         * read.
         */
        public List<TimeRecord> timeRecords = new ArrayList<TimeRecord>();
        public List<String> extras;
        public List<String> details;
        public List<String> events;
        public List<String> errors;

        @Override
        public void write(CompactProtocol out) throws IOException {
            out.writeList(1, timeRecords);
            out.writeList(2, extras);
            out.writeList(3, details);
            out.writeList(4, events);
            out.writeList(5, errors);
        }

        @Override
        public void read(CompactProtocol in, int id) throws IOException {
            switch (id) {
                case 1: timeRecords = in.readList(TimeRecord::new); break;
                // The string lists are read with readStrings, not with an element factory as the
                // structs are.
                case 2: extras = in.readStrings(); break;
                case 3: details = in.readStrings(); break;
                case 4: events = in.readStrings(); break;
                case 5: errors = in.readStrings(); break;
                default: in.skip();
            }
        }
    }

    /** One session's time span. */
    public static class TimeRecord implements CompactProtocol.Struct {
        public String id;
        public long startTime;
        public long endTime;
        /**
         * The duration is kept as its own field, not computed from startTime and endTime here.
         */
        public long duration;

        @Override
        public void write(CompactProtocol out) throws IOException {
            out.writeString(1, id);
            out.writeI64(2, startTime);
            out.writeI64(3, endTime);
            out.writeI64(4, duration);
        }

        @Override
        public void read(CompactProtocol in, int id) throws IOException {
            switch (id) {
                // The parameter id hides the field, so this.id is needed; a plain id would assign
                // to the field number.
                case 1: this.id = in.readString(); break;
                case 2: startTime = in.readI64(); break;
                case 3: endTime = in.readI64(); break;
                case 4: duration = in.readI64(); break;
                default: in.skip();
            }
        }
    }

    @Override
    public void write(CompactProtocol out) throws IOException {
        out.writeStruct(1, header);
        out.writeStruct(2, body);
    }

    @Override
    public void read(CompactProtocol in, int id) throws IOException {
        switch (id) {
            // A new Header and a new Body are filled on each read, replacing the defaults.
            case 1: header = in.readStruct(new Header()); break;
            case 2: body = in.readStruct(new Body()); break;
            default: in.skip();
        }
    }
}
