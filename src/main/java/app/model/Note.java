/*
 * Holds one note's values in plain fields; each setter assigns its value directly with no checks.
 */
package app.model;

/**
 * One row of the notes table: the title, the text, the card colour and when it was created.
 */
public class Note {
    private long id;
    private String title;
    private String content;
    private int color;
    private long date;

    /**
     * Leaves every field at its default: id and date 0, color 0, title and content null.
     */
    public Note() {
    }

    public Note(String title, String content, int color) {
        this.title = title;
        this.content = content;
        this.color = color;
        // Stamped at construction in milliseconds since the epoch; id stays 0 until setId is
        // called.
        this.date = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
