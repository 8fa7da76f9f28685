package se.tortevio.serverapi.print;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A batch of sticker prints sent to the server's printer. */
public class PrintBatch {
    private final String name;
    private final String printer;
    private final String user;
    private final int priority;
    private final List<PrintRequest> requests;

    @JsonCreator
    public PrintBatch(@JsonProperty("name") String name, @JsonProperty("printer") String printer,
            @JsonProperty("user") String user, @JsonProperty("priority") int priority,
            @JsonProperty("requests") List<PrintRequest> requests) {
        this.name = name;
        this.printer = printer;
        this.user = user;
        this.priority = priority;
        this.requests = requests;
    }

    public String getName() { return name; }
    public String getPrinter() { return printer; }
    public String getUser() { return user; }
    public int getPriority() { return priority; }
    public List<PrintRequest> getRequests() { return requests; }
}
