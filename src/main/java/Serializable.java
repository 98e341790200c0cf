/*
 * Defines a save and load contract that works on byte streams.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Serializable {
   void serialize(OutputStream outputstream) throws IOException;
   void deserialize(InputStream inputstream) throws IOException;
}
