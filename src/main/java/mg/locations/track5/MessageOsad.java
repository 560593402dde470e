package mg.locations.track5;

/**
 * A message written under messages/&lt;digits of the recipient&gt;; its fields carry the names of
 * the push data keys the recipient's MyFirebaseMessagingService reads.
 */
public class MessageOsad {
    /**
     * A random value below 1000, so not unique; each write replaces the previous message at the
     * same path.
     */
    public Long id;
    public String fromsender;
    public String sendername;
    public String messagebdy;

    public MessageOsad(Long id, String fromsender, String sendername, String messagebdy) {
        this.id = id;
        this.fromsender = fromsender;
        this.sendername = sendername;
        this.messagebdy = messagebdy;
    }
}
