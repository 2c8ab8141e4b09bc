/*
 * Plain holder for one stored row: id is the table's _id, and seq is the store's running sequence
 * number.
 */
package app.analyse.model;

public class Event {

    public long id;
    public String keyValues;
    public long time;
    public String type;
    public long seq;
    public String location;

    public Event() {

    }

    public Event(long id, String type, String keyValues, String location, long time, long seq) {
        this.id = id;
        this.type = type;
        this.keyValues = keyValues;
        this.time = time;
        this.seq = seq;
        this.location = location;
    }
}
