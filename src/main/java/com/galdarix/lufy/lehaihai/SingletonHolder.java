/*
 * Holds the single ChannelSDK, created when this class loads.
 */
package com.galdarix.lufy.lehaihai;

class SingletonHolder {
    static ChannelSDK instance = new ChannelSDK();

    private SingletonHolder() {
    }
}
