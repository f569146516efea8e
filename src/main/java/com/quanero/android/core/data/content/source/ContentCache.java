package com.quanero.android.core.data.content.source;

/**
 * The HTTP cache of the content API.
 */
public interface ContentCache {
}
