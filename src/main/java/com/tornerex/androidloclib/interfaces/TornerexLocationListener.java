package com.tornerex.androidloclib.interfaces;

import com.tornerex.androidloclib.bean.TornerexLocation;

/**
 * Told of each fix a client gets. The location object belongs to the client, which reuses it for
 * later fixes, so keep a copy rather than the object.
 */
public interface TornerexLocationListener {

    void onLocationChanged(TornerexLocation location);
}
