// Stand-in for mjpeg-view's MjpegInputStream: the address and credentials of an MJPEG stream.
package com.github.niqdev.mjpeg;

public class MjpegInputStream {

    public final String url;
    public final String username;
    public final String password;
    public final Mjpeg.Type type;

    public MjpegInputStream(String url, String username, String password, Mjpeg.Type type) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.type = type;
    }
}
