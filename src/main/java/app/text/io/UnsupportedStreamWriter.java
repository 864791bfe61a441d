package app.text.io;

import java.io.OutputStream;

/**
 * write always throws NullPointerException and never touches the stream.
 */
public class UnsupportedStreamWriter
{
    public void write(OutputStream out)
    {
        throw new NullPointerException();
    }
}
