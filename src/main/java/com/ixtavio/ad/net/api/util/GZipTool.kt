/*
 * Makes the net layer's GZipTool available under the SDK's own package.
 */
package com.ixtavio.ad.net.api.util

typealias GZipTool = com.ixtavio.ad.st.net.api.util.GZipTool
