// Part of the cloud-config client's working replacement: a row field's index in the config.
package com.heytap.nearx.tangramconfig.anotation

@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class FieldIndex(val index: Int)
