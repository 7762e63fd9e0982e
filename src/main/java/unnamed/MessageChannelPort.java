package unnamed;

/** One end of a web message channel. */
public abstract class MessageChannelPort {
    public interface MessageListener {
        void onMessage(MessageChannelPort port, MessagePayload message);
    }
}
