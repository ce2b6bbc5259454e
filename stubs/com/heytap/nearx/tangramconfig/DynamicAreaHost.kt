// Part of the cloud-config client's working replacement: the per-area host subscription it is built
// with (the local data needs no host).
package com.heytap.nearx.tangramconfig

class DynamicAreaHost
