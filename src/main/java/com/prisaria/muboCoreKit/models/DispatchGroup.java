package com.prisaria.muboCoreKit.models;

/**
 * Runs the registered runnable inside leave() each time the count drops to zero or below,
 * or inside notify() if the count is already zero or below.
 */
public class DispatchGroup {

    private int count = 0;
    private Runnable runnable;

    public synchronized void enter() {
        count++;
    }

    public synchronized void leave() {
        count--;
        this.notifyGroup();
    }

    public synchronized void notify(Runnable runnable) {
        this.runnable = runnable;
        this.notifyGroup();
    }

    private void notifyGroup() {
        if (count <= 0 && this.runnable != null) {
            this.runnable.run();
        }
    }
}
