package unnamed;

import java.io.Serializable;

/** Base of the chat message bodies (text, image, audio, ...). */
public abstract class MessageBody implements Serializable {
}
