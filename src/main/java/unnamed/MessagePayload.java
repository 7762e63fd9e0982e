package unnamed;

/** A web message: its text and the ports it hands over. */
public class MessagePayload {
    public final String data;
    public final PortWrapper[] ports;

    public MessagePayload(String data, PortWrapper[] ports) {
        this.data = data;
        this.ports = ports;
    }

    public String getData() {
        return data;
    }

    public PortWrapper[] getPorts() {
        return ports;
    }
}
