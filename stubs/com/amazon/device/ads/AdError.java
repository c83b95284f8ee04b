// Stand-in for the Amazon ad SDK's AdError type; nothing of it is used beyond its name.
package com.amazon.device.ads;

class AdError {
}
