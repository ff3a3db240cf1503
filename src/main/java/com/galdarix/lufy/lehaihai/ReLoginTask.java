/*
 * Delayed main-thread step that starts a new channel login through its listener's ChannelSDK.
 */
package com.galdarix.lufy.lehaihai;

class ReLoginTask implements Runnable {
    final ReLoginListener owner;

    ReLoginTask(ReLoginListener reLoginListener) {
        this.owner = reLoginListener;
    }

    @Override
    public void run() {
        this.owner.channelSdk.sdkLogin();
    }
}
