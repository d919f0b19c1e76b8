// Stand-in for mjpeg-view's Mjpeg: open(url) emits an MjpegInputStream that keeps the stream's
// address and credentials for an MjpegSurfaceView; it does not connect.
package com.github.niqdev.mjpeg;

import rx.Observable;

public class Mjpeg {

    public enum Type {
        DEFAULT, NATIVE
    }

    private final Type type;
    private String username;
    private String password;

    private Mjpeg(Type type) {
        this.type = type;
    }

    public static Mjpeg newInstance(Type type) {
        return new Mjpeg(type);
    }

    public Mjpeg credential(String username, String password) {
        this.username = username;
        this.password = password;
        return this;
    }

    public Observable<MjpegInputStream> open(String url) {
        return Observable.just(new MjpegInputStream(url, username, password, type));
    }
}
