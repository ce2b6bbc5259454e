// Part of the cloud-config client's working replacement: names a service's config code.
package com.heytap.nearx.tangramconfig.anotation

@Target(AnnotationTarget.CLASS)
annotation class Config(val configCode: String)
