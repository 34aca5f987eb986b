// Stand-in for the Shuzilm (数盟) device-id SDK (cn.shuzilm.core): the id callback.
package cn.shuzilm.core;

public interface Listener {
    void handler(String data);
}
