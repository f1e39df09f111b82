package app.screens;

/**
 * One app user of the panel as listed by GETALLU: id (4 chars), password (4 chars) and number
 * (2 chars), shown as the row title.
 */
public final class Schedule {
    public final String id;
    public final String password;
    public final String number;

    public Schedule(String id, String password, String number) {
        this.id = id;
        this.password = password;
        this.number = number;
    }
}
