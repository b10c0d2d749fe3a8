/*
 * Runnable that resets the owner's state and then reloads the image, in that order.
 */
package com.solrodor.android.ImageProcessing;

final class RefreshTask implements Runnable {
    final CommandCallbacks owner;

    RefreshTask(CommandCallbacks cb) {
        this.owner = cb;
    }

    @Override
    public final void run() {
        this.owner.resetState();
        this.owner.loadImage();
    }
}
