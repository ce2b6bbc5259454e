// Part of the cloud-config client's working replacement: the service environments.
package com.heytap.nearx.tangramconfig

enum class Env { RELEASE, TEST }
