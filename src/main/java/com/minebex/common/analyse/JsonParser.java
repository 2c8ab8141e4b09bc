/*
 * Parses a JSON string into plain Java values: nested LinkedTreeMap and ArrayList containers,
 * String, Boolean, null, and Long or Double numbers. It uses a lazily built Gson that has
 * ObjectTypeAdapter registered for the JsonParser class itself. Because fromJson asks Gson for
 * that type, every value goes through the adapter. Whether a number becomes long or double depends
 * on a reflective read of the reader's internal peeked field. The adapter only reads; serializing
 * throws.
 */
package com.minebex.common.analyse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonParser {

    public static Object fromJson(String json) {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(JsonParser.class, new ObjectTypeAdapter()).create();
        }
        // The PeekableJsonReader wrapper is what enables Long results; with any other reader the
        // adapter returns every number as a Double. A null json makes the StringReader constructor
        // throw.
        return gson.fromJson(new PeekableJsonReader(new StringReader(json)), JsonParser.class);
    }

    private static Gson gson;

    public static final class PeekableJsonReader extends JsonReader {

        public PeekableJsonReader(Reader in) {
            super(in);
        }

        /**
         * Looks up the superclass field "peeked" by reflection on every call. If the field is
         * missing or unreadable, the stack trace is printed and true is returned, so a failed
         * lookup makes the number parse as a double.
         */
        public final boolean isPeekedNumber() {
            try {
                Field f = getClass().getSuperclass().getDeclaredField("peeked");
                f.setAccessible(true);
                // 16 is the reader's internal "peeked" state checked here
                return f.getInt(this) == 16;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Type adapter that reads objects as Maps and Lists, rather than POJOs.
     */
    public static final class ObjectTypeAdapter extends TypeAdapter<Object> {

        @Override
        public final Object read(JsonReader reader) throws IOException {
            // Arrays and objects recurse through read for each element. LinkedTreeMap keeps keys
            // in insertion order, and a duplicate key keeps only its last value because put
            // overwrites.
            JsonToken token = reader.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<Object>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        list.add(read(reader));
                    }
                    reader.endArray();
                    return list;

                case BEGIN_OBJECT:
                    Map<String, Object> map = new LinkedTreeMap<String, Object>();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        map.put(reader.nextName(), read(reader));
                    }
                    reader.endObject();
                    return map;

                case STRING:
                    return reader.nextString();

                // With a PeekableJsonReader, a peeked value equal to 16 reads as Double and any
                // other value reads as Long.
                case NUMBER:
                    if (reader instanceof PeekableJsonReader) {
                        PeekableJsonReader peekableJsonReader = (PeekableJsonReader) reader;
                        if (peekableJsonReader.isPeekedNumber()) {
                            return reader.nextDouble();
                        } else {
                            return reader.nextLong();
                        }
                    }
                    return reader.nextDouble();

                case BOOLEAN:
                    return reader.nextBoolean();

                case NULL:
                    reader.nextNull();
                    return null;

                // Reached for END_ARRAY, END_OBJECT, NAME or END_DOCUMENT, meaning read was called
                // at a position where no value starts.
                default:
                    throw new IllegalStateException();
            }
        }

        @Override
        public final void write(JsonWriter out, Object value) {
            // Always throws, so this adapter can only be used to parse.
            throw new RuntimeException("can't used in serialize");
        }
    }
}
