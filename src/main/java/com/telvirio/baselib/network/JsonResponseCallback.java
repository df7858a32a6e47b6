package com.telvirio.baselib.network;

/**
 * Answer of a NetworkConfig post. It is always made as an anonymous subclass, so NetworkConfig
 * reads T from the generic superclass and parses the body into it. Both methods run on the main
 * thread.
 */
public abstract class JsonResponseCallback<T> {

    public abstract void onResponse(T response, String raw);

    public abstract void onFailure(Throwable t);
}
