package cn.shuzilm.core;

/**
 * Stand-in for the listener of Shuzilm's device id SDK (cn.shuzilm.core), which no registry serves.
 */
public interface Listener {
    void handler(String id);
}
