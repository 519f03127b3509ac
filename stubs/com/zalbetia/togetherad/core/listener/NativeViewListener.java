// Stand-in for the ad SDK's native view listener (a marker here). Not the real library.
package com.zalbetia.togetherad.core.listener;

public interface NativeViewListener {
}
