// Stand-in for the Amazon ad SDK's AdSize type; nothing of it is used beyond its name.
package com.amazon.device.ads;

class AdSize {
}
